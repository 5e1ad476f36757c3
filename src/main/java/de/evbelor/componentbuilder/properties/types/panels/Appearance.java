/*
 * Combines a background chooser and a text chooser into one editor, stacked in a two-row grid.
 * Every operation, from defaults, enabling and map load and save to the static XML conversion, is
 * forwarded to both choosers, background first. Both write their keys into one shared
 * DataContainer or one appearance element.
 */
package de.evbelor.componentbuilder.properties.types.panels;

import de.evbelor.componentbuilder.utils.DataContainer;

import java.awt.GridLayout;
import java.util.HashSet;

import javax.swing.JPanel;

import org.jdom.Element;

public class Appearance extends JPanel {

	private BgChooserPanel bgChooser = new BgChooserPanel();
	private TextChooserPanel textChooser = new TextChooserPanel();

	public Appearance() {

		setLayout(new GridLayout(2, 1));
		add(bgChooser);
		add(textChooser);

	}

	public void setDefaults() {
		bgChooser.setDefaults();
		textChooser.setDefaults();
	}

	/**
	 * Passes the flag only to the two choosers, which decide per control what actually becomes
	 * enabled.
	 */
	public void setEnabled(boolean b) {

		bgChooser.setEnabled(b);
		textChooser.setEnabled(b);
	}

	public void loadData(DataContainer p) {

		bgChooser.loadData(p);
		textChooser.loadData(p);
	}

	public void saveData(DataContainer p) {

		bgChooser.saveData(p);
		textChooser.saveData(p);
	}

	/**
	 * Builds one "appearance" element holding both choosers' attributes, and adds the referenced
	 * images, strings and fonts to the given sets.
	 */
	public static Element getElement(DataContainer p, HashSet<String> usedImages,
			HashSet<String> usedStrings, HashSet<String> usedFonts) {
		Element appearanceElement = new Element("appearance");

		BgChooserPanel.getAttributes(appearanceElement, p, usedImages);
		TextChooserPanel.getAttributes(appearanceElement, p, usedStrings, usedFonts);

		return appearanceElement;
	}

	public static void setElement(Element appearanceElement, DataContainer p) {

		BgChooserPanel.setAttributes(appearanceElement, p);
		TextChooserPanel.setAttributes(appearanceElement, p);
	}

}
