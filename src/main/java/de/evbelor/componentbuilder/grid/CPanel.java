package de.evbelor.componentbuilder.grid;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.utils.fonts.FontObject;
import de.evbelor.componentbuilder.utils.fonts.FontPoolListener;
import de.evbelor.componentbuilder.utils.strings.StringObject;
import de.evbelor.componentbuilder.utils.strings.StringPoolListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A panel takes a number of blocks defined by its grid size.
 * For example in a 10*10 grid a panel with a width and height of 3
 * takes 3 blocks. Every Label is an independent component.
 */
public class CPanel extends JButton{

	private static final Color COLOR_DEFAULT = Color.GRAY;
	private static final Color COLOR_SELECTED = Color.RED;
	private static final Color COLOR_HOVER = Color.CYAN;
	/**
	 * Same colour as COLOR_HOVER, so a hovered panel looks the same whether it is selected or not.
	 */
	private static final Color COLOR_HOVER2 = Color.CYAN;
    private static final Color COLOR_MARKED = Color.ORANGE;


    public static final int STATE_NORMAL = 0;		// normal border
    public static final int STATE_HOVER = 1;
    public static final int STATE_SELECTED = 2;
    public static final int STATE_MARKED = 3;

    public static final int BORDER_SIZE = 1;

    private boolean sel = false;

    /**
     * Never holds STATE_HOVER: hover only changes the border, so leaving the panel can restore the
     * stored state.
     */
    private int currentState = STATE_NORMAL;

    /** Datamodel for each panel */
    private CPanelData data;

    private String fontKey = "";
    private String stringKey = "";

    private String oldString;

    private ImageIcon drawImage;
    private Font drawFont;

    private int drawStringWidth;
    private int drawStringHeight;

    public CPanel(CPanelData data) {

    	this.data = data;

    	CBuilder.getStringPool().addStringPoolListener(new StringPoolListener() {

			public void stringAdded(StringObject string) {}

			public void stringChanged(StringObject string) {
				// Repaints only when the changed string has the key this panel last displayed.
				// That key is refreshed as a side effect of getDisplayedText().
				if(stringKey != null && string != null && stringKey.equals(string.getKey())) {
					propertiesChanged();
				}
			}

			public void refreshStrings() {
				propertiesChanged();
			}
    	});

    	CBuilder.getFontPool().addFontPoolListener(new FontPoolListener() {

			public void fontAdded(FontObject font) {}

			public void fontChanged(FontObject font) {
				if(fontKey != null && font != null && fontKey.equals(font.getKey())) {
					propertiesChanged();
				}
			}

			public void refreshFonts() {
				propertiesChanged();
			}
    	});

	    // A tiny preferred size lets the surrounding layout decide the real size.
	    setPreferredSize(new Dimension(1,1));
	    setBorder( BorderFactory.createLineBorder( COLOR_DEFAULT, BORDER_SIZE ) );
		// The button does not paint its own background; paint() fills it from the model.
		setContentAreaFilled(false);

		addMouseListener(new MouseAdapter() {
			/**
			 * Invoked when the mouse enters a component.
			 */
			public void mouseEntered(MouseEvent e) {
				// Does not touch currentState, so the border from before the hover can be
				// restored.
				setState(STATE_HOVER);

			}

            /**
             * Invoked when the mouse exits a component.
             */
            public void mouseExited(MouseEvent e) {
            	// Re-applies the stored state's border, undoing the hover border.
            	setState(currentState);

            }
		});

		// add Listener for Model
		this.data.addComponentPanelListener(new CPanelListener() {

			public void CPanelSizeChanged(int x, int y) {
			}

			public void PropertiesChanged() {
				propertiesChanged();
			}

			public void borderPainted(boolean paint) {
				setBorderPainted(paint);
			}

			public void paint(Graphics g, int x, int y) {
				CPanel.this.paint(g, x, y);

			}

		});

    }

    /**
     * Returns the datamodel from the panel
     * @return
     */
    public CPanelData getDataModel() {
    	return this.data;
    }


    @Override
    public void setSelected(boolean selected) {
    	// Selection is kept in sel rather than in the button model, and isSelected() is overridden
    	// to return it.
    	this.sel = selected;
    	setState(selected ? STATE_SELECTED : STATE_NORMAL);
    }

    @Override
    public boolean isSelected() {
    	return sel;
    }

    /**
     * Sets non visible panel for deactivate
     */
    @Override
    public void setVisible(boolean aFlag) {
    	// Hiding a panel makes the model irrelevant, so saveToXML skips that cell.
    	super.setVisible(aFlag);
    	// notify the model
    	data.setRelevant(aFlag);
    }


