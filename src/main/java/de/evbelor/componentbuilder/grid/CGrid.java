/*
 * Shows a resizable grid of cell panels in a GridBagLayout, with column headers in layout row 0
 * and row headers in layout column 0, so grid cell (x, y) sits at layout position (x+1, y+1). All
 * panels and headers are built once, up to the maximum size, and gridSizeChanged re-adds only the
 * part the model's current width and height cover. Listeners on the CGridData model keep the
 * layout's column widths, row heights and child set in step with it. Mouse clicks select cells or
 * mark a whole row or column, and they fill the shared properties panel. The popup merges a
 * rectangular selection into one spanning cell or splits a spanning cell back into single cells.
 */
package de.evbelor.componentbuilder.grid;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.properties.PropertiesPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds selection and marking state in two lists and writes cell spans into the shared constraints
 * object before each add or setConstraints call.
 */
public class CGrid extends JPanel {
	private GridBagLayout gbl = new GridBagLayout();
	private GridBagConstraints gbc = new GridBagConstraints();
	
	private JPanel propsPanel;
	private PropertiesPanel props = new PropertiesPanel();
	private CGridData dtm;
	
	/**
	 * Sized to the maximum so that headers and panels survive grid resizes; only the first
	 * getGridWidth/getGridHeight entries are added to the layout at any time.
	 */
	private TableHeader[] xHeader = new TableHeader[CGridData.MAX_GRID_WIDTH];
	private TableHeader[] yHeader = new TableHeader[CGridData.MAX_GRID_HEIGHT];
	private CPanel[][] panels = new CPanel[CGridData.MAX_GRID_WIDTH][CGridData.MAX_GRID_HEIGHT];

	/**
	 * Kept in click order, so for a single selection get(0) is the cell whose properties are
	 * shown.
	 */
	private ArrayList<CPanel> selectedPanels = new ArrayList<CPanel>();
	private ArrayList<CPanel> markedPanels = new ArrayList<CPanel>();
	
	/**
	 * Affects only header visibility in setShowGrid; panels stay shown.
	 */
	boolean showGrid = true;
	
