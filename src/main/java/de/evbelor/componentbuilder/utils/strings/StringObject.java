package de.evbelor.componentbuilder.utils.strings;

/**
 * Class that represents a localized string with a key that is e.g. used in
 * tables that reference multiple strings. The String may be edited directly in
 * the text panel of a {@link StringPoolPane}
 * 
 *
 */
public class StringObject {

	private String key;
	private String str;
	/**
	 * Every constructor call overwrites this default.
	 */
	private boolean editable = true;

	/**
	 * Create new StringObject from given values
	 * 
	 * @param pKey
	 *            unique key to identify StringObject
	 * @param pStr
	 *            String value to display
	 * @param pEditable
	 *            if value is editable
	 */
	public StringObject(String pKey, String pStr, boolean pEditable) {
		key = pKey;
		str = pStr;
		editable = pEditable;
	}

	/**
	 * Returns if String is editable
	 * 
	 * @return if String is editable
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Sets the text of the new string
	 * 
	 * @param pValue
	 *            new text of String
	 */
	public void setString(String pValue) {
		str = pValue;
	}

	/**
	 * Returns unique key that identifies this String in StringPool.
	 * 
	 * @return key of this string
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Returns text of this String to display
	 * 
	 * @return text assigned to this string
	 */
	public String getString() {
		return str;
	}

	/**
	 * Returns string representation of this string
	 * 
	 * @return string representation of this string
	 */
	@Override
	public String toString() {
		// Returns the text, not the key. Combo boxes and tooltips display this value.
		return getString();
	}
}
