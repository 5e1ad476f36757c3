/*
 * Shows a modal dialog for editing a display text into which placeholders such as
 * "[address;000.00]" are appended. The placeholder is made from the chosen address and from two
 * spinners that give how many zeros come before and after the decimal point. OK only hides the
 * dialog and keeps the edited text. Cancel first restores the original input. getString shows the
 * dialog, waits for it to be hidden, disposes it and returns the text field's content.
 */
package de.evbelor.componentbuilder.utils.builders;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.utils.addresses.AddressChooser;
import de.evbelor.componentbuilder.utils.addresses.AddressPool;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * builds strings like "My Text [10.1.1.1;000.00]" a JTextField that is used for
 * TextComponents
 * 
 * 
 */
public class TextBuilder extends JDialog {

    private AddressChooser address;
    /**
     * Gives the number of integer zeros in the placeholder, from 1 to 15, starting at 1.
     */
    private JSpinner pre = new JSpinner(new SpinnerNumberModel(1, 1, 15, 1));
    /**
     * Gives the number of decimal zeros, from 0 to 10, starting at 2.
     */
    private JSpinner post = new JSpinner(new SpinnerNumberModel(2, 0, 10, 1));
    private JButton insert;
    private JTextField text = new JTextField();

    private JButton btnOk;
    private JButton btnCancel;

    private CellConstraints cc = new CellConstraints();

    /**
     * input is final because the Cancel action uses it to restore the text.
     */
    public TextBuilder(final String input, AddressPool pool) {
        super(JOptionPane.getRootFrame(), true);
        address = new AddressChooser(pool);
        insert = new JButton(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_textbuilder_insert")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Always appends at the end of the text, whatever the caret position.
                text.setText(text.getText() + getCurrentValue());

            }
        });

        btnOk = new JButton(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_textbuilder_ok")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Only hides the dialog, so getString can still read the edited text.
                setVisible(false);
            }
        });

        btnCancel = new JButton(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_textbuilder_cancel")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Puts back the starting text, so getString returns the input unchanged.
                text.setText(input);
                setVisible(false);
            }
        });

        text.setText(input);
        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        JPanel panel = new JPanel(new FormLayout("5dlu,22dlu,6dlu,22dlu,10dlu,22dlu,6dlu,22dlu,5dlu",
                "5dlu,pref,pref,5dlu,pref,5dlu,pref,5dlu,pref,5dlu"));

        panel.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_textbuilder_address"), SwingConstants.CENTER),
                cc.xyw(2, 2, 3));
        panel.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_textbuilder_pre"), SwingConstants.CENTER),
                cc.xy(6, 2));
        panel.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_textbuilder_post"), SwingConstants.CENTER),
                cc.xy(8, 2));

        panel.add(address, cc.xyw(2, 3, 3));
        panel.add(pre, cc.xy(6, 3));
        panel.add(new JLabel(",", SwingConstants.CENTER), cc.xy(7, 3));
        panel.add(post, cc.xy(8, 3));
        // Spans columns 4 to 6, so the button sits centred under the address and digit fields.
        panel.add(insert, cc.xyw(4, 5, 3));
        panel.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_textbuilder_text")), cc.xy(2, 7));
        panel.add(text, cc.xyw(3, 7, 7));
        panel.add(btnOk, cc.xyw(2, 9, 3));
        panel.add(btnCancel, cc.xyw(6, 9, 3));

        container.add(panel, BorderLayout.NORTH);
        pack();
    }

    /**
     * Appends the chooser through its string form, then the zero pattern. Example: pre 3 and post
     * 2 give "[addr;000.00]"; pre 1 and post 0 give "[addr;0]" with no dot.
     */
    private String getCurrentValue() {
        StringBuffer val = new StringBuffer();
        val.append("[");
        val.append(address);
        val.append(";");
        // The spinner model holds integers, so getValue returns an Integer.
        for (int i = 0; i < (Integer) pre.getValue(); i++) {
            val.append("0");
        }
        int tmp = (Integer) post.getValue();
        // The dot is written only when there is at least one decimal zero.
        if (tmp > 0) {
            val.append(".");
        }
        for (int i = 0; i < tmp; i++) {
            val.append("0");
        }

        val.append("]");
        return val.toString();
    }

    public String getCurrentString() {
        return text.getText();
    }

    /**
     * The dialog is modal, so setVisible blocks until OK or Cancel hides it; it is then disposed.
     */
    public static String getString(String initalValue) {
        TextBuilder text = new TextBuilder(initalValue, CBuilder.getAddressPool());
        text.setVisible(true);
        text.dispose();
        // The field can still be read after dispose because dispose frees only the window's native
        // resources.
        return text.getCurrentString();
    }
}
