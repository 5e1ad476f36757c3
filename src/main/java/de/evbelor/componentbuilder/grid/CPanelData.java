package de.evbelor.componentbuilder.grid;

import de.evbelor.componentbuilder.properties.PropertiesPanel;
import de.evbelor.componentbuilder.properties.types.panels.BgChooserPanel;
import de.evbelor.componentbuilder.utils.DataContainerHashMap;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashSet;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Each label on the grid is an independent instance and has its own datamodel
 */
public class CPanelData{

	/** List of listener who observe the model */
    private ArrayList<CPanelListener> listener = new ArrayList<CPanelListener>();

	/** The x and y position of the model */
    private int x, y;

    /** The width of a component in blocks */
    private int gridWidth = 1;
    /** The height of a component in blocks */
    private int gridHeight = 1;



    /** Flag if the component is active (if size is bigger than 1 panel for example) */
    private boolean relevant = true;


    /** All properties collected as key value pairs for filled in the ui */
	private DataContainerHashMap props = new DataContainerHashMap();

	/**
	 * Each rule is a property map with at least "name" and "initialized". Control rules also carry
	 * a "state" list.
	 */
	private ArrayList<DataContainerHashMap> rules = new ArrayList<DataContainerHashMap>();

	/** Is the data for the panel initiated */
	private boolean dataInitiated = false;

	// values which should be displayed
	private Color displayedBgColor = null;
	private String displayedBgImage = null;
	private String displayedText = null;
	private String displayedTextFont = null;
	private Color displayedTextColor = null;

    /**
     * The grid position is fixed for the life of the model. The type starts as "0", stored as a
     * string.
     */
    public CPanelData(int x, int y) {

    	this.x = x;
    	this.y = y;
    	props.put("type", new Integer(0).toString());
    }

    public void setBorderPainted(boolean paint) {
    	notifyBorderPainted(paint);
    }

    /**
     * Get the x position of the grid where the instance is set
     * @return the x position
     */
    public int getGridX() {
    	return x;
    }

    /**
     * Get the y position of the grid where the instance is set
     * @return the y position
     */
    public int getGridY() {
    	return y;
    }

    /**
     * Get the width of the panel (number of blocks in x direction, default
     * is 1)
     * @return the width
     */
	public int getGridWidth() {
    	return gridWidth;
    }

    /**
     * Set the width of the panel (number of blocks in x direction)
     * @param gridWidth the width
     */
    public void setGridWidth(int gridWidth) {
    	this.gridWidth = gridWidth;
    	notifyPanelSize();
    }

    /**
     * Get the height of the panel (number of blocks in y direction, default
     * is 1)
     * @return the height
     */
    public int getGridHeight() {
    	return gridHeight;
    }

    /**
     * Set the height of the panel (number of blocks in y direction)
     * @param gridHeight the height
     */
    public void setGridHeight(int gridHeight) {
    	this.gridHeight = gridHeight;
    	notifyPanelSize();
    }

    /**
     * Sets both sizes and notifies the size listeners once, not twice.
     */
    public void setGridSize(int gridWidth, int gridHeight) {
    	this.gridWidth = gridWidth;
    	this.gridHeight = gridHeight;
    	notifyPanelSize();
    }

    /**
     * Sets if the panel is relevant (active in the grid)
     * @param relevant
     */
	public void setRelevant(boolean relevant) {
    	// No listener is notified; the flag is only read when saving.
    	this.relevant = relevant;
    }

	/**
     * Returns true if the panel is relevant (active in the grid)
     * @return
     */
	public boolean isRelevant() {
    	return relevant;
    }

    /**
     * Adds a listener to the model
     * @param l the listener
     */
    public void addComponentPanelListener(CPanelListener l) {
    	listener.add(l);
    }

    /**
     * Removes a listener
     * @param l the listener to remove
     */
    public void removeComponentPanelListener(CPanelListener l) {
    	listener.remove(l);
    }

    /** Returns a Map with all properties which are typical for all panel instances
     * @return the props
     */
    public DataContainerHashMap getProperties() {
		return props;
	}

