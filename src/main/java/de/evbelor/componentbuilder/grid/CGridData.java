package de.evbelor.componentbuilder.grid;

import de.evbelor.componentbuilder.CBuilder;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Datamodel class for a whole grid of labels
 */
public class CGridData{

    /** A minimum blocksize for x and y coordinate */
    public static final int MIN_BLOCK_SIZE = 1;
    /** A maximum blocksize for x and y coordinate */
    public static final int MAX_BLOCK_SIZE = 200;

    /** The maximum grid size in x direction*/
    public static final int MAX_GRID_WIDTH = 10;
    /** The maximum grid size in y direction*/
    public static final int MAX_GRID_HEIGHT = 10;

    /** The x axis of a label */
    public static final int X_AXIS = 0;
    /** The y axis of a label */
    public static final int Y_AXIS = 1;

    /** The models of the grid */
    private CPanelData[][] components = new CPanelData[MAX_GRID_WIDTH][MAX_GRID_HEIGHT];

    /** The grid width in blocksize */
    private int gridWidth = 4;
    /** The grid height in blocksize */
    private int gridHeight = 4;

    /** The blocksize */
    private int blockSize = 40;

    /** The width of each column in the grid */
    private int[] columnWidths = new int[MAX_GRID_WIDTH];
    /** The height of each row in the grid */
    private int[] rowHeights = new int[MAX_GRID_HEIGHT];

    private ArrayList<CGridListener> gridListener = new ArrayList<CGridListener>();
    private ArrayList<BlockListener>blockListener = new ArrayList<BlockListener>();

    private static final String XML_DOCUMENT_NAME = "ep2component";

    private static final String XML_COLUMN_WIDTH ="columnWidth";
    private static final String XML_ROW_HEIGHT = "rowHeight";
    private static final String XML_COMPONENT = "component";

    private static final String XML_STRINGPOOL = "strings";
    private static final String XML_FONTPOOL = "fonts";
    private static final String XML_ADDRESSPOOL = "addresses";



    /**
     * Every cell of the full 10 x 10 array gets a model up front, whatever the current grid size,
     * so getPanelDataModel never returns null for an in-range index.
     */
    public CGridData() {

    	for(int i=0;i<columnWidths.length;i++) {
    		columnWidths[i] = blockSize;
    	}
    	for(int i=0;i<rowHeights.length;i++) {
    		rowHeights[i] = blockSize;
    	}

    	for(int x=0;x<MAX_GRID_WIDTH;x++) {
    		for(int y=0;y<MAX_GRID_HEIGHT;y++) {
    			components[x][y] = new CPanelData(x, y);
    		}
    	}
    }

    /**
     * Returns the PanelDataModel to a given grid position
     * @param x the x position
     * @param y the y position
     * @return
     */
    public CPanelData getPanelDataModel(int x, int y) {
    	// No bounds check: x must be 0..MAX_GRID_WIDTH-1 and y 0..MAX_GRID_HEIGHT-1.
    	return components[x][y];
    }

    /**
     * @see #blockSize
     */
    public int getBlockSize() {
    	return blockSize;
    }

    /**
     * Set the blocksize for grid
     * @param blockSize the new block size
     */
    public void setBlockSize(int blockSize) {

    	// Only columns and rows still at the old block size follow the new one; custom sizes are
    	// kept. Example: block 40, column 2 at 60, new block 50 gives 50 everywhere except column
    	// 2, which stays 60.
    	for(int i=0;i<columnWidths.length;i++) {
    		if(columnWidths[i] == this.blockSize) {
    			columnWidths[i] = blockSize;
    		}
    	}

    	for(int i=0;i<rowHeights.length;i++) {
    		if(rowHeights[i] == this.blockSize) {
    			rowHeights[i] = blockSize;
    		}
    	}

    	// Must come after both loops, because they compare against the old value still held here.
    	this.blockSize = blockSize;
    	notifyBlockChanged();
    }

    /**
     * @see #gridHeight
     */
    public int getGridHeight() {
        return gridHeight;
    }

