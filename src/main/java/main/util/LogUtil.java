/*
 * Appends each message as a new line to logfile, which must be set first.
 */
package main.util;

import java.io.File;

public class LogUtil {

	public static File logfile = null;
	
	public static void Logger(Object obj) {
		
		FileUtil.string2File(obj.toString(), logfile);
	}
}
