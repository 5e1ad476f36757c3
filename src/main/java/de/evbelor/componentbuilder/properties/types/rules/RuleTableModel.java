/*
 * Keeps an ordered list of rules and shows each as a row of three button cells: the rule text, a
 * delete caption when the rule is deletable, and an edit-as-new caption. Every change to the list
 * ends in fireTableDataChanged, which informs both Swing table listeners and the registered
 * RuleTableListeners. getRuleData and setRuleData convert the whole list to and from
 * DataContainerHashMap records, and setRuleData builds each rule through a RuleCreator.
 */
package de.evbelor.componentbuilder.properties.types.rules;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.utils.DataContainerHashMap;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.table.DefaultTableModel;

/**
 * A TableModel which basically holds a list of rules of the same type and has a
 * buttonCell Renderer to display them.
 */
public class RuleTableModel<T> extends DefaultTableModel {

	private ArrayList<T> rules = new ArrayList<T>();

	private ArrayList<RuleTableListener> listener = new ArrayList<RuleTableListener>();

	public RuleTableModel() {
		super(new String[] { CBuilder.getResourceBundle().getString("cbuilder_rule_edit"),
				CBuilder.getResourceBundle().getString("cbuilder_rule_delete"),
				CBuilder.getResourceBundle().getString("cbuilder_rule_editasnew") }, 0);
	}

	public int getRowCount() {
		// The DefaultTableModel constructor may ask for the row count before the field initializer
		// has set rules, so null must give zero rows.
		if (rules == null) {
			return 0;
		}
		return rules.size();
	}

	public Object getValueAt(int row, int column) {
		switch (column) {
		case 0:
			return rules.get(row).toString();
		case 1:
			// Rules must be AbstractRule instances here and in getRuleData, or the cast throws
			// ClassCastException; a rule that is not deletable gets an empty caption.
			if (((AbstractRule) rules.get(row)).isDeletable()) {
				return CBuilder.getResourceBundle().getString("cbuilder_rule_delete");
			} else {
				return "";
			}
		case 2:
			return CBuilder.getResourceBundle().getString("cbuilder_rule_editasnew");
		}
		return "";
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return JButton.class;
	}

	public T getRule(int index) {
		return rules.get(index);
	}

	public void addRule(T rule) {
		rules.add(rule);
		fireTableDataChanged();
	}
	
	public void updatedRule(T rule){
		fireTableDataChanged();
	}

	public void removeRule(int index) {
		rules.remove(index);
		fireTableDataChanged();
	}

	public void removeAllRules() {
		rules.removeAll(rules);
		fireTableDataChanged();
	}

	@SuppressWarnings("unchecked")
	public void getRuleData(ArrayList<DataContainerHashMap> ruleData) {
		ruleData.removeAll(ruleData);

		for (AbstractRule rule : (ArrayList<AbstractRule>) (ArrayList) rules) {
			ruleData.add(rule.getRuleData());
		}
	}

	public void setRuleData(ArrayList<DataContainerHashMap> ruleData, RuleCreator<T> creator) {
		rules.removeAll(rules);

		for (DataContainerHashMap data : ruleData) {
			rules.add(creator.createRule(data));
		}
		fireTableDataChanged();
	}

	public void addRuleTableListener(RuleTableListener listener) {
		this.listener.add(listener);
	}

	public void removeRuleTableListener(RuleTableListener listener) {
		this.listener.remove(listener);
	}

	@Override
	public void fireTableDataChanged() {
		super.fireTableDataChanged();
		// Swing listeners are told first, then each RuleTableListener, so every add, remove or
		// reload reaches both.
		for (RuleTableListener rtl : listener) {
			rtl.tableDataChanged();
		}
	}
}
