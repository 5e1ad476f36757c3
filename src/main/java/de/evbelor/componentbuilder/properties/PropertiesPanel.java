/*
 * Edits the properties of one CPanelData. A radio group picks one of four editor panels, and the
 * chosen editor sits in the center, with size labels above and Apply, Reset and reset-to-default
 * buttons below. setData loads a data object into the view, apply writes the center editor's
 * values back and calls the data's apply, and reset reloads from the same object. The static
 * getElementData and setElementData pair writes and reads the data to and from a JDOM element,
 * picking the type-specific static writer or reader by the stored type. The type constants double
 * as indices into both the editor array and the radio button array.
 */
package de.evbelor.componentbuilder.properties;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.grid.CPanelData;
import de.evbelor.componentbuilder.properties.types.AbstractComponent;
import de.evbelor.componentbuilder.properties.types.ControlComponentComplex;
import de.evbelor.componentbuilder.properties.types.ControlComponentSimple;
import de.evbelor.componentbuilder.properties.types.IndicatorComponent;
import de.evbelor.componentbuilder.properties.types.StaticComponent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jdom.DataConversionException;
import org.jdom.Element;

@SuppressWarnings("serial")
public class PropertiesPanel extends JPanel {

	/**
	 * Type codes stored in CPanelData; each value is also the index of the matching editor in
	 * components and of the matching button in rb, so they must stay 0 to 3 in this order.
	 */
	public static final int STATIC_COMPONENT = 0;
	public static final int INDICATOR_COMPONENT = 1;
	public static final int CONTROL_COMPONENT_SIMPLE = 2;
	public static final int CONTROL_COMPONENT_COMPLEX = 3;

	private CPanelData data;

	/**
	 * One reused editor instance per type, ordered by the type constants; switching to a type
	 * resets that editor to defaults, so edits made in it before switching away are not kept.
	 */
	private AbstractComponent[] components = {
			new StaticComponent(), 
			new IndicatorComponent(),
			new ControlComponentSimple(), 
			new ControlComponentComplex() };
	/**
	 * Starts on the static editor; no radio button is selected until setData picks one.
	 */
	private AbstractComponent centerComponent = components[STATIC_COMPONENT];

	private JLabel sizeX = new JLabel();
	private JLabel sizeY = new JLabel();

