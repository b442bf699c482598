/*
 * Rewrites the generated web-fragment.xml under the given root: the root element is renamed to
 * web-fragment and each attribute in AttributeDataList is set, or added when absent. The file is
 * parsed with external entities and external DTD loading turned off, then written back in place,
 * pretty-printed as UTF-8. When the file does not exist, the method returns without error.
 */
package main.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class ModifyWebXml {
	

	/**
	 * Fixed here rather than read from properties; it equals FileUtil's default META-INF path plus
	 * its default web-fragment.xml name.
	 */
	private static String WEBFRAGMENTXML = "/src/main/resources/META-INF/web-fragment.xml";

	private static List<ListModifyData> AttributeDataList = new ArrayList<>();
	static {
		// The single entry sets xsi:schemaLocation to the Java EE 3.0 web-fragment schema.
		AttributeDataList.add(ListModifyData.get("schemaLocation","xsi","http://www.w3.org/2001/XMLSchema-instance","http://java.sun.com/xml/ns/javaee http://java.sun.com/xml/ns/javaee/web-fragment_3_0.xsd"));
	}
	
	public static void ModifyWebFragment(String path) throws Exception {
		
		String WebFragmentPath = path + WEBFRAGMENTXML;
		
        SAXReader reader = new SAXReader();   
        // do not resolve external entities or DTDs
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        File file = new File(WebFragmentPath);
        if(file.exists()){
        	Document doc = reader.read(file);    
        	    
        	modify(doc);
        	    
            OutputFormat format = OutputFormat.createPrettyPrint();  
            format.setEncoding("utf-8");  
            
            // The document is already held in memory, so truncating the file on open loses
            // nothing.
            FileOutputStream outStream = new FileOutputStream(file);  
            XMLWriter writer = new XMLWriter(new OutputStreamWriter(outStream, "utf-8"), format);  
            writer.write(doc);  
            writer.close();   
        }
	}
	
	private static void modify(Document doc) throws Exception{
		Element root = doc.getRootElement(); 
		// Only the root's name changes; child elements stay as they were read.
		root.setName("web-fragment");
		for(int index = 0;index<AttributeDataList.size();index++) {
    		ListModifyData data = AttributeDataList.get(index);
    		
    		// Looked up by QName, so only an attribute with the same namespace URI and local name
    		// counts as present.
    		Attribute attribute = root.attribute(data.attributeName);
    		if(attribute == null) {
    			root.addAttribute(data.attributeName,data.attributeValue);
    		}else {
    			attribute.setValue(data.attributeValue);
    		}
        }
	}
}