    /**
     * Sets the type of the Object (for superclasses)
     * @param type the type of the class
     */
    public void setType(int type) {
    	props.put("type" , new Integer(type).toString());
    }

    /**
     * Get the types of the Object (for superclasses)
     * @return the type of the class
     */
    public int getType() {
    	return props.getPropertyInteger("type");
    }




    /**
     * Returns a list with all available rules
     * @return the rules
     */
	public ArrayList<DataContainerHashMap> getRules() {
		// Returns the live list, not a copy, so callers change the rules directly.
		return rules;
	}

	/**
	 * Sets the displayed settings from the indicator rule to the panel instance
	 */
	public void setDisplayedIndicatorRule() {
		// find the indicator rule to the choosen draw rule
		String drawrulename = props.getPropertyString("drawRule");
		for (DataContainerHashMap rule : rules) {

			// Only the first matching rule that is initialized is applied. A matching
			// uninitialized rule is skipped and the search goes on.
			if(rule.getPropertyString("name").equals(drawrulename)) {

				if(rule.getPropertyBoolean("initialized")) {
	    			setDisplayedAppearance(rule);
	    			break;
				}
			}
		}
	}

	/**
	 * Sets the displayed settings from the control rule to the panel instance
	 */
	public void setDisplayedControlRule() {
		// find the control rule to the choosen draw rule
		String drawrulename = props.getPropertyString("drawRule");
		for (DataContainerHashMap rule : rules) {

			String strName = rule.getPropertyString("name");
			if(strName!=null) {
				if(strName.equals(drawrulename)) {
					// Uninitialized rules with the right name are passed over; the first
					// initialized match wins.
					if(rule.getPropertyBoolean("initialized")) {
						@SuppressWarnings("unchecked")
				    	ArrayList<DataContainerHashMap> stateList = (ArrayList<DataContainerHashMap>) rule.getPropertyObject("state");
	    				// The first state's appearance is shown, so an initialized control rule
	    				// needs at least one state entry.
	    				DataContainerHashMap appearanceMap = stateList.get(0);
		    			setDisplayedAppearance(appearanceMap);
		    			break;
					}
				}
			}
		}
	}

	/**
	 * Sets the displayed settings to the component
	 * @param bgColor the color
	 * @param bgImage the image
	 * @param text the text to show
	 * @param textFont the font key from the fontpool
	 * @param textColor the color
	 */
	public void setDisplayedParameter(Color bgColor, String bgImage, String text, String textFont, Color textColor) {

		this.displayedBgColor = bgColor;
		this.displayedBgImage = bgImage;
		this.displayedText = text;
		this.displayedTextFont = textFont;
		this.displayedTextColor = textColor;
	}

	/**
	 * Sets the displayed appearance from a rule
	 * @param appearanceMap the ui settings of property
	 */
	public void setDisplayedAppearance( DataContainerHashMap appearanceMap) {

		Color bgColor = null;
		String bgImage = null;
		// Only one background kind is set and the other stays null. Any other bgType, such as
		// transparent, leaves both null.
		int bgType = appearanceMap.getPropertyInteger("bgType");
		if(bgType == BgChooserPanel.BGTYPE_COLOR) {
			bgColor = appearanceMap.getPropertyColor("bgColor");
		}
		if(bgType == BgChooserPanel.BGTYPE_IMAGE) {
			bgImage = appearanceMap.getPropertyString("bgImage");
		}

		// This is a string pool key, not literal text; CPanel resolves it through the string pool.
		String	text =  appearanceMap.getPropertyString("text");
		String textFont = appearanceMap.getPropertyString("textFont");
		Color textColor = appearanceMap.getPropertyColor("textColor");

		setDisplayedParameter(bgColor, bgImage, text, textFont, textColor);
	}


	/**
	 * Sets the displayed settings to default value
	 */
	public void resetDisplayedParameter() {

		displayedBgColor = null;
		displayedBgImage = null;
		displayedText = null;
		displayedTextFont = null;
		displayedTextColor = null;
	}