	/**
	 * Same order as components; each button swaps in the editor at its own index.
	 */
	private JRadioButton[] rb = {
			new JRadioButton(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_component_static")) {
				public void actionPerformed(ActionEvent e) {
					updateCenter(components[STATIC_COMPONENT]);
				}
			}),
			new JRadioButton(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_component_indicator")) {
				public void actionPerformed(ActionEvent e) {
					updateCenter(components[INDICATOR_COMPONENT]);
				}
			}),
			new JRadioButton(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_component_control_simple")) {
				public void actionPerformed(ActionEvent e) {
					updateCenter(components[CONTROL_COMPONENT_SIMPLE]);
				}
			}),
			new JRadioButton(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_component_control_complex")) {
				public void actionPerformed(ActionEvent e) {
					updateCenter(components[CONTROL_COMPONENT_COMPLEX]);
				}
			}) };

	public PropertiesPanel() {
		super();
		setLayout(new BorderLayout());

		
		ButtonGroup bg = new ButtonGroup();
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory
				.createTitledBorder(CBuilder.getResourceBundle().getString("cbuilder_component_type")));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		for (int i = 0; i < rb.length; i++) {
			bg.add(rb[i]);
			buttonPanel.add(rb[i]);
		}
		add(buttonPanel, BorderLayout.WEST);

		add(centerComponent, BorderLayout.CENTER);

		JPanel infoPanel = new JPanel();
		infoPanel.setBorder(BorderFactory.createTitledBorder(CBuilder.getResourceBundle().getString("cbuilder_properties_information")));
		// Gap columns of 5dlu separate a label column and a value column; the width and height
		// values go in column 4 of rows 2 and 4.
		infoPanel.setLayout(new FormLayout("5dlu,50dlu,5dlu,50dlu,5dlu,80dlu,5dlu",
														"5dlu, pref,5dlu, pref,5dlu"));
		infoPanel.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_properties_width")), new CellConstraints(2, 2));
		infoPanel.add(sizeX, new CellConstraints(4, 2));
		infoPanel.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_properties_height")), new CellConstraints(2, 4));
		infoPanel.add(sizeY, new CellConstraints(4, 4));
		add(infoPanel, BorderLayout.NORTH);

		JPanel buttons = new JPanel();
		buttons.add(new JButton(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_properties_apply")) {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		}));
		buttons.add(new JButton(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_properties_reset")) {
			public void actionPerformed(ActionEvent e) {
				reset();
			}
		}));
		// Resets only the visible editor's fields; the data object stays unchanged until Apply.
		buttons.add(new JButton(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_properties_resetdefault")) {
			public void actionPerformed(ActionEvent e) {
				centerComponent.setDefaults();
			}
		}));
		add(buttons, BorderLayout.SOUTH);

		setSize(500, 400);
	}

	/**
	 * Resets the editor to defaults before showing it, then swaps it in and revalidates so the
	 * layout picks up the new center. Because setData calls this before copying values, a data
	 * object that is not initialized is shown with defaults.
	 */
	private void updateCenter(AbstractComponent newCenter) {
		
		newCenter.setDefaults();
		remove(centerComponent);
		centerComponent = newCenter;
		add(centerComponent, BorderLayout.CENTER);
		invalidate();
		validate();
		repaint();
	}

	/**
	 * data.getType() must lie between 0 and 3, or indexing rb throws. Calling setSelected on a
	 * button does not fire its action, so updateCenter is called here directly.
	 */
	public void setData(CPanelData data) {
		this.data = data;

		// Shows the stored size with a px suffix, for example a sizeX of 120 becomes 120px.
		sizeX.setText(data.getProperties().getPropertyString("sizeX") + "px");
		sizeY.setText(data.getProperties().getPropertyString("sizeY") + "px");

		rb[data.getType()].setSelected(true);
		updateCenter(components[data.getType()]);

		if (data.dataInitiated())
			centerComponent.setData(data);

	}

	/**
	 * Order matters: displayed parameters are reset, then the current editor writes its type and
	 * fields into data, then data.apply runs on the result.
	 */
	private void apply() {
		
		data.resetDisplayedParameter();
		centerComponent.getData(data);
		data.apply();
	}

	/**
	 * Drops unapplied edits by reloading the last data passed to setData, so setData must have
	 * been called first.
	 */
	private void reset() {
		setData(data);
	}

	/**
	 * The type and initialized attributes are always written. Type-specific content is written
	 * only for initialized data. A type outside the four constants writes just these two
	 * attributes. The used-key sets are passed on to the type-specific writer.
	 */
	public static void getElementData(Element cpanel, CPanelData grid, HashSet<String> usedImages, HashSet<String> usedStrings, HashSet<String> usedFonts, HashSet<String> usedAddresses) {

		
		cpanel.setAttribute("type", new Integer(grid.getType()).toString());
		cpanel.setAttribute("initialized", new Boolean(grid.dataInitiated()).toString());
		if (grid.dataInitiated()) {
			// Each case hands the element and the used-key sets to the static writer of the editor
			// class for that type.
			switch (grid.getType()) {
			case PropertiesPanel.STATIC_COMPONENT:
				StaticComponent.getElementData(cpanel, grid, usedImages, usedStrings, usedFonts, usedAddresses);
				break;
			case PropertiesPanel.CONTROL_COMPONENT_COMPLEX:
				ControlComponentComplex.getElementData(cpanel, grid, usedImages, usedStrings, usedFonts, usedAddresses);
				break;
			case PropertiesPanel.CONTROL_COMPONENT_SIMPLE:
				ControlComponentSimple.getElementData(cpanel, grid, usedImages, usedStrings, usedFonts, usedAddresses);
				break;
			case PropertiesPanel.INDICATOR_COMPONENT:
				IndicatorComponent.getElementData(cpanel, grid, usedImages, usedStrings, usedFonts, usedAddresses);
				break;
			}
		}
	}

	
	
	/**
	 * Type and initialized flag are read in separate try blocks: a bad type value is only logged
	 * and loading goes on, while a bad initialized value skips the type-specific reader and apply.
	 */
	public static void setElementData(Element cpanel, CPanelData grid) {

		grid.resetDisplayedParameter();
		try {
			grid.getProperties().setProperty("type", cpanel.getAttribute("type").getIntValue());
		} catch (DataConversionException e) {
			e.printStackTrace();
		}
		try {
			grid.setDataInitiated(cpanel.getAttribute("initialized").getBooleanValue());
			
			if (grid.dataInitiated()) {
				// Dispatches on grid.getType() to the static reader for each constant; any other
				// value loads nothing type-specific but still reaches apply.
				switch (grid.getType()) {
				case PropertiesPanel.STATIC_COMPONENT:
					StaticComponent.setElementData(cpanel, grid);
					break;
				case PropertiesPanel.CONTROL_COMPONENT_COMPLEX:
					ControlComponentComplex.setElementData(cpanel, grid);
					break;
				case PropertiesPanel.CONTROL_COMPONENT_SIMPLE:
					ControlComponentSimple.setElementData(cpanel, grid);
					break;
				case PropertiesPanel.INDICATOR_COMPONENT:
					IndicatorComponent.setElementData(cpanel, grid);
					break;
				}
				grid.apply();//so displayed elements are updated after load. Should be only executed if grid.dataInitiated() = true!
			}
		} catch (DataConversionException e) {
			e.printStackTrace();
		}
	}


}
