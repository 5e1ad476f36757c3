/*
 * Shows every string of a StringPool in a list and lets the user edit the selected string's text
 * or insert an address placeholder built from a chosen address and digit counts. The pane
 * registers itself as a listener on the pool, so strings created by the add button come back
 * through stringAdded, which appends and selects them. Selecting a row loads its text into the
 * text field and sets whether it may be edited. When the field loses focus, its text is written
 * back into the selected StringObject and every pool listener is told of the change.
 */
package de.evbelor.componentbuilder.utils.strings;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.utils.addresses.AddressChooser;
import de.evbelor.componentbuilder.utils.addresses.AddressPool;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel  helps to manage a {@link StringPool}.
 * 
 *
 */

public class StringPoolPane extends JPanel implements StringPoolListener {
	private StringPool stringPool;
	private DefaultListModel stringModel = new DefaultListModel();
	private JList stringList = new JList(stringModel);
	private JButton addString;
	private AddressChooser address;
	/**
	 * Number of zeros placed before the decimal point in an inserted placeholder, from 1 to 15.
	 */
	private JSpinner pre = new JSpinner(new SpinnerNumberModel(1,1,15,1));
	/**
	 * Number of zeros after the decimal point, from 0 to 10; at 0 getCurrentValue writes no point
	 * at all.
	 */
	private JSpinner post = new JSpinner(new SpinnerNumberModel(2,0,10,1));
	private JButton insert;
	private JTextField text = new JTextField();
	private CellConstraints cc = new CellConstraints();
	private StringObject currentString;
	
