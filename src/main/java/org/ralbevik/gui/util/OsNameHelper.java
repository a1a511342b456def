/*
 * Classifies the running operating system by prefix-matching the os.name system property,
 * lower-cased once at class load so each check ignores case.
 */
package org.ralbevik.gui.util;

/**
 * Tells on which operating system the program runs.
 */
public class OsNameHelper {

	private static final String OS_NAME = System.getProperty("os.name").toLowerCase();

	public static boolean isMac() {
		return OS_NAME.startsWith("mac");
	}

	public static boolean isLinux() {
		return OS_NAME.startsWith("linux");
	}

	public static boolean isWindows() {
		return OS_NAME.startsWith("windows");
	}

	public static boolean isSolaris() {
		return OS_NAME.startsWith("sunos") || OS_NAME.startsWith("solaris");
	}
}
