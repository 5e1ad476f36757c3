/*
 * Holds fixed build metadata as constants; getBuildVersion joins major and minor with a dot, so 1
 * and 0 give "1.0".
 */
package de.evbelor.componentbuilder;

public class Version {
	private static final String buildDate = "20150331";
	private static final String buildUser = "build.user";
	private static final int buildMajor = 1;
	private static final int buildMinor = 0;

	public static String getBuildDate() {
		return buildDate;
	}

	public static String getBuildUser() {
		return buildUser;
	}

	public static String getBuildVersion() {
		return buildMajor + "." + buildMinor;
	}
}
