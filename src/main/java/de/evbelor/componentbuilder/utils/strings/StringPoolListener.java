package de.evbelor.componentbuilder.utils.strings;

/**
 * Interface which is used by classes to observe a {@link StringPool}.
 * 
 *
 */
public interface StringPoolListener {
	/** Called after a String-object was changed. */
	public void stringChanged(StringObject s);
	/** Called after a String-object was added. */
	public void stringAdded(StringObject s);
	/** Called in order to refresh all String-objects. */
	public void refreshStrings();
}
