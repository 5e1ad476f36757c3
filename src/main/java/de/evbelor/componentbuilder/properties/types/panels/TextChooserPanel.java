package de.evbelor.componentbuilder.properties.types.panels;

import com.jgoodies.forms.layout.CellConstraints;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.utils.DataContainer;
import de.evbelor.componentbuilder.utils.fonts.FontChooser;
import de.evbelor.componentbuilder.utils.strings.StringChooser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;

import org.jdom.Element;

/**
 * Represents a panel for choosing a text, text color and a font for a text.
 * 
 */
public class TextChooserPanel extends AbstractPanel {
	private StringChooser textField = new StringChooser(CBuilder
			.getStringPool());
	private FontChooser fontChooser = new FontChooser(CBuilder.getFontPool());
	/**
	 * The button's background holds the chosen text color; getColor and setColor read and write
	 * it.
	 */
	private JButton textColor = new JButton();

	/**
	 * Creates a text chooser panel.
	 */
	public TextChooserPanel() {
		super(CBuilder.getResourceBundle().getString(
				"cbuilder_textchooser"));

		textColor.setFocusPainted(false);
		textColor.setAction(new AbstractAction(CBuilder.getResourceBundle()
				.getString("cbuilder_textchooser_choosecolor")) {
			public void actionPerformed(ActionEvent e) {
				Color col = JColorChooser.showDialog(TextChooserPanel.this,
						CBuilder.getResourceBundle().getString(
								"cbuilder_textchooser_color"),
						textColor.getBackground());
				// showDialog returns null when the user cancels, so the previous color is kept.
				if (col != null)
					textColor.setBackground(col);
			}
		});

		this.add(new JLabel(CBuilder.getResourceBundle().getString(
				"cbuilder_textchooser_text")),
				new CellConstraints(2, 2));
		this.add(textField, new CellConstraints(4, 2));
		this.add(new JLabel(CBuilder.getResourceBundle().getString(
				"cbuilder_textchooser_font")),
				new CellConstraints(2, 4));
		this.add(fontChooser, new CellConstraints(4, 4));
		this.add(new JLabel(CBuilder.getResourceBundle().getString(
				"cbuilder_textchooser_color")),
				new CellConstraints(2, 6));
		this.add(textColor, new CellConstraints(4, 6));
	}

	/**
	 * Resets text, font and color.
	 */
	public void setDefaults() {
		// Both the text and the font fall back to the "default" key, and the color to black.
		textField.setCurrentKey("default");
		fontChooser.setCurrentKey("default");
		textColor.setBackground(Color.BLACK);
	}

	/**
	 * @return the key for the text of the text field
	 */
	public String getTextKey() {
		return textField.getCurrentKey();
	}

	/**
	 * Sets the key in the text field.
	 * 
	 * @param key
	 *            new key for the text
	 */
	public void setTextKey(String key) {
		textField.setCurrentKey(key);
	}

	/**
	 * @return the key for the text font
	 */
	public String getFontKey() {
		return fontChooser.getCurrentKey();
	}

	/**
	 * Sets the key in the FontChooser.
	 * 
	 * @param key
	 *            new key for the font
	 */
	public void setTextFontkey(String key) {
		fontChooser.setCurrentKey(key);
	}

	/**
	 * @return the color of the text
	 */
	public Color getColor() {
		return textColor.getBackground();
	}

	/**
	 * Sets the text color.
	 * 
	 * @param color
	 *            new color for the text
	 */
	public void setColor(Color color) {
		textColor.setBackground(color);
	}

	/**
	 * Reads "text", "textFont" and "textColor" in that order. A NullPointerException stops the
	 * rest silently, so fields set before the failing one keep their new values and later ones
	 * keep their old values.
	 */
	public void loadData(DataContainer data) {
		try {
			setTextKey(data.getPropertyString("text"));
			setTextFontkey(data.getPropertyString("textFont"));
			setColor(data.getPropertyColor("textColor"));
		} catch (NullPointerException ex) {
		}
	}

	/**
	 * The property names must match those read by loadData and by the static attribute methods
	 * below.
	 */
	public void saveData(DataContainer data) {
		data.setProperty("text", getTextKey());
		data.setProperty("textFont", getFontKey());
		data.setProperty("textColor", getColor());
	}

	/**
	 * Fills the given Element with the required attributes.
	 * 
	 * @param e
	 *            element for the new attributes
	 * @param data
	 *            hold and store the data
	 * @param keys
	 *            list for all used text keys
	 * @param fontKeys
	 *            list for all used font descriptors
	 */
	public static void getAttributes(Element e, DataContainer data,
			HashSet keys, HashSet fontKeys) {
		// Works only on the container, not on this panel's widgets; the color is written in its
		// string form.
		e.setAttribute("text", data.getPropertyString("text"));
		e.setAttribute("textFont", data.getPropertyString("textFont"));
		e.setAttribute("textColor", data.getPropertyString("textColor"));

		// Records the used text and font keys for the caller; a key used twice is stored once in
		// the set.
		keys.add(data.getPropertyString("text"));
		fontKeys.add(data.getPropertyString("textFont"));
	}

	/**
	 * Reads the given Element and fills the DataContainer of this Panel.
	 * 
	 * @param e
	 *            element with the required data
	 * @param data
	 *            store the data from the element
	 */
	public static void setAttributes(Element e, DataContainer data) {
		// Attribute values are copied as plain strings; a missing attribute gives null.
		data.setProperty("text", e.getAttributeValue("text"));
		data.setProperty("textFont", e.getAttributeValue("textFont"));
		data.setProperty("textColor", e.getAttributeValue("textColor"));
	}
}
