/*
 * Holds a control's mode settings as string properties and converts them to and from a JDOM rule
 * element. getElementData writes the name and flags, and for initialized rules also onpress and
 * onrelease children, keepValue and the appearance states, while collecting the addresses found in
 * the name and actions into usedAddresses. setElementData reads the same layout back, using the
 * same initialized check, so an uninitialized rule round-trips as just its four attributes.
 */
package de.evbelor.componentbuilder.properties.types.rules;

import de.evbelor.componentbuilder.properties.types.panels.AppearancePanel;
import de.evbelor.componentbuilder.utils.DataContainerHashMap;

import java.util.ArrayList;
import java.util.HashSet;

import org.jdom.Element;

/**
 * Class to save mode informations for a control.
 * 
 */
public class ControlRule extends AbstractRule {

	/**
	 * Rules made here are fixed: their name can't be edited and they can't be deleted, overriding
	 * the defaults set by the superclass constructor.
	 */
	public ControlRule(String name) {
		super();
		setProperty("name", name);
		setNameable(false);
		setDeletable(false);
	}

	public ControlRule() {
		super();
		this.setProperty("name", "");
	}

	@Override
	public Object clone() {
		// A fresh ControlRule receives a serialized deep copy of these properties, so editing the
		// copy leaves this rule untouched.
		return super.clone(new ControlRule());
	}

	@Override
	public DataContainerHashMap getRuleData() {
		DataContainerHashMap dcHash = new DataContainerHashMap();
		dcHash.putAll(props);
		return dcHash;
	}

	@Override
	public void setRuleData(DataContainerHashMap dcHash) {
		// Merges rather than replaces: keys missing from dcHash keep their current values.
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
		// Only space-separated tokens that start with a letter and hold just letters and digits
		// count, so a name "lamp 1a b2" adds lamp and b2 but not 1a.
		getAddresses(data.getPropertyString("name"), usedAddresses);
		Element e = new Element("rule");
		e.setAttribute("deletable", data.getPropertyString("deletable"));
		e.setAttribute("nameable", data.getPropertyString("nameable"));
		e.setAttribute("name", data.getPropertyString("name"));
		e.setAttribute("initialized", data.getPropertyString("initialized"));

		// parseBoolean treats a missing or non-"true" value as false, leaving such rules with only
		// the four attributes above.
		if (Boolean.parseBoolean(data.getPropertyString("initialized"))) {
			Element action;

			getAddresses(data.getPropertyString("onPress"), usedAddresses);
			getAddresses(data.getPropertyString("onRelease"), usedAddresses);

			action = new Element("onpress");
			action.setAttribute("index", "0");
			action.setAttribute("action",
					data.getPropertyString("onPress"));
			e.addContent(action);

			action = new Element("onrelease");
			action.setAttribute("index", "0");
			action.setAttribute("action",
					data.getPropertyString("onRelease"));
			e.addContent(action);

			e.setAttribute("keepValue", data.getPropertyString("keepValue"));

			AppearancePanel
					.getElementData(
							e,
							(ArrayList) data.getPropertyObject("state"),
							usedImages,
							usedStrings, usedFonts);
		}
		return e;
	}

	/**
	 * Reads the data from the element into the given map.
	 */
	public static void setElementData(Element e, DataContainerHashMap data) {
		data.setProperty("deletable", e.getAttributeValue("deletable"));
		data.setProperty("nameable", e.getAttributeValue("nameable"));
		data.setProperty("initialized", e.getAttributeValue("initialized"));
		data.setProperty("name", e.getAttributeValue("name"));

		// When initialized is true the element must carry onpress and onrelease children, since
		// the getChild results are used without a check.
		if (Boolean.parseBoolean(data.getPropertyString("initialized"))) {
			data.setProperty("onPress", e.getChild("onpress")
					.getAttributeValue("action"));
			data.setProperty("onRelease", e.getChild("onrelease")
					.getAttributeValue("action"));

			data.setProperty("keepValue", e.getAttributeValue("keepValue"));

			ArrayList appears = new ArrayList();
			AppearancePanel.setElementData(e, appears);

			data.setProperty("state", appears);
		}
	}
}
