package de.evbelor.componentbuilder.properties.types.rules;

import javax.swing.JDialog;

/**
 * Abstract class to handle the creation of rules in the rule manager.
 * 
 */
public abstract class AbstractRuleDialog<T> extends JDialog {
	protected T rule;
	protected RuleListener rl;

	/**
	 * The dialog is modal, so making it visible blocks until it is hidden again.
	 */
	public AbstractRuleDialog(String title) {
		setTitle(title);
		setModal(true);
	}

	/**
	 * Stores the rule and the listener to notify on save, then shows the dialog.
	 */
	public abstract void open(T rule, RuleListener rl);
}
