/*
 * JPanel base so IComponent editors can be swapped into Swing layouts.
 */
package de.evbelor.componentbuilder.properties.types;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public abstract class AbstractComponent extends JPanel implements IComponent {


	public AbstractComponent() {
		super();
	}

	
}
