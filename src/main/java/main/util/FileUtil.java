/*
 * Holds the workspace paths used by the packaging steps and performs the file copies, renames and
 * deletions on them. initUtil must run after PropertiesUtil.initUtil: it replaces each default
 * path with workSpaceRoot plus a configured suffix and records whether sysPath is set. When it is
 * set, CopyWebRoot and DeleteTempFile drop the caller's root prefix and use the configured paths
 * as they stand. The copy and delete helpers do nothing when a path is neither a file nor a
 * directory.
 */
package main.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class FileUtil {

	/**
	 * Matches the default that PropertiesUtil.get returns for a missing key.
	 */
	private static final String NOT_SET = "NaN";

	private static String SOURCE = "/src/main/webapp";
	private static String TARGET = "/src/main/resources/META-INF";
	private static String TARGETWEB = "/src/main/resources/META-INF/webapp";
	private static String RESOURCES = "/src/main/resources";
	private static String TARGETWEBNAME = "resources";
	private static String METAINF = "/src/main/resources/META-INF/resources/META-INF";
	private static String WEBXML = "/src/main/resources/META-INF/resources/WEB-INF/web.xml";
	private static String WEBFRAGMENTXML = "/src/main/resources/META-INF/web.xml";
	private static String WEBFRAGMENTXMLNAME = "web-fragment.xml";
	private static String WEBINF = "/src/main/resources/META-INF/resources/WEB-INF";
	
	public static boolean ConfigSysPath = false;
	public static String SysPath;
	
	public static void initUtil() throws Exception{
		SysPath = PropertiesUtil.get("sysPath");
		// A missing key comes back as the text NaN and becomes the prefix of every path below;
		// with workSpaceRoot "/ws" and copySource "/web", SOURCE becomes "/ws/web".
		String workSpaceRoot = PropertiesUtil.get("workSpaceRoot");
		
		// Only a missing sysPath clears it; any value present turns ConfigSysPath on.
		if(NOT_SET.equals(SysPath)) {
			SysPath = "";
		}else {
			ConfigSysPath = true;
		}
		SOURCE = workSpaceRoot + PropertiesUtil.get("copySource"); 
		TARGET = workSpaceRoot + PropertiesUtil.get("copyTarget");
		TARGETWEB = workSpaceRoot + PropertiesUtil.get("copyTargetWebApp");
		RESOURCES = workSpaceRoot + PropertiesUtil.get("resources");
		TARGETWEBNAME = PropertiesUtil.get("webappModifyName"); 
		METAINF = workSpaceRoot + PropertiesUtil.get("metaInf");
		WEBXML = workSpaceRoot + PropertiesUtil.get("webXML");
		WEBFRAGMENTXML = workSpaceRoot + PropertiesUtil.get("webInfCopy2");
		WEBFRAGMENTXMLNAME = PropertiesUtil.get("webInfCopy2ReName");
		WEBINF = workSpaceRoot + PropertiesUtil.get("webInf");
	}
	
	public static void CopyWebRoot(String path) throws Exception {
		if(ConfigSysPath) {
			path = ""; 
		}
		
		String targetPath = path + TARGET;
		// Clears leftovers from an earlier run so the copy starts from an empty target.
		deleteFile(targetPath);
		
		// copyDirectoryToDirectory nests the source folder inside the target, so with the defaults
		// src/main/webapp lands at META-INF/webapp, the path TARGETWEB names.
		copyFile(path+SOURCE,targetPath); 
		
		// With the defaults META-INF/webapp becomes META-INF/resources; the boolean result is
		// ignored.
		renameFile(path+TARGETWEB,TARGETWEBNAME);
		
		// Moves the webapp's own META-INF up, e.g. META-INF/resources/META-INF into
		// src/main/resources, where it merges as META-INF, before the nested copy is removed.
		copyFile(path+METAINF,path+RESOURCES);
		
		deleteFile(path+METAINF); 

		// web.xml must be copied out before WEB-INF is deleted below; with the defaults it becomes
		// META-INF/web.xml and is then renamed to web-fragment.xml.
		copyFile(path+WEBXML,path+TARGET);
		
		renameFile(path+WEBFRAGMENTXML,WEBFRAGMENTXMLNAME);
		
		deleteFile(path+WEBINF);
		
	}
	
	public static void DeleteTempFile(String path)throws Exception {
		// Built before path is cleared, so the command file is always removed from under the given
		// root.
		String fileName = path + PropertiesUtil.get("packageCMD");
		if(ConfigSysPath) {
			path = ""; 
		}
		
		String targetPath = path + TARGET;
		deleteFile(targetPath);
		deleteFile(fileName);
	}
	
	public static void CreatePackageFile(String filePath)throws Exception {
		String fileName = PropertiesUtil.get("packageCMD");
		filePath = filePath + fileName;
		// The property value is appended directly, so it needs its own leading separator:
		// "/build.cmd" reads resources/build.cmd from the classpath and writes root/build.cmd.
		InputStream source = PropertiesUtil.class.getClassLoader().getResourceAsStream("resources" + fileName);
		File destFile = new File(filePath);
		
		FileUtils.copyInputStreamToFile(source, destFile);
	}
	
	private static void copyFile(String resFilePath, String distFolder) throws Exception{
		File resFile = new File(resFilePath);
		File distFile = new File(distFolder);
		if(resFile.isDirectory()) {
			// The source folder is placed inside distFolder under its own name, not merged into
			// it.
			FileUtils.copyDirectoryToDirectory(resFile,distFile);
		}else if(resFile.isFile()) {
			// The final argument keeps the source file's modification date.
			FileUtils.copyFileToDirectory(resFile, distFile,true);
		}
	}
	
	public static void deleteFile(String targetPath) throws Exception{
		File targetFile = new File(targetPath);
		if(targetFile.isDirectory()) {
			FileUtils.deleteDirectory(targetFile);
		}else if(targetFile.isFile()) {
			// The boolean result of delete is ignored, so a failed delete goes unreported.
			targetFile.delete();			
		}
	}
	
	public static boolean renameFile(String resFilePath, String newFileName) {
		// The new path is a sibling of the source in the same parent folder.
		String newFilePath = StringToolkit.formatPath(StringToolkit.getParentPath(resFilePath) + "/" + newFileName);
		
		File resFile = new File(resFilePath);
		File newFile = new File(newFilePath);
		return resFile.renameTo(newFile);
	}
	
	public static boolean string2File(String res,File filePath) { 
        boolean flag = true; 
        try { 
        	 
            FileWriter writer = new FileWriter(filePath,true); 
            BufferedWriter bw = new BufferedWriter(writer);    
            // Each entry starts with a newline, so the file begins with an empty line.
            bw.write("\n"+res);
            bw.close();
            writer.close();    
        } catch (IOException e) { 
            // On an IO failure the stack trace is printed and false is returned instead of
            // throwing.
            flag = false; 
            e.printStackTrace(); 
        } 
        return flag; 
	} 
}