	/**
	 * Returns the current shown background color
	 * @return the color
	 */
	public Color getDisplayedBgColor() {
		return displayedBgColor;
	}

	/**
	 * Returns the current shown image as image description for a file in the image pool
	 * @return
	 */
	public String getDisplayedBgImage() {
		return displayedBgImage;
	}

	/**
	 * Returns the currently shown key from the StringPool
	 * @return the key
	 */
	public String getTextKey() {
		return displayedText;
	}

	/**
	 * Returns the currently shown font for the string from the font pool
	 * @return the key
	 */
	public String getDisplayedTextFont() {
		return displayedTextFont;
	}

	/**
	 * Returns the current shown text color
	 * @return the color
	 */
	public Color getDisplayedTextColor() {
		return displayedTextColor;
	}



    /**
     * Notifies the listeners about changed properties and marks the data as initiated
     */
    public void apply() {
    	// Listeners run before the flag is set, so during the callback dataInitiated() still
    	// returns its previous value.
    	notifyProperties();
    	dataInitiated = true;
    }

    /** Notify Panel Size Listener */
    public void notifyPanelSize() {

    	for(CPanelListener l : listener) {
    		// Listeners receive the model's grid position, not a pixel position.
    		l.CPanelSizeChanged(x, y);
    	}
    }

    /** Notify Property Listener (ComponentPanel) */
    public void notifyProperties() {

    	for(CPanelListener l : listener) {
    		l.PropertiesChanged();
    	}
    }

    /** Notify Paint Listener (ComponentPanel) */
    public void notifyPaint(Graphics g, int x, int y) {

    	for(CPanelListener l : listener) {
    		l.paint(g,x,y);
    	}
    }

    /** Notify Border Listener (ComponentPanel) */
    public void notifyBorderPainted(boolean paint) {

    	for(CPanelListener l : listener) {
    		l.borderPainted(paint);
    	}
    }

	/**
	 * Set if an object datas are initialised properly.
	 *
	 * @param dataInitiated the dataInitiated to set
	 */
	public void setDataInitiated(boolean dataInitiated) {
		this.dataInitiated = dataInitiated;
	}


	/**
	 *
	 * @return the dataInitiated
	 */
	public boolean dataInitiated() {
		return dataInitiated;
	}

	/** Writes the data to the xml element
	 *
	 * @param elem
	 * @param usedImages
	 * @param usedStrings
	 * @param usedFonts
	 * @param usedAddresses
	 */
	public void getElementData(Element elem, HashSet<String> usedImages, HashSet<String> usedStrings, HashSet<String> usedFonts, HashSet<String> usedAddresses) {

		/** set the grid size (number of blocks needed in x and y direction) */
		elem.setAttribute("width",new Integer(getGridWidth()).toString());
		// Sizes are in blocks and are read back by setElementData.
		elem.setAttribute("height",new Integer(getGridHeight()).toString());

		// get the properties from the panel dialog
		PropertiesPanel.getElementData(elem, this, usedImages, usedStrings, usedFonts, usedAddresses);
	}

	/** Loads the xml data
	 *
	 * @param elem
	 */
	public void setElementData(Element elem) {

		try {
			// Each setter fires its own size notification.
			setGridWidth(elem.getAttribute("width").getIntValue());
			setGridHeight(elem.getAttribute("height").getIntValue());

			PropertiesPanel.setElementData(elem, this);

			// Panels are notified only after PropertiesPanel has loaded the values. Unlike
			// apply(), this does not set dataInitiated.
			notifyProperties();

	    } catch (DataConversionException e) {
			// On a conversion error, the properties are not loaded and listeners are not notified.
			// The width may already have been applied.
			e.printStackTrace();
		}
	}


	/**
	 * Resets the data of the panel and clears the rules
	 */
	public void resetData() {

		// Position, props and listeners are kept, and no listener is notified of the reset.
		resetDisplayedParameter();

		gridWidth = 1;
		gridHeight = 1;
		relevant = true;
		rules.clear();
		dataInitiated = false;
	}
}
