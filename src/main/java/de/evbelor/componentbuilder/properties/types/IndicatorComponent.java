/*
 * Edits and stores indicator rules: a table of IndicatorRule entries held in rtm, a button that
 * opens ruleDialog for a new rule, and a combo naming the rule to draw. The combo is rebuilt from
 * rtm when the model reports a change, so its entries are the rules' toString texts. getData and
 * setData move the rules and the chosen drawRule between the panel and a CPanelData. The static
 * getElementData and setElementData move the same data between CPanelData and a JDOM element
 * without any panel.
 */
package de.evbelor.componentbuilder.properties.types;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.grid.CPanelData;
import de.evbelor.componentbuilder.properties.PropertiesPanel;
import de.evbelor.componentbuilder.properties.types.rules.AbstractRule;
import de.evbelor.componentbuilder.properties.types.rules.IndicatorRule;
import de.evbelor.componentbuilder.properties.types.rules.IndicatorRuleDialog;
import de.evbelor.componentbuilder.properties.types.rules.RuleCreator;
import de.evbelor.componentbuilder.properties.types.rules.RuleListener;
import de.evbelor.componentbuilder.properties.types.rules.RuleTable;
import de.evbelor.componentbuilder.properties.types.rules.RuleTableListener;
import de.evbelor.componentbuilder.properties.types.rules.RuleTableModel;
import de.evbelor.componentbuilder.utils.DataContainerHashMap;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdom.Element;

public class IndicatorComponent extends AbstractComponent {

	/**
	 * Holds the rules shown in table, and is the source for both the drawRule combo entries and
	 * the rule list written by getData.
	 */
	private final RuleTableModel<IndicatorRule> rtm = new RuleTableModel<IndicatorRule>();
	private final IndicatorRuleDialog ruleDialog = new IndicatorRuleDialog();
	private final RuleTable table = new RuleTable(rtm, ruleDialog);
	/**
	 * Lists each rule by its toString text; the selected text is what gets stored as drawRule.
	 */
	private final JComboBox drawRule = new JComboBox();

	public IndicatorComponent() {

		JPanel rulePanel = new JPanel();
		rulePanel.setBorder(BorderFactory.createTitledBorder(CBuilder
				.getResourceBundle().getString("cbuilder_config_indicator_rules")));
		rulePanel.setLayout(new BorderLayout());

		JButton b = new JButton(new AbstractAction(CBuilder
				.getResourceBundle().getString("cbuilder_config_indicator_rule_new")) {

			public void actionPerformed(ActionEvent e) {
				// Each click starts from a fresh IndicatorRule, which reaches rtm only when the
				// dialog calls back ruleChanged.
				ruleDialog.open(new IndicatorRule(), new RuleListener() {

					public void ruleChanged(AbstractRule rule) {
						rtm.addRule((IndicatorRule) rule);
					}

				});
			}

		});

		rtm.addRuleTableListener(new RuleTableListener() {

			public void tableDataChanged() {

				// Keeps the old selection so it can be restored after the entries are rebuilt from
				// rtm in row order.
				Object tmp = drawRule.getSelectedItem();
				drawRule.removeAllItems();
				for (int i = 0; i < rtm.getRowCount(); i++) {
					drawRule.addItem(rtm.getRule(i).toString());
				}
				drawRule.setSelectedItem(tmp);

				// If the old text is gone, for example because its rule was removed, the first
				// rule becomes the one drawn; with no rules the combo stays empty.
				if (drawRule.getSelectedIndex() == -1
						&& drawRule.getItemCount() > 0) {
					drawRule.setSelectedIndex(0);
				}

			}
		});

		JPanel p2 = new JPanel(new FormLayout("5dlu,60dlu,5dlu,60dlu,5dlu",
				"5dlu, pref, 5dlu"));
		p2.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_config_indicator_rule_show")),
				new CellConstraints(2, 2));
		p2.add(drawRule, new CellConstraints(4, 2));

		rulePanel.add(b, BorderLayout.NORTH);
		rulePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		rulePanel.add(p2, BorderLayout.SOUTH);

		setLayout(new BorderLayout());
		add(rulePanel, BorderLayout.CENTER);

		// Runs after the listener is registered, so the default rule can already reach the combo.
		setDefaults();
	}

	public void setDefaults() {

		// Resets to exactly one rule, built from the string default, and drops every rule present
		// before.
		rtm.removeAllRules();
		rtm.addRule(new IndicatorRule("default"));

	}

	public int getType() {

		return PropertiesPanel.INDICATOR_COMPONENT;
	}

	public void getData(CPanelData data) {
		DataContainerHashMap cdata = data.getProperties();

		cdata.setProperty("type", getType());
		rtm.getRuleData(data.getRules());
		// drawRule is saved as display text, so later reads can only match it against the rules'
		// toString texts.
		cdata.setProperty("drawRule", drawRule.getSelectedItem().toString());
		
		// Runs after both the rules and drawRule are written into data, so it sees this call's
		// values.
		data.setDisplayedIndicatorRule();

	}

	@SuppressWarnings("unchecked")
	public void setData(CPanelData data) {
		DataContainerHashMap cdata = data.getProperties();

		// Rules are rebuilt first, each as a new IndicatorRule filled from its stored map, so the
		// combo holds the entries before the saved text is selected below.
		rtm.setRuleData(data.getRules(), new RuleCreator<IndicatorRule>() {

			public IndicatorRule createRule(DataContainerHashMap cdata) {
				IndicatorRule rule = new IndicatorRule();
				rule.setRuleData(cdata);
				return rule;
			}

		});
		// For this non-editable combo, a text that matches no entry leaves the current selection
		// unchanged.
		drawRule.setSelectedItem(cdata.getPropertyString("drawRule"));
		
	}

	@SuppressWarnings("unchecked")
	public static void getElementData(Element componentElement, CPanelData data, HashSet<String> usedImages,
			HashSet<String> usedStrings, HashSet<String> usedFonts, HashSet<String> usedAddresses) {
		DataContainerHashMap cdata = data.getProperties();

		// Writes one child element per stored rule map, in list order, passing on the sets for
		// used images, strings, fonts and addresses.
		Iterator it = data.getRules().iterator();
		while (it.hasNext()) {
			componentElement.addContent(IndicatorRule.getElementData((DataContainerHashMap) it
					.next(), usedImages, usedStrings, usedFonts, usedAddresses));
		}

		componentElement.setAttribute("drawRule", cdata.getPropertyString("drawRule"));

	}

	@SuppressWarnings("unchecked")
	public static void setElementData(Element componentElement, CPanelData data) {
		DataContainerHashMap cdata = data.getProperties();

		// Every rule child becomes a new map appended to data's rule list in document order;
		// entries already in that list are kept.
		List l = componentElement.getChildren("rule");
		Iterator it = l.iterator();
		while (it.hasNext()) {
			DataContainerHashMap rcdata = new DataContainerHashMap();
			IndicatorRule.setElementData((Element) it.next(), rcdata);
			data.getRules().add(rcdata);
		}

		// setDisplayedIndicatorRule runs only after both the rules and drawRule are in place.
		cdata.setProperty("drawRule", componentElement.getAttributeValue("drawRule"));
	
		data.setDisplayedIndicatorRule();

	}

}
