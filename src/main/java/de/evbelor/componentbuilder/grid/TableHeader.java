/*
 * Yellow panel with a black line border and a one-by-one pixel preferred size, keeping the index
 * it is constructed with.
 */
package de.evbelor.componentbuilder.grid;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class TableHeader extends JPanel {

	private int index;

	public TableHeader(int index) {
		this.index = index;
		
		setBackground(Color.YELLOW);
		setBorder(BorderFactory.createLineBorder(Color.BLACK));
		setPreferredSize(new Dimension(1,1));
	}
	

}
