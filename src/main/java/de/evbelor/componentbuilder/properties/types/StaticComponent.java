/*
 * Property editor for a component whose look is a single Appearance panel of background and text
 * settings. getData writes the type and the panel's values into the CPanelData map and pushes five
 * display values to the data; setData loads the map back. The static pair converts the same map to
 * and from one appearance child element.
 */
package de.evbelor.componentbuilder.properties.types;

import de.evbelor.componentbuilder.grid.CPanelData;
import de.evbelor.componentbuilder.properties.PropertiesPanel;
import de.evbelor.componentbuilder.properties.types.panels.Appearance;
import de.evbelor.componentbuilder.utils.DataContainerHashMap;

import java.awt.BorderLayout;
import java.util.HashSet;

import org.jdom.DataConversionException;
import org.jdom.Element;

public class StaticComponent extends AbstractComponent {

	private Appearance appearancePanel = new Appearance();

	public StaticComponent() {

		setLayout(new BorderLayout());
		add(appearancePanel, BorderLayout.NORTH);

	}

	public void setDefaults() {

		appearancePanel.setDefaults();
	}

	public int getType() {

		return PropertiesPanel.STATIC_COMPONENT;
	}

	public void getData(CPanelData data) {
		DataContainerHashMap cdata = data.getProperties();

		cdata.setProperty("type", getType());
		appearancePanel.saveData(cdata);
		// The display values are read back from the map just written, so a key saveData removed,
		// such as bgImage for a colour background, is passed as whatever the map returns for a
		// missing key.
		data.setDisplayedParameter(cdata.getPropertyColor("bgColor"), cdata
				.getPropertyString("bgImage"), cdata.getPropertyString("text"),
				cdata.getPropertyString("textFont"), cdata
						.getPropertyColor("textColor"));

	}

	public void setData(CPanelData data) {
		DataContainerHashMap cdata = data.getProperties();

		appearancePanel.loadData(cdata);
	}

	public static void getElementData(Element componentElement, CPanelData data, HashSet<String> usedImages,
			HashSet<String> usedStrings, HashSet<String> usedFonts, HashSet<String> usedAddresses) {
		DataContainerHashMap cdata = data.getProperties();
		
		componentElement.addContent(Appearance.getElement(cdata, usedImages,
				usedStrings, usedFonts));
	}

	public static void setElementData(Element componentElement, CPanelData data) {
		DataContainerHashMap cdata = data.getProperties();

		try {
			// Appearance is read only when initialized parses as true; a non-boolean value is
			// printed and skipped, and the display values below are pushed in every case.
			if (componentElement.getAttribute("initialized")
					.getBooleanValue()) {
				Appearance.setElement(componentElement
						.getChild("appearance"), cdata);
			}
		} catch (DataConversionException e) {
			e.printStackTrace();
		}
		data.setDisplayedParameter(cdata.getPropertyColor("bgColor"), cdata
				.getPropertyString("bgImage"), cdata.getPropertyString("text"),
				cdata.getPropertyString("textFont"), cdata
						.getPropertyColor("textColor"));
	}

}
