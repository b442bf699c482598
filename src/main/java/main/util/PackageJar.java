/*
 * Runs a shell script under a root folder as a child process, appends its merged output and errors
 * to the shared log file, and turns a nonzero exit into an exception.
 */
package main.util;

import java.io.File;

public class PackageJar {

	/**
	 * Runs the package command file in root with sh and appends its output to the log.
	 * Throws when the command exits with a code other than 0.
	 */
	public static void Package(String root) throws Exception {
		// Root and the configured file name are joined with no separator in between, so root must
		// already end with one.
		ProcessBuilder builder = new ProcessBuilder("sh", root + PropertiesUtil.get("packageCMD"));
		builder.directory(new File(root));
		builder.redirectErrorStream(true);
		builder.redirectOutput(ProcessBuilder.Redirect.appendTo(LogUtil.logfile));
		int exitCode = builder.start().waitFor();
		if(exitCode != 0) {
			throw new Exception("package command exited with code " + exitCode);
		}
	}
}
