/*
 * Titled panel with a form grid of up to three label and control rows in columns 2 and 4,
 * separated by 5dlu gaps.
 */
package de.evbelor.componentbuilder.properties.types.panels;

import com.jgoodies.forms.layout.FormLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class AbstractPanel extends JPanel {
	
	public AbstractPanel(String name) {
		
		
	    setBorder(BorderFactory.createTitledBorder(name));
	    setLayout(new FormLayout("5dlu,60dlu,5dlu,60dlu,5dlu",
	    		"5dlu,pref,5dlu,pref,5dlu,pref,5dlu"));
		
	}

}
