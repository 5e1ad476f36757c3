/*
 * Table over a RuleTableModel that acts on rules through clicks on three columns. Column 0 edits
 * the clicked rule in the shared dialog and reports it back as updated, column 1 deletes it after
 * confirmation, and column 2 opens the dialog on a deep copy and adds that copy as a new rule on
 * save.
 */
package de.evbelor.componentbuilder.properties.types.rules;

import de.evbelor.componentbuilder.CBuilder;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table for rule management. Allows editing of existing rules and adding new
 * rules to the table.
 * 
 */
public class RuleTable extends JTable {
	public RuleTable(final RuleTableModel rtm, final AbstractRuleDialog dlg) {
		super(rtm);

		// Cells of JButton class render as a fresh margin-less button labelled with the value's
		// text, or blank for null; the button is only drawn, so clicks are handled by the mouse
		// listener below.
		this.setDefaultRenderer(JButton.class, new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				JButton btn;
				if (value != null)
					btn = new JButton(value.toString());
				else
					btn = new JButton();

				btn.setMargin(new Insets(0, 0, 0, 0));
				return btn;
			}
		});

		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int selRow = getSelectedRow();
				if (!e.isPopupTrigger())
					switch (getSelectedColumn()) {
					case 0:
						dlg.open((AbstractRule) rtm.getRule(selRow),
								new RuleListener() {
									public void ruleChanged(AbstractRule rule) {
										rtm.updatedRule(rule);
									}
								});
						break;
					case 1:
						// Rules that are not deletable are ignored without a message.
						if (((AbstractRule) rtm.getRule(selRow)).isDeletable())
							if (JOptionPane.showConfirmDialog(
									JOptionPane.getRootFrame(),
									CBuilder.getResourceBundle().getString(
											"cbuilder_rule_delete_really")
											+ " '"
											+ rtm.getRule(selRow).toString()
											+ "'",
									CBuilder.getResourceBundle().getString(
											"cbuilder_rule_delete"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
								rtm.removeRule(selRow);
							}
						break;
					case 2:
						AbstractRule cloneRule = (AbstractRule) ((AbstractRule) rtm
								.getRule(selRow)).clone();
						// The copy starts unnamed and becomes editable and deletable even when the
						// source rule was fixed.
						cloneRule.setProperty("name", "");
						cloneRule.setNameable(true);
						cloneRule.setDeletable(true);
						dlg.open(cloneRule, new RuleListener() {
							public void ruleChanged(AbstractRule rule) {
								rtm.addRule(rule);
							}
						});
						break;
					}
			}
		});

		// Every row gets the same fixed height, including the rows holding button cells.
		this.setRowHeight(18);
	}
}
