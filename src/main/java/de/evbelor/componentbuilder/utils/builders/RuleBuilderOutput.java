/*
 * Shows a modal dialog for editing one assignment rule in one of four shapes, or no rule at all.
 * Each of five radio buttons puts a different row of widgets (output chooser, ":=" label, input
 * chooser, operator label, number spinner) into the rule panel through setComponents, which also
 * records that row for buildCurrentRule. The constructor reads the incoming rule twice: a table of
 * regular expressions picks the matching button, then a split on spaces fills the choosers, the
 * operator and the spinner. OK turns the shown row back into text, and getRule and getButton run
 * the dialog and hand that text to the caller.
 */
package de.evbelor.componentbuilder.utils.builders;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.utils.addresses.AddressChooser;
import de.evbelor.componentbuilder.utils.addresses.AddressPool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Small Dialog to build statements like "doing1 := doing1 - 1";
 * 
 *
 */
public class RuleBuilderOutput extends JDialog {

    private AddressChooser out;
    private AddressChooser in;
    /**
     * Holds the constant x as a double, starting at 1, with no practical bound and a step of 0.1.
     */
    private JSpinner valueSpinner = new JSpinner(new SpinnerNumberModel(1d, -Double.MAX_VALUE, Double.MAX_VALUE, 0.1d));
    private JLabel assignLabel = new JLabel(":=", SwingConstants.CENTER);
    /**
     * Shared by the plus, minus and reverse-minus rows; each of those buttons sets its text before
     * the row is shown, and buildCurrentRule copies the text into the rule.
     */
    private JLabel operatorLabel = new JLabel("", SwingConstants.CENTER);
    private Component[] slots = new Component[3];
    private JPanel rule;
    private CellConstraints cc = new CellConstraints();
    private JButton btnOk = new JButton();
    private JButton btnCancel = new JButton();
    /**
     * Holds the rule passed in, with null turned into "". OK replaces it, and getRule returns it
     * after the dialog closes.
     */
    private String currentRule;
    /**
     * Holds the row that is currently shown. It stays null until a radio button fires, and
     * buildCurrentRule uses that null to keep an unrecognised rule unchanged.
     */
    private Component[] components;

    /**
     * Maps each rule pattern to its button. The patterns are disjoint: an identifier token starts
     * with a letter and a number token starts with a digit or "-", so at most one pattern can
     * match a rule.
     */
    private HashMap<String, JRadioButton> regexpButton = new HashMap<String, JRadioButton>();

