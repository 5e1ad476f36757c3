/*
 * Declares typed access to string-keyed properties: getters for text, color, integer and boolean,
 * matching setters, and removal of a key.
 */
package de.evbelor.componentbuilder.utils;

import java.awt.Color;

public interface DataContainer {

	public String getPropertyString(String key);

	public Color getPropertyColor(String key);

	public Integer getPropertyInteger(String key);
	
	public Boolean getPropertyBoolean(String key);
	
	public void deleteKey(String key);

	public void setProperty(String key, String value);

	public void setProperty(String key, Color value);

	public void setProperty(String key, int value);
	
	public void setProperty(String key, boolean value);

}
