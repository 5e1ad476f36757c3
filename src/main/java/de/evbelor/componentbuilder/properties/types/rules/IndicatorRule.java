package de.evbelor.componentbuilder.properties.types.rules;

import de.evbelor.componentbuilder.properties.types.panels.Appearance;
import de.evbelor.componentbuilder.utils.DataContainerHashMap;

import java.util.HashSet;

import org.jdom.Element;

public class IndicatorRule extends AbstractRule {
	public IndicatorRule(String name) {
		super();
		this.setProperty("name", name);
		this.setNameable(false);
		this.setDeletable(false);
	}

	/**
	 * Unlike the named constructor, no name property is set here.
	 */
	public IndicatorRule() {
		super();
	}

	@Override
	public Object clone() {
		return super.clone(new IndicatorRule());
	}

	@Override
	public DataContainerHashMap getRuleData() {
		DataContainerHashMap dcHash = new DataContainerHashMap();
		dcHash.putAll(props);
		return dcHash;
	}

	@Override
	public void setRuleData(DataContainerHashMap dcHash) {
		this.props.putAll(dcHash);
	}

	/**
	 * Converts the data to an XML-Element.
	 * 
	 * @param data
	 *            database data of the rule
	 * @param usedImages
	 *            used image descriptors
	 * @param usedStrings
	 *            used text keys
	 * @param usedFonts
	 *            used font descriptors
	 * @param usedAddresses
	 *            used addresses in the rule
	 * @return filled XML{@link Element}
	 */
	public static Element getElementData(DataContainerHashMap data,
			HashSet<String> usedImages, HashSet<String> usedStrings,
			HashSet<String> usedFonts, HashSet<String> usedAddresses) {
		getAddresses(data.getPropertyString("name"), usedAddresses);

		Element e = new Element("rule");
		e.setAttribute("deletable", data.getPropertyString("deletable"));
		e.setAttribute("nameable", data.getPropertyString("nameable"));
		e.setAttribute("initialized", data.getPropertyString("initialized"));
		e.setAttribute("name", data.getPropertyString("name"));

		// An indicator has a single appearance, always exported as state "0" and activated.
		if (Boolean.parseBoolean(data.getPropertyString("initialized"))) {
			Element ap = Appearance
					.getElement(data, usedImages, usedStrings, usedFonts);
			ap.setAttribute("state", "0");
			ap.setAttribute("activated", "true");
			e.addContent(ap);
		}

		return e;
	}

	/**
	 * Reads the data from the element into the given map.
	 */
	public static void setElementData(Element e, DataContainerHashMap data) {
		// Raw attribute strings are stored with put and may be null. The initialized value must be
		// stored before the check below reads it.
		data.put("deletable", e.getAttributeValue("deletable"));
		data.put("nameable", e.getAttributeValue("nameable"));
		data.put("initialized", e.getAttributeValue("initialized"));
		data.put("name", e.getAttributeValue("name"));

		if (Boolean.parseBoolean(data.getPropertyString("initialized"))) {
			// A configured rule requires an "appearance" child element.
			Appearance.setElement(e.getChild("appearance"), data);
		}
	}
}
