/*
 * Shared string constants naming an initialized flag and the keys for a rule's name and its
 * background and text settings.
 */
package de.evbelor.componentbuilder.utils;

public interface Globals {

	public static final String		INITIALIZED	= "initialized";
	
	// rule name
	public static final String RULENAME = "name";
	
	// background
	public static final String BGTYPE = "bgType";
	public static final String BGCOLOR = "bgColor";
	public static final String BGIMAGE = "bgImage";
	
	// text
	public static final String TEXT = "text";
	public static final String TEXTFONT = "textFont";
	public static final String TEXTCOLOR = "textColor";

}