	public CGrid(CGridData dtm, JPanel propsPanel) {
		this.dtm = dtm;		
		this.propsPanel = propsPanel;
		// The selection is cleared first because the selected cells may leave the visible area,
		// and block sizes are written before the components are re-added and laid out.
		dtm.addGridListener(new CGridListener(){
			@Override
			public void gridChanged() {
				removeSelections();
				blockSizeChanged();
				gridSizeChanged();
			}
		});
		
		dtm.addBlockListener(new BlockListener() {
			@Override
			public void blockChanged() {
				blockSizeChanged();
			}
			@Override
			public void blockChanged(int rowCol, int number) {
				// 0 = column, otherwise row
				if(rowCol == CGridData.X_AXIS){
					// The index is offset by one because slot 0 of the layout holds the header
					// strip.
					gbl.columnWidths[number+1] = dtm.getColumnWidth(number);				
				} else {
					gbl.rowHeights[number+1] = dtm.getRowHeight(number);
				}
				doLayout();
			}
		});
		for(int x = 0; x < CGridData.MAX_GRID_WIDTH; x++){
			for(int y = 0; y < CGridData.MAX_GRID_HEIGHT; y++){
				// Final copies are needed because the anonymous listener captures them, while x
				// and y keep changing.
				final int x1 = x;
				final int y1 = y;
				panels[x][y] = new CPanel(dtm.getPanelDataModel(x, y));
				// panelListener is a field initializer, so it is already set when the constructor
				// body runs here.
				panels[x][y].getDataModel().addComponentPanelListener(panelListener);
				panels[x][y].addMouseListener(new MouseAdapter(){
					@Override
					public void mouseClicked(MouseEvent e) {
						if(e.getButton() == MouseEvent.BUTTON1){
							// A click replaces the selection unless the modifiers are exactly
							// Ctrl. Clicking the only selected cell keeps the list, so setSelected
							// then toggles that cell off. For example, with only (2,3) selected, a
							// plain click on (2,3) deselects it, while a plain click on (4,1)
							// clears the list and selects (4,1).
							if(e.getModifiersEx() != MouseEvent.CTRL_DOWN_MASK && (selectedPanels.size() != 1 || !(selectedPanels.get(0).equals(panels[x1][y1]))))
								removeSelections();

							setSelected(x1, y1);
						}
					}

					@Override
					public void mouseReleased(MouseEvent e) {
						// The popup trigger is checked on both press and release because Swing
						// reports it on different events depending on the platform.
						if (e.isPopupTrigger() && panels[x1][y1].isSelected())
							showPopup(e.getComponent(), e.getX(), e.getY());
					}
					
					@Override
					public void mousePressed(MouseEvent e) {
						if (e.isPopupTrigger() && panels[x1][y1].isSelected())
							showPopup(e.getComponent(), e.getX(), e.getY());
						
					}
				});
			}
		}
		
		for(int x = 0; x < CGridData.MAX_GRID_WIDTH; x++){
			final int i = x;
			xHeader[x] = new TableHeader(x);
			xHeader[i].addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					JPanel p = new JPanel();
					p.setBorder(BorderFactory.createTitledBorder(CBuilder.getResourceBundle().getString("cgrid_column") +(i+1)));
					// Passing 1 marks every cell in column i, matching the else branch of
					// setMarked.
					setMarked(1,i);
					// The spinner starts at the current width and is bounded by the block size
					// limits; each change is written to the model at once.
					final JSpinner cWidth = new JSpinner(new SpinnerNumberModel(dtm.getColumnWidth(i), CGridData.MIN_BLOCK_SIZE, CGridData.MAX_BLOCK_SIZE, 1));
					cWidth.addChangeListener(new ChangeListener() {
						@Override
						public void stateChanged(ChangeEvent e) {
							dtm.setColumnWidth(i, (Integer) cWidth.getValue());		
						}
					});
					p.add(cWidth);
					showAsProps(p);
				}
			});
		}
		
		for(int x = 0; x < CGridData.MAX_GRID_HEIGHT; x++){
			final int i = x;
			yHeader[x] = new TableHeader(x);
			yHeader[i].addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					JPanel p = new JPanel();
					p.setBorder(BorderFactory.createTitledBorder(CBuilder.getResourceBundle().getString("cgrid_row") +(i+1)));
					// Passing 0 marks row i across all columns.
					setMarked(0,i);
					final JSpinner cHeight = new JSpinner(new SpinnerNumberModel(dtm.getRowHeight(i), CGridData.MIN_BLOCK_SIZE, CGridData.MAX_BLOCK_SIZE, 1));
					cHeight.addChangeListener(new ChangeListener() {
						@Override
						public void stateChanged(ChangeEvent e) {
							dtm.setRowHeight(i, (Integer) cHeight.getValue());		
						}
					});
					p.add(cHeight);
					showAsProps(p);					
				}
			});
		}
		// Slot 0 is the header strip, and grid column or row n uses slot n+1. The arrays must
		// exist before blockSizeChanged writes into them.
		gbl.columnWidths = new int[11];
		gbl.rowHeights = new int[11];
		setLayout(gbl);
		gbc.fill = GridBagConstraints.BOTH;
		blockSizeChanged();
		gridSizeChanged();
	}
	
	/**
	 * Toggles the headers up to the maximum size, including those not currently added, so they
	 * match when the grid grows.
	 */
	public void setShowGrid(boolean showGrid){
		this.showGrid = showGrid;

		for(int x = 0; x < CGridData.MAX_GRID_WIDTH; x++){
			xHeader[x].setVisible(showGrid);
		}

		for(int x = 0; x < CGridData.MAX_GRID_HEIGHT; x++){
			yHeader[x].setVisible(showGrid);
		}
	}
	
	public boolean getShowGrid(){
		return this.showGrid;
	}

	/**
	 * Held as fields so that showPopup can enable or disable them before each menu is built.
	 */
	private AbstractAction popupConnectAction = new AbstractAction(CBuilder.getResourceBundle().getString("cgrid_connect")){
		public void actionPerformed(ActionEvent e) {connectSelectedPanels();}
	};
	
	private AbstractAction popupDisconnectAction = new AbstractAction(CBuilder.getResourceBundle().getString("cgrid_disconnect")){
		public void actionPerformed(ActionEvent e) {disconnectSelectedPanels();}
	};
	
	/**
	 * Replaces whatever the properties area showed. revalidate and repaint are needed because
	 * children change after the area is displayed.
	 */
	public void showAsProps(JPanel p) {
		propsPanel.removeAll();
		propsPanel.add(p, BorderLayout.CENTER);
		propsPanel.revalidate();
		propsPanel.repaint();
	}
	
	public void emptyProps(){
		propsPanel.removeAll();
		propsPanel.revalidate();
		propsPanel.repaint();
	}
	
	private void showPopup(Component c, int x, int y) {
		// Connect needs at least two cells. Disconnect needs exactly one cell that spans more than
		// one block.
		popupConnectAction.setEnabled(selectedPanels.size() > 1);
		popupDisconnectAction.setEnabled(selectedPanels.size() == 1 && (selectedPanels.get(0).getDataModel().getGridWidth() > 1 || selectedPanels.get(0).getDataModel().getGridHeight() > 1));
		
		final JPopupMenu popup =new JPopupMenu();
		
		popup.add(new JMenuItem(new AbstractAction(CBuilder.getResourceBundle().getString("cgrid_close")){
			public void actionPerformed(ActionEvent e) {
				popup.setVisible(false);
			}
		}));
		
		popup.add(new JSeparator(JSeparator.HORIZONTAL));
		popup.add(new JMenuItem(popupConnectAction));
		popup.add(new JMenuItem(popupDisconnectAction));

		popup.show(c, x, y);
	}
	
	private void disconnectSelectedPanels() {
		if(selectedPanels.size() == 1){
			CPanelData pd = selectedPanels.get(0).getDataModel();
			int width = pd.getGridWidth();
			int height = pd.getGridHeight();
			int x = pd.getGridX();
			int y = pd.getGridY();
			// Every cell under the span, including the origin, is reset to 1x1 and made visible
			// again.
			for(int col = x; col < width+x; col++){
				for(int row = y; row < height+y; row++){
					panels[col][row].getDataModel().setGridSize(1, 1);
					panels[col][row].setVisible(true);
				}				
			}
			
		}
		
	}

	private void connectSelectedPanels() {
		// min starts at the largest bound and max at 0, so the first selected cell sets both. max
		// values are exclusive edges.
		int minX = CGridData.MAX_GRID_WIDTH;
		int minY = CGridData.MAX_GRID_HEIGHT;
		int maxX = 0;
		int maxY = 0;
		
		// bounding box of all selected panels
		for(CPanel p : selectedPanels){
			CPanelData pd = p.getDataModel(); 
			if(pd.getGridX() < minX)
				minX = pd.getGridX();

			if(pd.getGridX() + pd.getGridWidth() > maxX)
				maxX = pd.getGridX() + pd.getGridWidth();
			
			if(pd.getGridY() < minY)
				minY = pd.getGridY();

			if(pd.getGridY() + pd.getGridHeight() > maxY)
				maxY = pd.getGridY() + pd.getGridHeight();			
		}

		// only connect if the selection fills the bounding box completely
		boolean[][] testPanels = new boolean[maxX-minX][maxY-minY];
		for(CPanel p : selectedPanels){
			CPanelData pd = p.getDataModel();
			for(int xT = 0; xT < pd.getGridWidth(); xT++){
				for(int yT = 0; yT < pd.getGridHeight(); yT++){
					testPanels[xT+pd.getGridX()-minX][yT+pd.getGridY()-minY] = true; 
				}				
			}
		}
		
		boolean allSet = true;
		for(int x = 0; x < maxX - minX; x++){
			for(int y = 0; y < maxY - minY; y++){
				// Overwritten for each cell; the breaks stop at the first gap, so a false value
				// survives the loops.
				allSet = testPanels[x][y];
				if(!allSet)
					break;
			}
			if(!allSet)
				break;
		}
		if(allSet){
			// Only the top-left cell takes the span. The selection is then reduced to that cell so
			// its properties show.
			panels[minX][minY].getDataModel().setGridSize(maxX-minX, maxY - minY);
			removeSelections();
			setSelected(minX,minY);
		}		
	}
	
	/**
	 * STATE_MARKED marks a whole row or column; removeMarkedPanels restores STATE_NORMAL.
	 */
	private void setMarked(int rowCol, int number){		
		// Clears the earlier marking, so at most one row or column is marked.
		removeMarkedPanels();
		
		// 0 = row, otherwise column
		if(rowCol == 0){
			for(int x = 0; x < CGridData.MAX_GRID_WIDTH; x++){
				panels[x][number].setState(CPanel.STATE_MARKED);
				markedPanels.add(panels[x][number]);
			}
				
		} else {
			for(int y = 0; y < CGridData.MAX_GRID_HEIGHT; y++){
				panels[number][y].setState(CPanel.STATE_MARKED);
				markedPanels.add(panels[number][y]);
			}
		}
		
	}

	private void removeMarkedPanels(){
		for(CPanel p : markedPanels){
			p.setState(CPanel.STATE_NORMAL);
		}
		// Removing the list from itself empties it.
		markedPanels.removeAll(markedPanels);
	}
	
	public void removeSelections(){
		for(CPanel p : selectedPanels){
			p.setSelected(false);
		}
		selectedPanels.removeAll(selectedPanels);
		// The properties area is cleared as well, since it described the old selection.
		emptyProps();
	}

	private void setSelected(int x, int y){		
		// Selecting a cell ends any row or column marking.
		removeMarkedPanels();
		if(panels[x][y].isSelected()){
			selectedPanels.remove(panels[x][y]);
			panels[x][y].setSelected(false);
		} else {
			selectedPanels.add(panels[x][y]);
			panels[x][y].setSelected(true);
		}
		
		// Properties appear only for a single selection; for none or several selections the area
		// is cleared.
		if(selectedPanels.size() == 1){
			props.setData(selectedPanels.get(0).getDataModel());
			showAsProps(props);
		} else {
			emptyProps();
		}
	}
	
	private void gridSizeChanged() {
		removeAll();
		// Headers always span one cell; the span is reset here because gbc still holds the last
		// panel's span.
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		
		for(int x = 0; x < dtm.getGridWidth(); x++){
			gbc.gridx = x+1;
			gbc.gridy = 0;
			add(xHeader[x],gbc);
		}

		for(int y = 0; y < dtm.getGridHeight(); y++){
			gbc.gridx = 0;
			gbc.gridy = y+1;
			add(yHeader[y],gbc);
		}

		for(int x = 0; x < dtm.getGridWidth(); x++){
			for(int y = 0; y < dtm.getGridHeight(); y++){
				gbc.gridx = x+1;
				gbc.gridy = y+1;
				gbc.gridwidth = panels[x][y].getDataModel().getGridWidth();
				gbc.gridheight = panels[x][y].getDataModel().getGridHeight();
				// GridBagLayout stores a copy of gbc, which is why one constraints object can be
				// reused for every add.
				add(panels[x][y],gbc);
			}
		}
		doLayout();
		revalidate();
		repaint();
	}

	private void blockSizeChanged(){
		// The header strip is fixed at 12 pixels wide and tall.
		gbl.columnWidths[0] = 12;
		for(int i = 0; i < dtm.getGridWidth(); i++){
			gbl.columnWidths[i+1] = dtm.getColumnWidth(i);
		}

		gbl.rowHeights[0] = 12;
		for(int i = 0; i < dtm.getGridHeight(); i++){
			gbl.rowHeights[i+1] = dtm.getRowHeight(i);
		}
		// doLayout runs at once so that the new widths and heights take effect without waiting for
		// revalidation.
		doLayout();
	}
	
	/**
	 * Reacts to a panel's span change by hiding the cells it covers and widening its own layout
	 * constraints.
	 */
	private CPanelListener panelListener = new CPanelListener() {
		public void CPanelSizeChanged(int x, int y) {
			int width = panels[x][y].getDataModel().getGridWidth();
			int height = panels[x][y].getDataModel().getGridHeight();

			for(int testX = x; testX < x+width; testX++){
				for(int testY = y; testY < y+height; testY++){
					// Also hides the origin cell, which is shown again just after the loop.
					panels[testX][testY].setVisible(false);
				}
			}
			
			panels[x][y].setVisible(true);
			gbc.gridwidth = width;
			gbc.gridheight = height;
			gbc.gridx = x+1;
			gbc.gridy = y+1;
			
			// Updates the constraints in place, so the panel does not have to be removed and
			// re-added.
			gbl.setConstraints(panels[x][y], gbc);
		}

		// Only span changes affect the layout, so the other callbacks do nothing here.
		public void PropertiesChanged() {}
		public void borderPainted(boolean borderPainted) {}
		public void paint(Graphics g, int x, int y) {}		
	};
}
