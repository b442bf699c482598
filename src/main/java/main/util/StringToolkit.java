/*
 * Helpers for path strings that may mix "/" and "\" separators.
 */
package main.util;

public class StringToolkit {

	/**
	 * Puts a single "/" between the parts, whatever separators the path had.
	 */
	public static String formatPath(String path) {
		return path.replaceAll("[/\\\\]+", "/");
	}

	/**
	 * The path up to its last separator.
	 */
	public static String getParentPath(String path) {
		// For "a/b\c" this gives "a/b"; with no separator both lookups return -1 and substring
		// throws.
		return path.substring(0, Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')));
	}
}
