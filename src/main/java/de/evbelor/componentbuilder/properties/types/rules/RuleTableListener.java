/*
 * Callback with no arguments, signalling that a rule table's data changed.
 */
package de.evbelor.componentbuilder.properties.types.rules;

public interface RuleTableListener {
	public void tableDataChanged();
}