    /**
     * Set the new grid height
     * @param gridHeight
     */
    public void setGridHeight(int gridHeight) {
        // The value is not clamped; saveToXML indexes the fixed arrays up to it, so it must stay
        // within 1..MAX_GRID_HEIGHT.
        this.gridHeight = gridHeight;
        notifyGridChanged();
    }

    /**
     * @see #gridWidth
     */
    public int getGridWidth() {
        return gridWidth;
    }

    /**
     * Sets the new grid width
     * @param gridWidth the new grid width
     */
    public void setGridWidth(int gridWidth) {
        // The value is not clamped; saveToXML indexes the fixed arrays up to it, so it must stay
        // within 1..MAX_GRID_WIDTH.
        this.gridWidth = gridWidth;
        notifyGridChanged();
    }

    /**
     * Set the new column width of a column in the grid
     * @param column The column
     * @param width The new column width
     */
    public void setColumnWidth(int column, int width) {
    	// Fires the per-column event, not the general blockChanged(), so listeners can update one
    	// column.
    	columnWidths[column] = width;
    	notifyBlockChanged(X_AXIS, column);
    }

    public int getColumnWidth(int column) {
    	return columnWidths[column];
    }

    public void setRowHeight(int row, int height) {
    	rowHeights[row] = height;
    	notifyBlockChanged(Y_AXIS, row);
    }

    public int getRowHeight(int row) {
    	return rowHeights[row];
    }

    /**
     * Adds a Listener to the Model
     * @param listener
     */
    public void addGridListener(CGridListener listener) {
    	gridListener.add(listener);
    }

    /**
     * Removes a listener from the model
     * @param listener
     */
    public void removeGridListener(CGridListener listener) {
    	gridListener.remove(listener);
    }

    private void notifyGridChanged() {
    	for(CGridListener listener : gridListener) {
    		listener.gridChanged();
    	}
    }

    /**
     * Adds a Listener to the Model
     * @param listener
     */
    public void addBlockListener(BlockListener listener) {
    	blockListener.add(listener);
    }

    /**
     * Removes a listener from the model
     * @param listener
     */
    public void removeBlockListener(BlockListener listener) {
    	blockListener.remove(listener);
    }

    private void notifyBlockChanged() {
    	for(BlockListener listener : blockListener) {
    		listener.blockChanged();
    	}
    }

    private void notifyBlockChanged(int axis, int position) {
    	for(BlockListener listener : blockListener) {
    		listener.blockChanged(axis, position);
    	}
    }

    /**
     * Sets a border if active
     */
    public void setBorderPainted(boolean borderPainted) {
    	for(int x=0;x<MAX_GRID_WIDTH;x++) {
    		for(int y=0;y<(MAX_GRID_HEIGHT);y++) {
    			components[x][y].setBorderPainted(borderPainted);
    		}
    	}

    }



