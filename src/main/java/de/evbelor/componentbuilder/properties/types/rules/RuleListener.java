package de.evbelor.componentbuilder.properties.types.rules;

/**
 * Listener to get informed when a rule is changed or created.
 * 
 */
public interface RuleListener {
	/**
	 * Called by a rule dialog after Save, never after Close.
	 */
	public void ruleChanged(AbstractRule rule);
}
