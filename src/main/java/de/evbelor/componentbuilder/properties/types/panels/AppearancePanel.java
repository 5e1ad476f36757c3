/*
 * Edits three mouse-dependent appearances, standard, hover and pressed, with a single Appearance
 * editor. Each state's values live in its own map in rules and its on/off flag in activated, while
 * currentIndex names the state the editor shows. Selecting another state in the combo saves the
 * editor into the current map before loading the next one, so edits survive switching. State 0 is
 * kept active and its checkbox disabled. getData and setData exchange the three maps with a list;
 * the static methods turn that list into three appearance elements and back.
 */
package de.evbelor.componentbuilder.properties.types.panels;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.utils.DataContainerHashMap;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdom.DataConversionException;
import org.jdom.Element;

public class AppearancePanel extends JPanel {

	/**
	 * Index 0 is the standard state, which starts active; hover and pressed start off.
	 */
	private boolean[] activated = { true, false, false };

	private JComboBox appearance = new JComboBox(
			new String[] {
					CBuilder.getResourceBundle().getString(
							"cbuilder_appearance_mouse_standard"),
					CBuilder.getResourceBundle().getString(
							"cbuilder_appearance_mouse_hover"),
					CBuilder.getResourceBundle().getString(
							"cbuilder_appearance_mouse_pressed") });
	private JCheckBox activateAppearance = new JCheckBox();
	private Appearance appearancePanel = new Appearance();
	
	private JScrollPane sp = new JScrollPane(appearancePanel);

	/**
	 * One map per state, indexed like the combo; null until setDefaults or setData fills them.
	 */
	private DataContainerHashMap[] rules = new DataContainerHashMap[3];

	/**
	 * State whose values the editor shows; saves go into rules[currentIndex].
	 */
	int currentIndex = 0;