    /**
     * Writes a zip with btn.xml, images.xml, and optionally icon.png and description.txt. Returns
     * true only if every entry was written.
     */
    public boolean saveToXML(OutputStream out) {

    	/****** create xml file ******/
    	Element rootElement = new Element(XML_DOCUMENT_NAME);
    	// The version attribute is the save time in milliseconds.
    	rootElement.setAttribute("version", new Long(System.currentTimeMillis()).toString());
    	rootElement.setAttribute("gridWidth",new Integer(getGridWidth()).toString());
    	rootElement.setAttribute("gridHeight",new Integer(getGridHeight()).toString());

    	int xVals = 0;
    	int yVals = 0;

    	// Only the first gridWidth columns are written. Widths of hidden columns are not saved and
    	// are reset on load.
    	for(int i=0;i<getGridWidth();i++) {
    		Element elem = new Element(XML_COLUMN_WIDTH);
    		elem.setAttribute("column", new Integer(i).toString());
    		elem.addContent(new Integer(getColumnWidth(i)).toString());
    		rootElement.addContent(elem);
    		xVals += getColumnWidth(i);
    	}

    	for(int i=0;i<getGridHeight();i++) {
    		Element elem = new Element( XML_ROW_HEIGHT);
    		elem.setAttribute("row", new Integer(i).toString());
    		elem.addContent(new Integer(getRowHeight(i)).toString());
    		rootElement.addContent(elem);
    		yVals += getRowHeight(i);
    	}
    	// Total pixel size of the visible grid. Example: four columns of 40 give a width of 160.
    	rootElement.setAttribute("width", ""+xVals);
    	rootElement.setAttribute("height", ""+yVals);

    	HashSet<String> usedImages = new HashSet<String>();	// all used images as image descriptions
    	HashSet<String> usedStrings = new HashSet<String>();	// all used strings as string keys
    	HashSet<String> usedFonts = new HashSet<String>();	// all used fonts as font keys
    	HashSet<String> usedAddresses = new HashSet<String>();	// all used addresses as address keys

    	// Cells marked not relevant are skipped; CPanel marks a cell not relevant when it is
    	// hidden.
    	for(int x=0;x<getGridWidth();x++) {
    		for(int y=0;y<getGridHeight();y++) {
    			if(components[x][y].isRelevant()) {
    				Element elem = new Element(XML_COMPONENT);
    				elem.setAttribute("x", new Integer(x).toString());
    				elem.setAttribute("y", new Integer(y).toString());
    				components[x][y].getElementData(elem, usedImages, usedStrings, usedFonts, usedAddresses);
    				rootElement.addContent(elem);
    			}
    		}
    	}


    	// add strings, fonts and addresses to the document
    	CBuilder.getStringPool().getAddresses(usedAddresses);

    	// Pool elements are built after the component loop, because that loop fills the used-key
    	// sets they are filtered by.
    	rootElement.addContent(CBuilder.getFontPool().getElement(usedFonts));
    	rootElement.addContent(CBuilder.getStringPool().getElement(usedStrings));
    	rootElement.addContent(CBuilder.getAddressPool().getElement(usedAddresses));


    	Document doc = new Document(rootElement);

        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());


