package de.evbelor.componentbuilder.properties.types.rules;

import de.evbelor.componentbuilder.utils.DataContainerHashMap;

/**
 * Creates rules from the given data.
 * 
 */
public interface RuleCreator<T> {
	/**
	 * Builds a rule of type T from the given property map.
	 */
	public T createRule(DataContainerHashMap data);
}
