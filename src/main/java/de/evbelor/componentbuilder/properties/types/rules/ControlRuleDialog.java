/*
 * Modal editor for a ControlRule. open copies the rule's name, press and release actions,
 * keep-value flag and appearance states into the widgets, or resets them for a rule never saved,
 * then blocks while the dialog shows. Save writes the widgets back into that same rule, marks it
 * initialized and passes it to the listener given to open; close only hides the dialog, so unsaved
 * edits are dropped. open must run before save, since rule and rl are set there.
 */
package de.evbelor.componentbuilder.properties.types.rules;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.properties.types.panels.AppearancePanel;
import de.evbelor.componentbuilder.utils.builders.RuleBuilderInput;
import de.evbelor.componentbuilder.utils.builders.RuleBuilderOutput;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ControlRuleDialog extends AbstractRuleDialog<ControlRule> {
	private JButton btn = RuleBuilderInput.getButton();
	private JButton onPress = RuleBuilderOutput.getButton();
	private JButton onRelease = RuleBuilderOutput.getButton();
	private JCheckBox keepValue = new JCheckBox();
	private AppearancePanel appearance = new AppearancePanel();

	/**
	 * The state list is rebuilt from the appearance panel on each save and stored as an object,
	 * not a string.
	 */
	private JButton save = new JButton(new AbstractAction(CBuilder
			.getResourceBundle().getString("cbuilder_rule_save")) {
		public void actionPerformed(ActionEvent e) {
			rule.props.setProperty("name", btn.getText());
			rule.props.setProperty("onPress", onPress.getText());
			rule.props.setProperty("onRelease", onRelease.getText());
			rule.props.setProperty("keepValue", keepValue.isSelected());

			ArrayList data = new ArrayList();
			appearance.getData(data);
			rule.props.put("state", data);

			// Marking the rule initialized is what makes open reload these fields next time and
			// makes ControlRule export the actions and states.
			rule.setInitialized(true);
			rl.ruleChanged(rule);
			close();
		}
	});
	private JButton close = new JButton(new AbstractAction(CBuilder
			.getResourceBundle().getString("cbuilder_rule_close")) {
		public void actionPerformed(ActionEvent e) {
			close();
		}
	});

	public ControlRuleDialog() {
		super(CBuilder.getResourceBundle().getString(
				"cbuilder_rule_control_config"));

		// Labels sit in column 2 and their widgets in the growing column 4, on rows 2, 4, 6 and 8
		// with 5dlu gaps between them.
		FormLayout layout = new FormLayout(
				"5dlu,50dlu,5dlu,50dlu:grow,5dlu", "5dlu,pref,"
						+ "5dlu,pref,5dlu,pref,5dlu,pref,5dlu");
		CellConstraints c = new CellConstraints();

		JPanel top = new JPanel(layout);
		JPanel bottom = new JPanel();

		top.setBorder(BorderFactory.createTitledBorder(CBuilder
				.getResourceBundle().getString(
						"cbuilder_rule_control_basic")));
		top.add(new JLabel(CBuilder.getResourceBundle().getString(
				"cbuilder_rule_control_value")), c.xy(2, 2));
		top.add(btn, c.xy(4, 2));
		top.add(new JLabel(CBuilder.getResourceBundle().getString(
				"cbuilder_rule_control_onpress")), c.xy(2, 4));
		top.add(onPress, c.xy(4, 4));
		top.add(new JLabel(CBuilder.getResourceBundle().getString(
				"cbuilder_rule_control_onrelease")), c.xy(2, 6));
		top.add(onRelease, c.xy(4, 6));
		top.add(new JLabel(CBuilder.getResourceBundle().getString(
				"cbuilder_rule_control_keepvalue")), c.xy(2, 8));
		top.add(keepValue, c.xy(4, 8));

		bottom.add(save);
		bottom.add(close);

		// One column stacks the basic fields, the appearance panel and the buttons.
		setLayout(new FormLayout("pref", "pref,pref,pref"));
		add(top, c.xy(1, 1));
		add(appearance, c.xy(1, 2));
		add(bottom, c.xy(1, 3));

		pack();
	}

	@Override
	public void open(ControlRule rule, RuleListener rl) {
		this.rule = rule;
		this.rl = rl;

		// Fixed rules keep their name, since the name button is disabled when the rule is not
		// nameable.
		btn.setEnabled(rule.isNameable());
		btn.setText(rule.getProperty("name"));
		if (rule.isInitialized()) {
			onPress.setText(rule.props.getPropertyString("onPress"));
			onRelease.setText(rule.props.getPropertyString("onRelease"));
			keepValue.setSelected(rule.props.getPropertyBoolean("keepValue"));

			appearance.setData((ArrayList) rule.props.getPropertyObject("state"));
		} else {
			setDefaults();
		}

		// The dialog is modal, so this call returns only after save or close hides it.
		setVisible(true);
	}

	public void setDefaults() {
		onPress.setText("");
		onRelease.setText("");
		keepValue.setSelected(true);
		appearance.setDefaults();
	}

	public void close() {
		setVisible(false);
	}
}
