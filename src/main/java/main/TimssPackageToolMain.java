/*
 * Drives one packaging run in a fixed order: load the properties, set up FileUtil's paths, pick
 * the root folder, copy the webapp tree, rewrite the fragment XML, write the package command file,
 * call PackageJar.Package, and remove temporary files. Progress goes to root/log.txt, which is
 * deleted at the end of a successful run, so the log remains only when a step throws.
 */
package main;

import java.io.File;
import java.io.IOException;

import main.util.FileUtil;
import main.util.LogUtil;
import main.util.ModifyWebXml;
import main.util.PackageJar;
import main.util.PropertiesUtil;

public class TimssPackageToolMain {
	
	public static void main(String[] args) {
		// This is the working directory unless FileUtil.initUtil found sysPath set, in which case
		// the configured path replaces it.
		String root = System.getProperty("user.dir");
		try {
			// Must run before FileUtil.initUtil, which reads these properties.
			PropertiesUtil.initUtil();
			FileUtil.initUtil();
			if(FileUtil.ConfigSysPath){
				root = FileUtil.SysPath;
			}
			File f = new File(root+"/log.txt");
			if(!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			LogUtil.logfile = f;
			LogUtil.Logger("root path : "+root);
			
			LogUtil.Logger("copy file");
			FileUtil.CopyWebRoot(root);
			
			LogUtil.Logger("modify web.xml");
			ModifyWebXml.ModifyWebFragment(root); 	
			
			LogUtil.Logger("Create package file");
			FileUtil.CreatePackageFile(root);

			LogUtil.Logger("Package");
			PackageJar.Package(root); 
			
			LogUtil.Logger("delete temp path");
			FileUtil.DeleteTempFile(root);
			FileUtil.deleteFile(root+"/log.txt");
		
		} catch (Exception e) {
			// A failure before the log file is set still leaves root/log.txt.
			if(LogUtil.logfile == null) {
				LogUtil.logfile = new File(root+"/log.txt");
			}
			LogUtil.Logger("error"); 
			LogUtil.Logger(e.toString());
		} 
	}
}
