package de.evbelor.componentbuilder.grid;

import java.awt.Graphics;

/**
 *  CPanelListener defines different update methods.
 */
public interface CPanelListener {

	/**
	 * Lets the listener draw, given the panel's two dimensions.
	 */
	public void paint(Graphics g, int dimX, int dimY);

	public void CPanelSizeChanged(int width, int height);

	public void PropertiesChanged();

	public void borderPainted(boolean paint);

}
