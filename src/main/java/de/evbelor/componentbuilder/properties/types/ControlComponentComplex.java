/*
 * Editor for the complex control type: a table of ControlRule entries, a button that opens a rule
 * dialog to add one, and a combo box that picks which rule to show by its name. A table listener
 * rebuilds the combo whenever the rule model changes, keeping the selection when it can. getData
 * and setData move the rules and the chosen name between the editor and a CPanelData. The static
 * getElementData and setElementData pair stores the same rules and name in a JDOM element. getData
 * and setElementData both finish by calling setDisplayedControlRule on the data.
 */
package de.evbelor.componentbuilder.properties.types;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.grid.CPanelData;
import de.evbelor.componentbuilder.properties.PropertiesPanel;
import de.evbelor.componentbuilder.properties.types.rules.AbstractRule;
import de.evbelor.componentbuilder.properties.types.rules.ControlRule;
import de.evbelor.componentbuilder.properties.types.rules.ControlRuleDialog;
import de.evbelor.componentbuilder.properties.types.rules.RuleCreator;
import de.evbelor.componentbuilder.properties.types.rules.RuleListener;
import de.evbelor.componentbuilder.properties.types.rules.RuleTable;
import de.evbelor.componentbuilder.properties.types.rules.RuleTableListener;
import de.evbelor.componentbuilder.properties.types.rules.RuleTableModel;
import de.evbelor.componentbuilder.utils.DataContainerHashMap;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdom.Element;

@SuppressWarnings("serial")
public class ControlComponentComplex extends AbstractComponent {


	//which bytes are allowed for this combination
	// bit 2^0 is high byte of groupaddress
	public final static boolean[] EIS_ENABLED_INDICATOR = {
		true, 	//size 1
		true, 	//size 1 complemented
		false, 	//BOOLEAN
		true,	//UnsignedCharacter
		true,	//SignedCharacter
		true,	//UnsignedInteger
		true,	//SignedInteger
		false,	//IEEEFloat
		false,	//Float_64
		true,	//UnsignedLong
		true,	//SignedLong
		true,	//Time
		false,	//Date
		false,	//Array or String
		false,	//unknown
		false	//unknown
	};
	
	//which bytes are allowed for this combination
	// bit 2^0 is high byte of groupaddress
	public final static boolean[] EIS_ENABLED_CONTROL = {
		false, 	//size 1
		true, 	//size 1 complemented
		false, 	//BOOLEAN
		false,	//UnsignedCharacter
		false,	//SignedCharacter
		true,	//UnsignedInteger
		true,	//SignedInteger
		false,	//IEEEFloat
		false,	//Float_64
		true,	//UnsignedLong
		true,	//SignedLong
		true,	//Time
		false,	//Date
		false,	//Array or String
		false,	//unknown
		false	//unknown
	};

	
	//DATA
	private final RuleTableModel<ControlRule> rtm = new RuleTableModel<ControlRule>();
	/**
	 * One dialog instance serves both the add button and the RuleTable built with it.
	 */
	private final ControlRuleDialog ruleDialog = new ControlRuleDialog();
	private final RuleTable table = new RuleTable(rtm, ruleDialog);
	/**
	 * Lists each rule's toString text; the selected string is stored as the drawRule property.
	 */
	private final JComboBox drawRule = new JComboBox();

		
	public ControlComponentComplex() {
		super();

		//INITIATE
		JPanel rulePanel = new JPanel();
		rulePanel.setBorder(BorderFactory
				.createTitledBorder(CBuilder.getResourceBundle().getString("cbuilder_config_ccontrol_rules")));
		rulePanel.setLayout(new BorderLayout());

		JButton addRule = new JButton(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_config_ccontrol_rule_new")) {
			public void actionPerformed(ActionEvent e) {
				// A fresh ControlRule goes to the dialog and reaches the model only when the
				// dialog reports a change through this listener.
				ruleDialog.open(new ControlRule(), new RuleListener() {
					public void ruleChanged(AbstractRule r) {
						rtm.addRule((ControlRule) r);
						
					}
				});
			}
		});
		rtm.addRuleTableListener(new RuleTableListener() {
			@Override
			public void tableDataChanged() {
				
				// Rebuilds the combo from the model after every change and reselects the previous
				// string if it is still listed; if nothing ends up selected while items exist, the
				// first is chosen. Example: items default and A with A selected, then A removed,
				// leaves default selected.
				Object bevore = drawRule.getSelectedItem();
				drawRule.removeAllItems();
				
				for (int i = 0; i < rtm.getRowCount(); i++) {
					drawRule.addItem(rtm.getRule(i).toString());
				}
				
				drawRule.setSelectedItem(bevore);
				if (drawRule.getSelectedIndex() == -1 && drawRule.getItemCount() > 0)
					drawRule.setSelectedIndex(0);
				
			}
		});
		
