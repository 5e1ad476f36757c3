/*
 * Callbacks for block size changes, everywhere or in one row or column.
 */
package de.evbelor.componentbuilder.grid;

public interface BlockListener {
	public void blockChanged();
	public void blockChanged(int rowCol, int number);
}
