/*
 * Loads the packaging configuration once from a classpath properties file; initUtil must run
 * before get, which returns the text NaN for any missing key.
 */
package main.util;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	
	static Properties properties = null;
	
	public static void initUtil() throws Exception{
		InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream("resources/config/PackageComfig.properties"); 
		properties = new Properties();
		properties.load(in);
		in.close();
	}
	
	static String get(String propertiesName) {
		return properties.getProperty(propertiesName,"NaN");
	}

}