    public RuleBuilderOutput(String currentRule, AddressPool pool) {
        // The dialog is modal, so getRule's setVisible(true) blocks until OK, Cancel or the close
        // box disposes it.
        super(JOptionPane.getRootFrame(), true);
        // Closing the window works as Cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // A null rule is treated as empty, so the "-" option gets selected.
        if (currentRule == null) {
            currentRule = "";
        }
        this.currentRule = currentRule;

        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        JPanel radioPanel = new JPanel(new FormLayout("70dlu", "pref,pref,pref,pref,pref"));

        // The narrow 10dlu columns are where the ":=" and operator labels land, because
        // setComponents puts component i into column i + 1.
        rule = new JPanel(new FormLayout("70dlu, 10dlu, 70dlu, 10dlu, 70dlu", "14dlu"));

        radioPanel.setBorder(BorderFactory.createTitledBorder(CBuilder.getResourceBundle().getString(
                "cbuilder_rulebuilder_ruleselection")));
        rule.setBorder(BorderFactory.createTitledBorder(CBuilder.getResourceBundle().getString("cbuilder_rulebuilder_rule")));

        btnOk.setAction(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_textbuilder_ok")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The built rule is stored before dispose, so the blocked getRule call reads the
                // new text once setVisible returns.
                RuleBuilderOutput.this.currentRule = buildCurrentRule();
                setVisible(false);
                dispose();

            }
        });

        // Cancel leaves currentRule as it was, so the caller gets the original rule back.
        btnCancel.setAction(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_textbuilder_cancel")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });

        JPanel buttonpanel = new JPanel();
        buttonpanel.add(btnOk);
        buttonpanel.add(btnCancel);

        container.add(radioPanel, BorderLayout.NORTH);
        container.add(rule, BorderLayout.CENTER);
        container.add(buttonpanel, BorderLayout.SOUTH);

        in = new AddressChooser(pool);
        out = new AddressChooser(pool);

        ButtonGroup group = new ButtonGroup();

        // none
        JRadioButton noneBtn = new JRadioButton(new AbstractAction("-") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // An empty row clears the panel, and buildCurrentRule then returns "".
                setComponents(new Component[] {});
            }
        });
        group.add(noneBtn);
        radioPanel.add(noneBtn, cc.xy(1, 1));
        if (currentRule.length() == 0) {
            noneBtn.doClick();
        }
        regexpButton.put("^$", noneBtn);

        // Assign
        JRadioButton assignBtn = new JRadioButton(new AbstractAction("output := x") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The order in this array is both the layout order and the word order of the built
                // rule.
                setComponents(new Component[] { out, assignLabel, valueSpinner });

            }
        });
        group.add(assignBtn);
        radioPanel.add(assignBtn, cc.xy(1, 2));
        // Matches an identifier, " := " and a number that may be negative and may use "." or ","
        // as the decimal mark. Example: "a := -1,5".
        regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* := (-?\\d+([\\.,]\\d+)?)$", assignBtn);

        // plus
        JRadioButton plusBtn = new JRadioButton(new AbstractAction("output := input + x") {

            @Override
            public void actionPerformed(ActionEvent e) {
                operatorLabel.setText("+");
                setComponents(new Component[] { out, assignLabel, in, operatorLabel, valueSpinner });

            }
        });
        group.add(plusBtn);
        radioPanel.add(plusBtn, cc.xy(1, 3));
        regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* := [a-zA-Z]+[a-zA-Z0-9]* \\+ (-?\\d+([\\.,]\\d+)?)$", plusBtn);

        // minus
        JRadioButton minusBtn = new JRadioButton(new AbstractAction("output := input - x") {

            @Override
            public void actionPerformed(ActionEvent e) {
                operatorLabel.setText("-");
                setComponents(new Component[] { out, assignLabel, in, operatorLabel, valueSpinner });

            }
        });
        group.add(minusBtn);
        radioPanel.add(minusBtn, cc.xy(1, 4));
        regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* := [a-zA-Z]+[a-zA-Z0-9]* - (-?\\d+([\\.,]\\d+)?)$", minusBtn);

        // reverse minus
        JRadioButton reverseminusBtn = new JRadioButton(new AbstractAction("output := x - input") {

            @Override
            public void actionPerformed(ActionEvent e) {
                operatorLabel.setText("-");
                setComponents(new Component[] { out, assignLabel, valueSpinner, operatorLabel, in });

            }
        });
        group.add(reverseminusBtn);
        radioPanel.add(reverseminusBtn, cc.xy(1, 5));
        regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* := (-?\\d+([\\.,]\\d+)?) - [a-zA-Z]+[a-zA-Z0-9]*$", reverseminusBtn);

        // The button's doClick runs its action, which shows the matching row. If no pattern
        // matches, for example "a := b * 2", no option is selected and OK returns the rule
        // unchanged.
        for (String regexp : regexpButton.keySet()) {
            if (currentRule.matches(regexp)) {
                regexpButton.get(regexp).doClick();
            }
        }

        // Fills the widgets from the space-separated tokens. Example: "a := b + 1.5" gives out
        // "a", in "b", operator "+" and spinner 1.5. "a := 3 - b" puts 3 in the spinner and "b" in
        // the input chooser, because each operand is tested for an identifier.
        String[] parts = currentRule.split(" ");
        if (parts.length == 3) {
            out.setSelectedKey(parts[0]);
            if (parts[2].matches("(-?\\d+([\\.,]\\d+)?)")) {
                // A comma decimal mark is turned into a dot before parsing, so "2,5" gives 2.5.
                valueSpinner.setValue(Double.parseDouble(parts[2].replace(',', '.')));
            }
        } else if (parts.length == 5) {
            out.setSelectedKey(parts[0]);
            if (parts[2].matches("[a-zA-Z]+[a-zA-Z0-9]*")) {
                in.setSelectedKey(parts[2]);
            } else {
                valueSpinner.setValue(Double.parseDouble(parts[2].replace(',', '.')));
            }
            operatorLabel.setText(parts[3]);
            if (parts[4].matches("[a-zA-Z]+[a-zA-Z0-9]*")) {
                in.setSelectedKey(parts[4]);
            } else {
                valueSpinner.setValue(Double.parseDouble(parts[4].replace(',', '.')));
            }
        }

        // Sizes the dialog after the initial row has been placed.
        pack();

    }

    /**
     * Clears the panel before adding, because the same chooser, label and spinner objects are
     * moved between rows. revalidate and repaint update the panel while the dialog is already
     * visible.
     */
    private void setComponents(Component[] components) {
        this.components = components;
        rule.removeAll();
        for (int i = 0; i < components.length; i++) {
            rule.add(components[i], cc.xy(i + 1, 1));
        }
        rule.revalidate();
        rule.repaint();

    }

    /**
     * Joins the displayed components in order with single spaces. Example: out "a", operator "+",
     * in "b" and spinner 1.5 give "a := b + 1.5". The spinner value is written as plain decimal
     * text rounded to 15 digits, so 2 is written as "2.0". With "-" selected the result is "". A
     * rule of no known form, with no option chosen, stays as it was.
     */
    private String buildCurrentRule() {
        if (components == null) {
            return currentRule;
        }
        String ret = "";
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof AddressChooser) {
                ret += ((AddressChooser) components[i]).getSelectedKey() + " ";
            }
            if (components[i] instanceof JSpinner) {
                ret += RuleBuilderInput.numberText((JSpinner) components[i]) + " ";
            }
            if (components[i] instanceof JLabel) {
                ret += ((JLabel) components[i]).getText() + " ";
            }
        }

        // Removes the space that each part leaves at the end.
        return ret.trim();

    }

    private String getRule() {
        return currentRule;
    }

    /**
     * Returns the edited rule after OK. After Cancel or closing the window it returns the input,
     * or "" when the input was null.
     */
    public static String getRule(String initialRule, AddressPool pool) {
        RuleBuilderOutput dialog = new RuleBuilderOutput(initialRule, pool);
        dialog.setVisible(true);
        return dialog.getRule();
    }

    /**
     * Makes a text-field-sized button whose label is the rule. Clicking it opens the dialog with
     * the current label and shows the result, using the application's shared address pool.
     */
    public static JButton getButton() {
        final JButton btn = new JButton();
        btn.setContentAreaFilled(false);
        btn.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        btn.setBackground(Color.WHITE);
        btn.setFocusPainted(false);
        btn.setPreferredSize(new JTextField().getPreferredSize());
        btn.setAction(new AbstractAction("") {

            @Override
            public void actionPerformed(ActionEvent e) {
                btn.setText(getRule(btn.getText(), CBuilder.getAddressPool()));
            }
        });

        return btn;
    }
}
