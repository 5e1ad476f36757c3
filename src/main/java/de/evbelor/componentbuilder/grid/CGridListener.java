package de.evbelor.componentbuilder.grid;

/**
 * Listener for grid data model
 */
public interface CGridListener {

    /**
     * Called after the grid width or height is set, including while a file is loading.
     */
    public void gridChanged();

}
