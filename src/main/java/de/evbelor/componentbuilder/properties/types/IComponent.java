package de.evbelor.componentbuilder.properties.types;

import de.evbelor.componentbuilder.grid.CPanelData;

/**
 *  The interface of the central methods for each plugin.
 */
public interface IComponent {
	
	/**
	 * Five columns: two 60dlu columns with 5dlu gaps. Labels go in column 2 and inputs in column
	 * 4.
	 */
	public final static String FORMLAYOUT_COLUMN_CONSTRAINTS = "5dlu,60dlu,5dlu,60dlu,5dlu";

	
	public int getType();

	public void setDefaults();
	/**
	 * sets the data to this component
	 * @param grid
	 */
	public void setData(CPanelData grid);
	
	/**
	 * gets the data from this component
	 * @param grid
	 */
	public void getData(CPanelData grid);
	

	
}
