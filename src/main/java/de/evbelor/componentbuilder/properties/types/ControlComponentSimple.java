/*
 * Editor for the simple control type: two buttons whose text holds the on-press and on-release
 * action strings, plus an AppearancePanel for the look. getData and setData copy the two strings
 * through the data's properties and let the appearance panel handle the rules list. getData and
 * setElementData then make the first rule the displayed appearance. The static getElementData and
 * setElementData pair writes the strings as onpress and onrelease child elements, records the
 * addresses used in them and passes the appearance rules to AppearancePanel.
 */
package de.evbelor.componentbuilder.properties.types;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.grid.CPanelData;
import de.evbelor.componentbuilder.properties.PropertiesPanel;
import de.evbelor.componentbuilder.properties.types.panels.AppearancePanel;
import de.evbelor.componentbuilder.properties.types.rules.AbstractRule;
import de.evbelor.componentbuilder.utils.DataContainerHashMap;
import de.evbelor.componentbuilder.utils.builders.RuleBuilderOutput;

import java.awt.BorderLayout;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdom.Element;

@SuppressWarnings("serial")
public class ControlComponentSimple extends AbstractComponent {

	//which bytes are allowed for this combination
	// bit 2^0 is high byte of groupaddress
	public final static boolean[] EIS_ENABLED_INDICATOR = {
		true, 	//size 1
		true, 	//size 1 complemented
		false, 	//BOOLEAN
		true,	//UnsignedCharacter
		true,	//SignedCharacter
		true,	//UnsignedInteger
		true,	//SignedInteger
		false,	//IEEEFloat
		false,	//Float_64
		true,	//UnsignedLong
		true,	//SignedLong
		true,	//Time
		false,	//Date
		false,	//Array or String
		false,	//unknown
		false	//unknown
	};
	
	//which bytes are allowed for this combination
	// bit 2^0 is high byte of groupaddress
	public final static boolean[] EIS_ENABLED_CONTROL = {
		false, 	//size 1
		true, 	//size 1 complemented
		false, 	//BOOLEAN
		false,	//UnsignedCharacter
		false,	//SignedCharacter
		true,	//UnsignedInteger
		true,	//SignedInteger
		false,	//IEEEFloat
		false,	//Float_64
		true,	//UnsignedLong
		true,	//SignedLong
		true,	//Time
		false,	//Date
		false,	//Array or String
		false,	//unknown
		false	//unknown
	};

	
	/**
	 * Buttons made by RuleBuilderOutput; their text is the stored action string for press and for
	 * release.
	 */
	private JButton onPress = RuleBuilderOutput.getButton();
	private JButton onRelease = RuleBuilderOutput.getButton();
	/**
	 * Holds the appearance settings, read from and written to the data's rules list.
	 */
	private AppearancePanel appearance = new AppearancePanel();

	public ControlComponentSimple() {
		super();


		JPanel simple = new JPanel();
		simple.setBorder(BorderFactory
				.createTitledBorder(CBuilder.getResourceBundle().getString("cbuilder_config_scontrol_basic")));
		// Two rows, each with a label in column 2 and a button in column 4, using the shared
		// column spec.
		simple.setLayout(new FormLayout(IComponent.FORMLAYOUT_COLUMN_CONSTRAINTS,
				"5dlu,pref,5dlu,pref,5dlu,"));
		simple.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_config_scontrol_onpress")), new CellConstraints(2, 2));
		simple.add(onPress, new CellConstraints(4, 2));
		simple.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_config_scontrol_onrelease")), new CellConstraints(2, 4));
		simple.add(onRelease, new CellConstraints(4, 4));
		
		JPanel appPanel = new JPanel(new BorderLayout());
		appPanel.setBorder(BorderFactory
				.createTitledBorder(CBuilder.getResourceBundle().getString("cbuilder_config_scontrol_appearance")));

		
		setLayout(new BorderLayout());
		add(simple, BorderLayout.NORTH);
		add(new JScrollPane(appearance), BorderLayout.CENTER);

	}
	
	/**
	 * Empties both action strings and resets the appearance panel.
	 */
	@Override
	public void setDefaults() {
		onPress.setText("");
		onRelease.setText("");
		appearance.setDefaults();
	}
	
	@Override
	public int getType(){
		return PropertiesPanel.CONTROL_COMPONENT_SIMPLE;
	}

	/**
	 * Stores the type and both action strings, lets the appearance panel fill grid.getRules(),
	 * then shows its first entry; that list must hold at least one rule by then, or get(0) throws.
	 */
	@Override
	public void getData(CPanelData grid) {
		DataContainerHashMap dataMap = grid.getProperties();

		dataMap.setProperty("type", getType());
		dataMap.setProperty("onPress", onPress.getText());
		dataMap.setProperty("onRelease", onRelease.getText());

		appearance.getData(grid.getRules());
	
		grid.setDisplayedAppearance(grid.getRules().get(0));

	}

	/**
	 * Reads back both strings and hands the rules list to the appearance panel; unlike getData it
	 * leaves the displayed appearance as it is.
	 */
	@Override
	public void setData(CPanelData grid) {
		DataContainerHashMap dataMap = grid.getProperties();

		onPress.setText(dataMap.getPropertyString("onPress"));
		onRelease.setText(dataMap.getPropertyString("onRelease"));

		appearance.setData(grid.getRules());

	}

	public static void getElementData(Element e, CPanelData grid, HashSet<String> usedImages, HashSet<String> usedStrings, HashSet<String> usedFonts, HashSet<String> usedAddresses) {
		DataContainerHashMap dataMap = grid.getProperties();
		// Addresses found in both action strings are added to usedAddresses.
		AbstractRule.getAddresses(dataMap.getPropertyString("onPress"), usedAddresses);
		AbstractRule.getAddresses(dataMap.getPropertyString("onRelease"), usedAddresses);
		// Each element carries index 0 and the raw action string as its action attribute.
		Element onpress = new Element("onpress");
		onpress.setAttribute("index", "0");
		onpress.setAttribute("action", dataMap.getPropertyString("onPress"));
		e.addContent(onpress);
		Element onRelease = new Element("onrelease");
		onRelease.setAttribute("index", "0");
		onRelease.setAttribute("action", dataMap.getPropertyString("onRelease"));
		e.addContent(onRelease);

		// Appearance rules are written last, with the image, string and font sets; in this method
		// addresses come only from the two action strings above.
		AppearancePanel.getElementData(e, grid.getRules(), usedImages, usedStrings, usedFonts);
	}

	/**
	 * Finds the onpress and onrelease children by name and copies their action attributes, then
	 * loads the appearance rules and displays the first one.
	 */
	public static void setElementData(Element e, CPanelData grid) {
		DataContainerHashMap dataMap = grid.getProperties();
		
		dataMap.setProperty("onPress", e.getChild("onpress").getAttributeValue("action"));
		dataMap.setProperty("onRelease", e.getChild("onrelease").getAttributeValue("action"));

		AppearancePanel.setElementData(e, grid.getRules());
		grid.setDisplayedAppearance(grid.getRules().get(0));
	}

}