		// Label in column 2 and combo in column 4, with the same widths as
		// IComponent.FORMLAYOUT_COLUMN_CONSTRAINTS.
		JPanel check = new JPanel(new FormLayout(
				"5dlu,60dlu,5dlu,60dlu,5dlu",
				"5dlu, pref, 5dlu"));
		check.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_config_ccontrol_rule_show")), new CellConstraints(2,2));
		check.add(drawRule, new CellConstraints(4,2));
		
		rulePanel.add(addRule, BorderLayout.NORTH);
		rulePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		rulePanel.add(check, BorderLayout.SOUTH);
		
		//MAIN
		setLayout(new BorderLayout());
		add(rulePanel, BorderLayout.CENTER);
		
		
	}
	
	/**
	 * Leaves the model holding a single ControlRule built from the string default.
	 */
	@Override
	public void setDefaults() {
		rtm.removeAllRules();
		rtm.addRule(new ControlRule("default"));
	}
	
	@Override
	public int getType(){
		return PropertiesPanel.CONTROL_COMPONENT_COMPLEX;
	}

	
	// IO
	@Override
	public void getData(CPanelData grid) {
		DataContainerHashMap dataMap = grid.getProperties();
		dataMap.setProperty("type", getType());
		
		// Listelement get data
		rtm.getRuleData(grid.getRules());
		// combo box get data
		dataMap.setProperty("drawRule", drawRule.getSelectedItem().toString());
		
		grid.setDisplayedControlRule();
		
	}
	
	@Override
	public void setData(CPanelData grid) {
		DataContainerHashMap dataMap = grid.getProperties();

		rtm.setRuleData(grid.getRules(), new RuleCreator<ControlRule>() {
			@Override
			public ControlRule createRule(DataContainerHashMap d) {
				ControlRule c = new ControlRule();
				c.setRuleData(d);
				return c;
			}
		});
		// combo box set data
		drawRule.setSelectedItem(dataMap.getPropertyString("drawRule"));

		
	}
	
	/**
	 * Appends one child element per stored rule map, each built by ControlRule.getElementData,
	 * which also receives the used-key sets, and writes drawRule as an attribute.
	 */
	public static void getElementData(Element e, CPanelData grid, HashSet<String> usedImages, HashSet<String> usedStrings, HashSet<String> usedFonts, HashSet<String> usedAddresses) {
		DataContainerHashMap dataMap = grid.getProperties();

		for (DataContainerHashMap dcm : grid.getRules()) {
			e.addContent(ControlRule.getElementData(dcm, usedImages, usedStrings, usedFonts, usedAddresses));
		}
		e.setAttribute("drawRule", dataMap.getPropertyString("drawRule"));
	}

	/**
	 * Reads each rule child into a new map and appends it to the existing grid.getRules() list,
	 * then restores drawRule and updates the displayed control rule.
	 */
	public static void setElementData(Element e, CPanelData grid) {
		DataContainerHashMap dataMap = grid.getProperties();
		DataContainerHashMap tmp;
		// JDOM's getChildren returns a raw List, hence the unchecked assignment.
		@SuppressWarnings("unchecked")
		List<Element> rules = e.getChildren("rule");
		for (Element er : rules) {
			tmp = new DataContainerHashMap();
			ControlRule.setElementData(er, tmp);
			grid.getRules().add(tmp);
		}
		dataMap.setProperty("drawRule", e.getAttributeValue("drawRule"));
		grid.setDisplayedControlRule();
	}
}