	/**
	 * Creates a panel to manage the given <code>stringPool</code>.
	 * Offers fields to create new strings by choosing an address,
	 * its format and inserting it to the current string.
	 * @param stringPool the StringPool to manage.
	 * @param pool the address pool to get the addressses from.
	 */
	public StringPoolPane(StringPool stringPool, AddressPool pool) {
		this.stringPool = stringPool;
		stringPool.addStringPoolListener(this);
		address = new AddressChooser(pool);
		
		stringList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only the final event of a selection change is handled; when the selection is
				// cleared, for example by refreshStrings emptying the model, currentString becomes
				// null and the field keeps its old text.
				if (!e.getValueIsAdjusting()) {
					currentString = (StringObject) stringList.getSelectedValue();
					if (currentString != null) {
						text.setText(currentString.getString());
						text.setEditable(currentString.isEditable());
						insert.setEnabled(currentString.isEditable());
					}
				}
			}
		});
		
		this.addString = new JButton(new AbstractAction(CBuilder.getResourceBundle().
				getString("string_add_string")) {
			public void actionPerformed(ActionEvent pE) {
				StringPoolPane.this.stringPool.addNewString(CBuilder.getResourceBundle().
						getString("string_new_string"));
			}
		});
		
		stringList.setCellRenderer(new ListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) {
				StringObject c = (StringObject) value;
				// A new label is built on every call, showing the key before the text, while the
				// tooltip shows only the text.
				JLabel l = new JLabel(c.getKey() + ": " + c.getString());
				l.setToolTipText(c.toString());
				// The selected row takes the list's selection colours.
				l.setOpaque(isSelected);
				// The background is always the selection colour, but it is painted only when the
				// label is opaque, which happens only for the selected row.
				l.setBackground(list.getSelectionBackground());
				l.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
				return l;
			}
		});
		
		setLayout(new FormLayout("5dlu,80dlu,5dlu,pref,5dlu",
				"5dlu,pref,5dlu,pref,5dlu,fill:0dlu:grow,5dlu,pref,5dlu"));
		// The list spans rows 2 to 6, including the growing row, so it takes the leftover height,
		// and the add button sits below it.
		add(new JScrollPane(stringList), cc.xywh(2, 2, 1, 5));
		add(addString, cc.xy(2, 8));
		
		this.insert = new JButton(new AbstractAction(CBuilder.getResourceBundle().
				getString("string_ins_val")) {
			public void actionPerformed(ActionEvent pE) {
				// The placeholder is spliced in at the caret: with text "ab", caret 1 and value
				// "[x;0.00]", the field becomes "a[x;0.00]b". The StringObject itself is only
				// updated by the focus-lost handler.
				int pos = text.getCaretPosition();
				String old = text.getText();
				text.setText(old.substring(0, pos) + getCurrentValue() + old.substring(pos));
				text.requestFocus();
			}
		});
		
		this.text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Listeners include this pane, whose stringChanged repaints the list so the row
				// shows the new text.
				currentString.setString(text.getText());
				StringPoolPane.this.stringPool.notifyListenersChanged(currentString);
			}
		});
		
		// --------------------VALUE-PANEL-----------------------------
		JPanel valuePanel = new JPanel(
				new FormLayout(
						"5dlu, 40dlu, 5dlu, 75dlu, 5dlu",
						"5dlu,pref,5dlu,pref,5dlu,pref,5dlu,pref,5dlu"
						));
		valuePanel.setBorder(BorderFactory.createTitledBorder(CBuilder.getResourceBundle().
				getString("string_value")));
		valuePanel.add(new JLabel(CBuilder.getResourceBundle().
				getString("string_adr")), cc.xy(2, 2));
		valuePanel.add(address, cc.xy(4, 2));
		
		JLabel preLabel = new JLabel(CBuilder.getResourceBundle().
				getString("string_pre"));
		preLabel.setToolTipText(CBuilder.getResourceBundle().getString("string_pre_tt"));
		valuePanel.add(preLabel, cc.xy(2, 4));
		valuePanel.add(pre, cc.xy(4, 4));
		
		JLabel postLabel = new JLabel(CBuilder.getResourceBundle().getString("string_post"));
		postLabel.setToolTipText(CBuilder.getResourceBundle().getString("string_post_tt"));
		valuePanel.add(postLabel, cc.xy(2, 6));
		valuePanel.add(post, cc.xy(4, 6));
		
		valuePanel.add(this.insert, cc.xyw(2, 8, 3));
		add(valuePanel, cc.xy(4, 2));
		
		// ---------------------TEXT-PANEL------------------------------
		JPanel textPanel = new JPanel(
				new FormLayout(
						"5dlu,fill:pref:grow,5dlu",
						"5dlu,pref,5dlu"
						));
		textPanel.setBorder(BorderFactory.createTitledBorder(CBuilder.getResourceBundle().
				getString("string_text")));
		textPanel.add(text, cc.xy(2, 2));
		add(textPanel, cc.xy(4, 4));
		
		// This must come last: selecting the first row runs the selection listener, which calls
		// insert.setEnabled, and insert is created only above.
		refreshStrings();
	}
	
	/**
	 * Returns the currently to insert string value 
	 * @return the current string that may be inserted to a string
	 * to display an address value. 
	 */
	private String getCurrentValue() {
		// Builds "[", the address chooser's string form, ";", the pre zeros, an optional point and
		// the post zeros, then "]". With pre 1 and post 2 the tail is ";0.00]", and with pre 3 and
		// post 0 it is ";000]". This is the bracket form that StringPool.getAddresses scans for.
		StringBuffer s = new StringBuffer();
		
		s.append("[");
		s.append(address);
		s.append(";");
		int p = ((Integer) pre.getValue()).intValue();
		for (int i = 0; i < p; i++) {
			s.append("0");
		}
		int po = ((Integer) post.getValue()).intValue();
		if (po > 0) s.append(".");
		for (int i = 0; i < po; i++) {
			s.append("0");
		}
		s.append("]");
		return s.toString();
		
	}
	
	/**
	 * Gets all strings out of the StringPool to show them.
	 */
	public void refreshStrings() {
		stringModel.removeAllElements();
		
		Iterator<StringObject> it = stringPool.getStringSet().iterator();
		while (it.hasNext()) {
			stringModel.addElement(it.next());
		}
		
		// The pool's values come from a HashMap, so the first row is not necessarily the default
		// string.
		if (stringModel.getSize() > 0) stringList.setSelectedIndex(0);
	}

	/**
	 * Adds the given String-object to stringList and sets it as current.
	 * @param s the new String-object.
	 */
	public void stringAdded(StringObject s) {
		stringModel.addElement(s);
		// Selecting with scrolling on makes the new row visible and, through the selection
		// listener, loads its text into the field.
		stringList.setSelectedValue(s, true);
	}

	/**
	 * Invokes <code>repaint()</code> and <code>revalidate()</code>
	 * of stringList.
	 */
	public void stringChanged(StringObject s) {
		stringList.repaint();
		stringList.revalidate();
	}
}
