package de.evbelor.componentbuilder.utils.strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;

/**
 * Represents a key-value-list of strings containing keys of KnxAddresses in
 * values.
 * 
 */
public class StringPool {
	public static final String DEFAULT_STRING = "default";

	private HashMap<String, StringObject> strings = new HashMap<String, StringObject>();
	private ArrayList<StringPoolListener> listeners = new ArrayList<StringPoolListener>();
	/**
	 * The counter only grows; new keys take the form "str" + counter.
	 */
	private int counter = 1;

	/**
	 * Creates a <code>StringPool</code> containing only the default string.
	 */
	public StringPool() {
		StringObject s = new StringObject(DEFAULT_STRING, "", false);
		this.strings.put(s.getKey(), s);
		notifyListenersRefresh();
	}

	/**
	 * Adds a new string that is initiated with the given <code>text</code>.
	 * 
	 * @param text
	 *            Initial string.
	 * @return the key of the new string.
	 */
	public String addNewString(String text) {
		// create new unique key
		String key = "str" + counter;
		// Skips keys already present, e.g. ones loaded from XML. If str1 and str2 exist, the next
		// key is str3.
		while (this.strings.containsKey(key)) {
			counter++;
			key = "str" + counter;
		}

		// create StringObject and notify listeners
		StringObject s = new StringObject(key, text, true);
		strings.put(key, s);
		notifyListenersAdd(s);

		return key;
	}

	/**
	 * Returns the Collection of all String-objects.
	 * 
	 * @return all String-objects.
	 */
	public Collection<StringObject> getStringSet() {
		// This is a live view of the map, so later changes show through. Its order is HashMap
		// order, not insertion order.
		return strings.values();
	}

	/**
	 * Removes all strings.
	 */
	public void empty() {
		// No listener is notified, and the default string is removed as well.
		strings.clear();
	}

	/**
	 * Adds a set of addresses that are contained in this StringPool to the
	 * given HashSet.
	 * 
	 * @param pAddresses
	 *            Set to add the found addresses to.
	 */
	public void getAddresses(HashSet<String> pAddresses) {
		Iterator<StringObject> it = getStringSet().iterator();

		while (it.hasNext()) {
			StringObject so = it.next();
			String txt = so.getString();

			// Matches placeholders such as "[lamp1;00.00]": a name starting with a letter, then
			// zeros or '#' with an optional fraction.
			Pattern p = Pattern
					.compile("\\[[a-zA-Z]+[a-zA-Z0-9]*;[0#]+(?:\\.[0#]+)?\\]");
			Matcher m = p.matcher(txt);
			while (m.find()) {
				// Keeps the name between "[" and ";". For example, "[lamp1;00.00]" yields "lamp1".
				pAddresses.add(txt.substring(m.start(), m.end()).split(";")[0]
						.substring(1));
			}

		}
	}

	/**
	 * Sets the contents of this StringPool to the strings contained in given
	 * <code>element</code>.
	 * 
	 * @param element
	 *            the JDOM-element to read the strings from.
	 */
	public void setElement(Element element) {
		// The element must have a "strings" child. The old contents are dropped before reading.
		strings.clear();
		List<Element> elements = element.getChild("strings").getChildren();

		for (Element e : elements) {
			StringObject s = new StringObject(e.getAttributeValue("key"),
					e.getAttributeValue("value"), true);
			strings.put(s.getKey(), s);
		}

		// The default string is put in after the loop, so it is always present and non-editable
		// even if the XML held a "default" key.
		StringObject s = new StringObject(DEFAULT_STRING, "", false);
		strings.put(s.getKey(), s);

		notifyListenersRefresh();
	}

	/**
	 * Returns the XML-representation of this StringPool.
	 * 
	 * @param currentlyUsedStrings
	 *            strings that will be added
	 * @return the XML-representation.
	 */
	public Element getElement(Set<String> currentlyUsedStrings) {
		if (!currentlyUsedStrings.contains(DEFAULT_STRING)) {
			currentlyUsedStrings.add(DEFAULT_STRING);
		}

		Element strings = new Element("strings");

		for (String key : currentlyUsedStrings) {
			Element string = new Element("string");
			string.setAttribute("key", key);
			// Each key in the set must exist in the pool.
			string.setAttribute("value", this.strings.get(key).getString());
			strings.addContent(string);
		}
		return strings;
	}

	/**
	 * Returns String-object to given <code>key</code> or <code>null</code> if
	 * there is no such object.
	 * 
	 * @param key
	 *            the key to get the correct String-object.
	 * @return the String-object or <code>null</code>.
	 */
	public StringObject getString(String key) {
		return strings.get(key);
	}

	/**
	 * Adds the given <code>listener</code> to this StringPool.
	 * 
	 * @param listener
	 */
	public void addStringPoolListener(StringPoolListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Removes the given <code>listener</code> from this StringPool.
	 * 
	 * @param listener
	 */
	public void removeStringPoolListener(StringPoolListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Calls {@link StringPoolListener#refreshStrings()} for all listeners.
	 */
	private void notifyListenersRefresh() {
		for (StringPoolListener l : listeners) {
			l.refreshStrings();
		}
	}

	/**
	 * Calls {@link StringPoolListener#stringAdded(StringObject)} for all
	 * listeners.
	 * 
	 * @param s
	 *            the added string.
	 */
	private void notifyListenersAdd(StringObject s) {
		for (StringPoolListener l : listeners) {
			l.stringAdded(s);
		}
	}

	/**
	 * Calls {@link StringPoolListener#stringChanged(StringObject)} for all
	 * listeners.
	 * 
	 * @param s
	 *            the changed String-object.
	 */
	public void notifyListenersChanged(StringObject s) {
		// This is public because setString does not notify; editors call it after changing a
		// StringObject in place.
		for (StringPoolListener l : listeners) {
			l.stringChanged(s);
		}
	}
}
