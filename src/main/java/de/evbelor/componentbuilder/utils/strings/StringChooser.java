package de.evbelor.componentbuilder.utils.strings;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/** 
 * This panel offers a JComboBox to choose a String to edit.
 * It listens on changes to {@link de.evbelor.componentbuilder.utils.strings.StringPool}.
 * 
 *
 */
public class StringChooser extends JPanel implements StringPoolListener {
	private StringPool sp;
	private JComboBox cb = new JComboBox();

	/**
	 * Creates a new <code>StringChooser</code> for a JComboBox and fills it
	 * with the given initial <code>pStringPool</code>. Listens for changes.
	 * 
	 * @param pStringPool
	 *            StringPool that represents the current state
	 */
	public StringChooser(StringPool pStringPool) {
		// The chooser registers itself with the pool and never removes itself in this class.
		sp = pStringPool;
		pStringPool.addStringPoolListener(this);

		this.setLayout(new BorderLayout());
		this.add(cb, BorderLayout.CENTER);
		refreshStrings();
	}

	/**
	 * Set the chooser to choose given string key
	 * 
	 * @param pKey
	 *            key of entry in StringPool
	 */
	public void setCurrentKey(String pKey) {
		// StringObject has no equals, so selection works only because the pool's own instances are
		// the combo items.
		cb.setSelectedItem(sp.getString(pKey));
	}

	/**
	 * Returns key of currently selected string
	 * 
	 * @return currently selected string key
	 */
	public String getCurrentKey() {
		// The combo only ever holds StringObjects, so the cast holds whenever an item is selected.
		return ((StringObject) cb.getSelectedItem()).getKey();
	}

	/**
	 * Refreshes all Stings to reflect current state
	 */
	public void refreshStrings() {
		cb.removeAllItems();
		for (StringObject o : sp.getStringSet()) {
			cb.addItem(o);
		}
	}

	/**
	 * Adds the new StringObject to internal JComboBox
	 * 
	 * @param pEntry
	 *            StringObject that was added to StringPool
	 */
	public void stringAdded(StringObject pEntry) {
		cb.addItem(pEntry);
	}

	/**
	 * Refreshes internal JComboBox
	 * 
	 * @param pEntry
	 *            StringObject that was changed in StringPool
	 */
	public void stringChanged(StringObject pEntry) {
		// The items are the pool's objects, so edited text shows after a repaint through toString.
		cb.revalidate();
		cb.repaint();
	}
}