    public void setState(int state) {

		// An unknown state value leaves the border and currentState unchanged.
		switch(state) {
		case STATE_NORMAL:
			setBorder( BorderFactory.createLineBorder( COLOR_DEFAULT, BORDER_SIZE ) );
			currentState = STATE_NORMAL;
			break;
		case STATE_HOVER:
			if(isSelected()) {
				setBorder( BorderFactory.createLineBorder( COLOR_HOVER2, BORDER_SIZE ) );
			}
			else {
				setBorder( BorderFactory.createLineBorder( COLOR_HOVER, BORDER_SIZE ) );
			}
			break;
		case STATE_SELECTED:
			setBorder( BorderFactory.createLineBorder( COLOR_SELECTED, BORDER_SIZE ) );	// red Border
			currentState = STATE_SELECTED;
			break;
		case STATE_MARKED:
			setBorder( BorderFactory.createLineBorder( COLOR_MARKED, BORDER_SIZE ) );
			currentState = STATE_MARKED;
			break;
		}
	}


	/**
	 * Get the displayed Color, uses control rules or if a rule does not exists
	 * the default color
	 * @return
	 */
	private Color getDisplayedBgColor() {
		return data.getDisplayedBgColor();
	}

	/**
	 * Get the displayed Image, uses control rules or if a rule does not exists
	 * the default image
	 * @return
	 */
	private ImageIcon getDisplayedBgImage(int width, int height) {

		// The image is scaled to exactly width by height. paint() caches the result in drawImage
		// until the panel size changes.
		Image bgImage = CBuilder.getImagePool().getImageByDesription(data.getDisplayedBgImage()).getImage();
		bgImage = bgImage.getScaledInstance( width, height, Image.SCALE_AREA_AVERAGING );
		return new ImageIcon(bgImage);
	}


	/**
	 * Get the displayed Text, uses control rules or if a rule does not exists
	 * the default Text
	 * @return
	 */
	private String getDisplayedText() {

		// The key is stored as a side effect so the string pool listener can tell whether a change
		// concerns this panel.
		stringKey = data.getTextKey();

		if(data.getTextKey() != null) {
			return CBuilder.getStringPool().getString(data.getTextKey()).toString();
		}
		return null;
	}

	/**
	 * Get the displayed Text Font, uses control rules or if a rule does not exists
	 * the default Text
	 * @return
	 */

	private Font getDisplayedTextFont() {

		// The key is stored as a side effect so the font pool listener can tell whether a change
		// concerns this panel.
		fontKey = data.getDisplayedTextFont();

		return CBuilder.getFontPool().getFont(data.getDisplayedTextFont()).getFont();
	}

	/**
	 * Get the displayed Text Color, uses control rules or if a rule does not exists
	 * the default Text
	 * @return
	 */
	private Color getDisplayedTextColor() {
		return data.getDisplayedTextColor();
	}
	
	/** 
	 * Properties are changed, repaint the label
	 */
	public void propertiesChanged() {

		// Dropping the cached image forces a reload and rescale on the next paint, since the
		// background image may have changed.
		drawImage = null;
		if(getDisplayedText() != null) {
			drawFont = getDisplayedTextFont();
		}

		repaint();
	}

	@Override protected void paintComponent(Graphics g) {

		super.paintComponent(g);

		paint(g, 0, 0);
	}

	/**
	 * Paints the label at the x,y position in the given graphics
	 * @param g the graphics on which to paint the label
	 * @param x the x position to paint
	 * @param y the y position to paint
	 */
	private void paint(Graphics g, int x, int y) {
		
		// store the current size of the panel in the properties
		data.getProperties().setProperty("sizeX",this.getWidth());
		data.getProperties().setProperty("sizeY",this.getHeight());

		// draw the color
		if(getDisplayedBgColor() != null) {
			g.setColor(getDisplayedBgColor());
			g.fillRect(x, y, getWidth(), getHeight());
		}
		// draw the Image with resizing
	    if(data.getDisplayedBgImage() != null && data.getDisplayedBgImage().trim().equals("") == false) {

	    	// only when resizing the image
			if( drawImage == null || drawImage.getIconWidth() != getWidth() || drawImage.getIconHeight() != getHeight()) {
				// Rescaling only happens when there is no cached image or the panel size differs
				// from it.
				drawImage = getDisplayedBgImage(getWidth(), getHeight());
			}

			// Fills with the graphics' current colour first, so transparent parts of the image
			// show that colour.
			g.fillRect(x, y, getWidth(), getHeight());
			g.drawImage(drawImage.getImage(),x,y,getWidth(),getHeight(),this);
		}

		// draw the text
    	if(getDisplayedText() != null && getDisplayedText().length() > 0) {

			oldString = getDisplayedText();
				drawFont = getDisplayedTextFont();

				FontMetrics metrics = g.getFontMetrics(drawFont);

				drawStringWidth = metrics.stringWidth(oldString);
				// Height minus leading is ascent plus descent, the space the glyphs actually use.
				drawStringHeight = metrics.getHeight()-metrics.getLeading();

	    	g.setFont(drawFont );
	    	g.setColor(getDisplayedTextColor());

	    	// Centres the text. Example: width 100, text width 40 gives x 30. Height 40, text
	    	// height 16, descent 4 gives baseline 40 - 12 - 4 = 24.
	    	g.drawString(oldString, (int) ((getWidth()-drawStringWidth)/2.0+x), (int) (getHeight()-(getHeight()-drawStringHeight)/2.0+y - metrics.getDescent()) );
    	}
	}

}