        ZipOutputStream zos;
        try {
	        zos = new ZipOutputStream(out);

	        // Entry names must match the ones loadFromXML looks up.
	        ZipEntry ze = new ZipEntry("btn.xml");
	        zos.putNextEntry(ze);

	        // save grid layout and string pool
	        outputter.output(doc, zos);
	        zos.closeEntry();

	        // create an all used images xml document
	        Element elements = new Element("images");

	        // Images are numbered in HashSet iteration order, so the same images may get different
	        // numbers between saves.
	        int nr = 0;
	        for(String imgDescr : usedImages) {
		        // The open zip stream is handed to the image pool while no entry is open, because
		        // btn.xml is already closed and images.xml is not yet started.
		        elements.addContent(CBuilder.getImagePool().getImageElement(nr, imgDescr, zos));
		        nr++;
	        }
	        Document imagedoc = new Document(elements);
	        ze = new ZipEntry("images.xml");
	        zos.putNextEntry(ze);

	        outputter.output(imagedoc, zos);
	        zos.flush();
	        zos.closeEntry();

	        // The icon is optional; no entry is written when the info panel has no image.
	        BufferedImage icon = CBuilder.getInfoPanel().getImage();
	        if(icon != null) {
		        ze = new ZipEntry("icon.png");
		        zos.putNextEntry(ze);
		        ImageIO.write(icon, "png", zos);
		        zos.closeEntry();
	        }

	        String descr = CBuilder.getInfoPanel().getDescription();
	        // No entry for a null or empty description, so on load the info panel keeps its
	        // previous text.
	        if(descr != null && descr.length() > 0) {
		        ze = new ZipEntry("description.txt");
		        zos.putNextEntry(ze);
		        try {
		        	// UTF-8 matches the reader in loadFromXML. Every JVM must support it, so the
		        	// fallback is not reached in practice.
		        	zos.write(descr.getBytes("UTF-8"));
		        }catch(UnsupportedEncodingException ue) {
		        	zos.write(descr.getBytes());
		        }
		        zos.closeEntry();
	        }

	        // Closing the zip stream also closes the caller's OutputStream.
	        zos.close();

	        return true;
        } catch (IOException e) {
			// On an IOException, false is returned and the stream is left open.
			e.printStackTrace();
		}
        return false;
    }


    /**
     * Returns false when a JDOMException or IOException was caught and printed; the grid and pools
     * may then be loaded only in part.
     */
    public boolean loadFromXML(ZipFile zf) {

        SAXBuilder	builder = new SAXBuilder();
        // do not resolve external entities of the loaded file
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        try {
			// all used images in btn.xml as imagepool
			CBuilder.getImagePool().load(zf);

	        ZipEntry ze = zf.getEntry("btn.xml");

			// Create a jdom document
			Document doc = builder.build(zf.getInputStream(ze));

			// Get the root element
			Element rootElement = doc.getRootElement();

			// The grid size is set (and grid listeners notified) before the cells and pools are
			// reset.
			setGridWidth(rootElement.getAttribute("gridWidth").getIntValue());
			setGridHeight(rootElement.getAttribute("gridHeight").getIntValue());

	    	// The block size is not stored in the file, so widths start from the current block
	    	// size. Only columns listed in the file are overwritten.
	    	for(int i=0;i<columnWidths.length;i++) {
	    		columnWidths[i] = blockSize;
	    	}
	    	for(int i=0;i<rowHeights.length;i++) {
	    		rowHeights[i] = blockSize;
	    	}

	    	// All 100 cells are reset, not just the visible ones, so no rules or hidden state
	    	// survive from the previous grid.
	    	for(int x=0;x<MAX_GRID_WIDTH;x++) {
	    		for(int y=0;y<MAX_GRID_HEIGHT;y++) {
	    			components[x][y].resetData();
	    		}
	    	}

	    	// Pools are refilled before any component is loaded. setElementData notifies the
	    	// panels, which then look up their string and font keys in these pools.
	    	CBuilder.getStringPool().empty();
	    	CBuilder.getFontPool().empty();
	    	CBuilder.getAddressPool().empty();

			CBuilder.getStringPool().setElement(rootElement);
			CBuilder.getFontPool().setElement(rootElement);
			CBuilder.getAddressPool().setElement(rootElement);

			@SuppressWarnings("unchecked") List<Element> columnVals = (List<Element>)rootElement.getChildren(XML_COLUMN_WIDTH);
			for(Element elem : columnVals) {
				// The column index is used directly on the fixed array, so it must be below
				// MAX_GRID_WIDTH.
				setColumnWidth(elem.getAttribute("column").getIntValue(), Integer.parseInt(elem.getValue()) );
			}

			@SuppressWarnings("unchecked") List<Element> rowVals = (List<Element>)rootElement.getChildren(XML_ROW_HEIGHT);
			for(Element elem : rowVals) {
				setRowHeight(elem.getAttribute("row").getIntValue(), Integer.parseInt(elem.getValue()) );
			}

			@SuppressWarnings("unchecked") List<Element> components = (List<Element>)rootElement.getChildren(XML_COMPONENT);
			for(Element elem : components) {

				int x = elem.getAttribute("x").getIntValue();
				int y = elem.getAttribute("y").getIntValue();

				// "this." is needed because the local list shadows the field. x and y must lie
				// within the 10 x 10 array.
				this.components[x][y].setElementData(elem);

			}


			// icon.png
			ze = zf.getEntry("icon.png");
			// If the file has no icon, the info panel keeps its previous image.
			if(ze!=null) {
				BufferedImage icon = ImageIO.read( zf.getInputStream(ze));
				CBuilder.getInfoPanel().setImage(icon);
			}

			ze = zf.getEntry("description.txt");
			if(ze!=null) {
				InputStream is = zf.getInputStream(ze);
				InputStreamReader fr = new InputStreamReader(is, "UTF-8");
				BufferedReader readbuffer = new BufferedReader(fr);
				StringBuffer sb = new StringBuffer();

				String readtext;
				while ((readtext = readbuffer.readLine()) != null) {
					sb.append(readtext);
					// Every line gets the platform separator, including the last one. So "a\nb"
					// becomes "a", separator, "b", separator, and line endings follow the local
					// platform.
					sb.append(System.getProperty("line.separator"));
				}

				CBuilder.getInfoPanel().setDescription(sb.toString());
			}

		} catch (JDOMException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

    	return true;
    }
}
