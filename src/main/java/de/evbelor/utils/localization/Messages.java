package de.evbelor.utils.localization;

import java.util.ResourceBundle;

/**
 * The texts of one resource bundle, for example
 * "de/evbelor/componentbuilder/language/MessagesBundle", in the default locale.
 */
public class Messages {

	private ResourceBundle bundle;

	public Messages(String bundleName) {
		bundle = ResourceBundle.getBundle(bundleName);
	}

	/**
	 * A key the bundle lacks throws a MissingResourceException.
	 */
	public String getString(String key) {
		return bundle.getString(key);
	}
}
