/*
 * Stores properties in a HashMap, writing booleans, ints and colors as decimal text and reading
 * them back by parsing that text, while lists are stored as they are. The integer and color
 * getters return null when a key is missing or its text does not parse.
 */
package de.evbelor.componentbuilder.utils;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DataContainerHashMap extends HashMap<String, Serializable> implements DataContainer {
	
	public Boolean getPropertyBoolean(String key){
		Boolean result = null;
		try {
			// parseBoolean treats null and any text other than "true" in any case as false, so a
			// missing key yields false, not null.
			result = Boolean.parseBoolean(getPropertyString(key));
		} catch (NullPointerException e) {
		}
		return result;
	}
	
	public Color getPropertyColor(String key) {
		Color result = null;
		try {
			// A missing or non-numeric value gives a null Integer. Unboxing it throws, and the
			// catch turns that into null. The alpha bits that setProperty stored are kept.
			result = new Color(getPropertyInteger(key), true);
		} catch (NullPointerException e) {
		}
		return result;
	}

	public Integer getPropertyInteger(String key) {

		try {
			return Integer.parseInt(getPropertyString(key));
		} catch (NullPointerException e1) {
		} catch (NumberFormatException e2) {
		}

		return null;
	}

	public String getPropertyString(String key) {
		if (get(key) == null)
			return null;
		return get(key).toString();
	}
	
	public Object getPropertyObject(String key){
		return get(key);
	}
	
	public void setProperty(String key, boolean value){
		put(key, new Boolean(value).toString());
	}
	
	public void setProperty(String key, Color value){
		// getRGB packs the alpha too, so opaque red is stored as "-65536".
		put(key, new Integer(value.getRGB()).toString());
	}

	public void setProperty(String key, int value){
		put(key, new Integer(value).toString());
	}
	
	public void setProperty(String key, String value){
		put(key, value);
	}
	
	public void setProperty(String key, ArrayList<?> value){
		put(key, value);
	}
	
	public void deleteKey(String key){
		remove(key);
	}
}
