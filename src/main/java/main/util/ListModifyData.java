/*
 * Pairs an attribute's qualified name with the value to set on it; the two get factories build the
 * QName either with no namespace or bound to a prefix and namespace URI.
 */
package main.util;

import org.dom4j.Namespace;
import org.dom4j.QName;

class ListModifyData{
	QName attributeName;
	String attributeValue;
	ListModifyData(QName attributeName, String attributeValue){
		this.attributeName = attributeName;
		this.attributeValue = attributeValue;
	}
	
	public static ListModifyData get(String name,String attributeValue){
		QName qName = new QName(name);
		return new ListModifyData(qName,attributeValue);
	}
	public static ListModifyData get(String name,String prefix,String url,String attributeValue){
		Namespace namespace = Namespace.get(prefix,url);
		QName qName = new QName(name,namespace);
		return new ListModifyData(qName,attributeValue);
	}

}
