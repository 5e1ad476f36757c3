package de.evbelor.componentbuilder.properties.types.rules;

import de.evbelor.componentbuilder.utils.DataContainerHashMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Abstract class to handle different types of rules.
 * 
 */
public abstract class AbstractRule implements Cloneable {
	/**
	 * All rule state lives in this map, including the flags, which are stored as "true" or "false"
	 * strings.
	 */
	protected DataContainerHashMap props = new DataContainerHashMap();

	/**
	 * Generates an AbstractRule with the important default entries.
	 */
	public AbstractRule() {
		// Defaults for every rule: renamable, deletable and not yet configured. Subclass
		// constructors may override them after super().
		setNameable(true);
		setDeletable(true);
		setInitialized(false);
	}

	/**
	 * @param key
	 *            the item to insert
	 * @param value
	 *            the value for the item o set
	 */
	public void setProperty(String key, String value) {
		props.setProperty(key, value);
	}

	/**
	 * @param key
	 *            of the value
	 * @return value for the given key
	 */
	public String getProperty(String key) {
		return props.getPropertyString(key);
	}

	/**
	 * @return true if this rule is nameable, false otherwise
	 */
	public boolean isNameable() {
		return props.getPropertyBoolean("nameable");
	}

	/**
	 * Changes if the name of the item is edit-able.
	 * 
	 * @param edit
	 *            edit-able switch
	 */
	public void setNameable(boolean edit) {
		props.setProperty("nameable", new Boolean(edit).toString());
	}

	/**
	 * @return item is deletable if true
	 */
	public boolean isDeletable() {
		return props.getPropertyBoolean("deletable");
	}

	/**
	 * Changes the deletable switch.
	 * 
	 * @param delete
	 *            deletable switch
	 */
	public void setDeletable(boolean delete) {
		props.setProperty("deletable", new Boolean(delete).toString());
	}

	public boolean isInitialized() {
		return props.getPropertyBoolean("initialized");
	}

	public void setInitialized(boolean init) {
		props.setProperty("initialized", new Boolean(init).toString());
	}

	/**
	 * Generates Strings for the GUI.
	 */
	@Override
	public String toString() {
		// The name property is the label shown for the rule in the GUI.
		return getProperty("name");
	}

	public abstract DataContainerHashMap getRuleData();

	public abstract void setRuleData(DataContainerHashMap rule);

	@Override
	protected abstract Object clone();

	/**
	 * Copies a deep copy of the properties into the given rule.
	 */
	protected Object clone(AbstractRule rule) {
		// Deep copy by serialization, so props and every value in it must be Serializable. On
		// failure the stack trace is printed and the given rule is returned with its props
		// untouched. Copied entries overwrite matching keys already set by the target's
		// constructor.
		try {
			ByteArrayOutputStream osOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(osOut);

			out.writeObject(this.props);
			out.flush();
			ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(osOut.toByteArray()));
			rule.props.putAll((HashMap) in.readObject());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rule;
	}

	/**
	 * Adds all addresses
	 * 
	 * @param act
	 *            text
	 * @param usedAddresses
	 *            set receiving the found addresses
	 */
	public static void getAddresses(String act, HashSet<String> usedAddresses) {
		// Splits on single spaces and keeps tokens that start with a letter followed by letters or
		// digits. For example, "x1 = y2 + 3" adds "x1" and "y2". Empty tokens from double spaces
		// never match.
		if (act != null && !act.equals("default")) {
			String[] param = act.split(" ");
			for (int i = 0; i < param.length; i++) {
				if (param[i] != null
						&& param[i].matches("[a-zA-Z]+[a-zA-Z0-9]*"))
					usedAddresses.add(param[i]);
			}
		}
	}
}
