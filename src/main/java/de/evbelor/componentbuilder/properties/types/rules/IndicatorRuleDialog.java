/*
 * Modal editor for an IndicatorRule that combines a name button with a background panel and a text
 * panel. open fills both panels from the rule's properties when it is initialized and otherwise
 * resets them; save stores every value as a string in the rule, marks it initialized and notifies
 * the listener passed to open, while close just hides the dialog.
 */
package de.evbelor.componentbuilder.properties.types.rules;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.properties.types.panels.BgChooserPanel;
import de.evbelor.componentbuilder.properties.types.panels.TextChooserPanel;
import de.evbelor.componentbuilder.utils.builders.RuleBuilderInput;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IndicatorRuleDialog extends AbstractRuleDialog<IndicatorRule> {
	private JButton btn = RuleBuilderInput.getButton();
	private RuleBuilderInput ruleInput;
	private BgChooserPanel bgChooser = new BgChooserPanel();
	private TextChooserPanel textChooser = new TextChooserPanel();

	private JButton save = new JButton(new AbstractAction(CBuilder
			.getResourceBundle().getString("cbuilder_rule_save")) {
		public void actionPerformed(ActionEvent e) {
			rule.setProperty("name", btn.getText());
			// Colors are stored as the decimal string of the packed ARGB int, so opaque black
			// becomes "-16777216".
			rule.setProperty("bgType", new Integer(bgChooser.getBgType())
					.toString());
			rule.setProperty("bgColor", new Integer(bgChooser.getBgColor()
					.getRGB()).toString());
			rule.setProperty("bgImage", bgChooser.getCurrentImageDesc());
			rule.setProperty("text", textChooser.getTextKey());
			rule.setProperty("textFont", textChooser.getFontKey());
			rule.setProperty("textColor", new Integer(textChooser.getColor()
					.getRGB()).toString());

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

	public IndicatorRuleDialog() {
		super(CBuilder.getResourceBundle().getString(
				"cbuilder_rule_indicator_config"));

		// A single row: the label in column 2 and the name button in the growing column 4.
		FormLayout layout = new FormLayout("5dlu,50dlu,5dlu,50dlu:grow,5dlu",
				"5dlu, pref, 5dlu");
		CellConstraints c = new CellConstraints();

		JPanel top = new JPanel(layout);
		JPanel bottom = new JPanel();

		top.setBorder(BorderFactory.createTitledBorder(CBuilder
				.getResourceBundle().getString(
						"cbuilder_rule_indicator_basic")));
		top.add(new JLabel(CBuilder.getResourceBundle().getString(
				"cbuilder_rule_indicator_value")), c.xy(2, 2));
		top.add(btn, c.xy(4, 2));

		bottom.add(save);
		bottom.add(close);

		// Four stacked rows: name, background, text, then the buttons.
		setLayout(new FormLayout("pref", "pref,pref,pref,pref"));
		add(top, c.xy(1, 1));
		add(bgChooser, c.xy(1, 2));
		add(textChooser, c.xy(1, 3));
		add(bottom, c.xy(1, 4));

		pack();
	}

	@Override
	public void open(IndicatorRule rule, RuleListener rl) {
		this.rule = rule;
		this.rl = rl;

		// Non-nameable rules show their name but can't change it.
		btn.setEnabled(rule.isNameable());
		btn.setText(rule.getProperty("name"));
		if (rule.isInitialized()) {
			// Both panels read the same property map that save writes; TextChooserPanel stops
			// silently at the first NullPointerException, so its later fields keep their previous
			// values.
			bgChooser.loadData(rule.props);
			textChooser.loadData(rule.props);
		} else {
			bgChooser.setDefaults();
			textChooser.setDefaults();
		}

		// Blocks until save or close hides the modal dialog.
		setVisible(true);
	}

	public void close() {
		setVisible(false);
	}
}
