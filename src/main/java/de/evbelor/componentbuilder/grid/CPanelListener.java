package de.evbelor.componentbuilder.grid;

import java.awt.Graphics;

/**
 *  CPanelListener defines different update methods.
 */
public interface CPanelListener {

	/**
	 * Lets the listener draw at the given position of the graphics.
	 */
	public void paint(Graphics g, int x, int y);

	/**
	 * Reports the grid position of the panel whose size in blocks changed.
	 */
	public void CPanelSizeChanged(int x, int y);

	public void PropertiesChanged();

	public void borderPainted(boolean paint);

}