	public AppearancePanel() {

		super(new BorderLayout());

		setBorder(BorderFactory.createTitledBorder(CBuilder
				.getResourceBundle().getString("cbuilder_appearance")));

		JPanel topPanel = new JPanel(new FormLayout("5dlu,60dlu,5dlu,60dlu,5dlu",
				"5dlu, pref, 5dlu, pref, 5dlu"));

		topPanel.add(new JLabel(CBuilder.getResourceBundle().getString(
				"cbuilder_appearance")), new CellConstraints(2, 2));
		topPanel.add(appearance, new CellConstraints(4, 2));
		topPanel.add(new JLabel(CBuilder.getResourceBundle().getString(
				"cbuilder_appearance_activate")), new CellConstraints(2, 4));
		topPanel.add(activateAppearance, new CellConstraints(4, 4));

		add(topPanel, BorderLayout.NORTH);
		add(sp, BorderLayout.CENTER);

		appearance.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// Swing sends a deselect and a select event per change: the first call saves the
				// old state and loads the new, the second only saves the freshly loaded values
				// back and reloads them.
				setAppearance(appearance.getSelectedIndex(), true);

			}

		});

		activateAppearance.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// Applies the box to the state shown; setting the box in code also comes through
				// here.
				setActivated(activateAppearance.isSelected());

			}

		});

	}

	public void setDefaults() {

		// Each map receives the editor's default values, so all three states start equal.
		appearancePanel.setDefaults();
		rules[0] = new DataContainerHashMap();
		rules[1] = new DataContainerHashMap();
		rules[2] = new DataContainerHashMap();
		
		appearancePanel.saveData(rules[0]);
		appearancePanel.saveData(rules[1]);
		appearancePanel.saveData(rules[2]);
		
		activated[0] = true;
		activated[1] = false;
		activated[2] = false;
		currentIndex = 0;
		
		appearance.setSelectedIndex(0);
		activateAppearance.setEnabled(activated[0]);
		setAppearance(0, false);
	}

	/**
	 * Example: leaving hover for pressed saves the editor into rules[1], then shows rules[2] with
	 * its own activated flag.
	 */
	private void setAppearance(int i, boolean save) {
		if (save) {
			appearancePanel.saveData(rules[currentIndex]);
		}
		currentIndex = i;
		
		// The reset is needed because a map lacks keys saveData removed, such as bgColor for a
		// transparent background; loading alone would leave the previous state's value in that
		// field.
		appearancePanel.setDefaults();
		appearancePanel.loadData(rules[currentIndex]);
		setActivated(activated[currentIndex]);
		// State 0 cannot be switched off: its box is forced on and disabled.
		if (i == 0) {
			activateAppearance.setEnabled(false);
			activateAppearance.setSelected(true);
		} else {
			activateAppearance.setEnabled(true);
			activateAppearance.setSelected(activated[currentIndex]);
		}
	}

	/**
	 * Greys the editor out for an inactive state and records the flag for the state shown.
	 */
	private void setActivated(boolean b) {
		appearancePanel.setEnabled(b);
		activated[currentIndex] = b;
	}

	public void getData(ArrayList<DataContainerHashMap> list) {
		// Empties the caller's list, then appends the panel's own three maps, not copies, so later
		// saves here change the maps in that list.
		list.removeAll(list);
		
		// Captures unsaved edits of the state shown, which otherwise reach its map only on the
		// next switch.
		appearancePanel.saveData(rules[currentIndex]);
		
		for (int i = 0; i < 3; i++) {
			rules[i].setProperty("activated", activated[i]);
			list.add(rules[i]);
		}

	}

	public void setData(ArrayList<DataContainerHashMap> list) {

		// The list must hold at least three maps in state order; the panel adopts those map
		// objects.
		for (int i = 0; i < 3; i++) {
			rules[i] = list.get(i);
			activated[i] = rules[i].getPropertyBoolean("activated");
		}

		// Switches to state 0 directly instead of through a saving setAppearance, so the editor's
		// previous values cannot overwrite the adopted rules[0].
		currentIndex = 0;
		activateAppearance.setEnabled(false);
		activateAppearance.setSelected(true);
		setActivated(true);
		
		appearancePanel.setDefaults();
		appearancePanel.loadData(rules[0]);
		// The combo follows to state 0; its listener only saves the loaded state back into itself.
		appearance.setSelectedIndex(0);
	}

	public static void getElementData(Element parentElement, ArrayList<DataContainerHashMap> list,
			HashSet<String> usedImages, HashSet<String> usedStrings, HashSet<String> usedFonts) {
		
		for (int i = 0; i < 3; i++) {
			Element appearanceElement = Appearance.getElement(
					list.get(i), usedImages, usedStrings, usedFonts); 
			// Example: the hover map becomes an appearance element with state 1 and its activated
			// flag as text.
			appearanceElement.setAttribute("state", ""+i);
			appearanceElement.setAttribute("activated", list.get(i).getPropertyString("activated"));
			parentElement.addContent(appearanceElement);
		}

	}

	@SuppressWarnings("unchecked")
	public static void setElementData(Element parentElement, ArrayList<DataContainerHashMap> list) {
		// The list is refilled only when initialized parses as true; a conversion failure in any
		// attribute ends reading silently and keeps the entries read so far.
		list.removeAll(list);
		try {
			if (parentElement.getAttribute("initialized").getBooleanValue()) {
				
				List l = parentElement.getChildren("appearance");
				Iterator it = l.iterator();
				while (it.hasNext()) {
					Element e = (Element) it.next();
					int state = e.getAttribute("state").getIntValue();
					
					DataContainerHashMap p = new DataContainerHashMap();
					p.setProperty("activated", e.getAttributeValue("activated"));
					Appearance.setElement(e,p);
					
					// Inserts at the state index, so no state may exceed the current list size;
					// document order 0, 1, 2 yields list positions 0, 1, 2. activated stays the
					// attribute text.
					list.add(state, p);
					
				}
				
			}
		} catch (DataConversionException e1) {
		}
	}

}
