/*
 * Main window of the component builder, which wires a grid view and its CGridData model to
 * settings spinners, a properties panel, tabbed pool editors and a File menu that saves and loads
 * .btn files. User edits flow from the spinners and the show-grid button into the model, while
 * load() pushes values read back from the model into the spinners. The image, address, string and
 * font pools, the info panel and the message bundle are static, so other classes reach them
 * through static getters. The bundle and the info panel are only assigned once a CBuilder is
 * constructed, which main does on the event dispatch thread.
 */
package de.evbelor.componentbuilder;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.componentbuilder.grid.CGrid;
import de.evbelor.componentbuilder.grid.CGridData;
import de.evbelor.componentbuilder.utils.addresses.AddressPool;
import de.evbelor.componentbuilder.utils.addresses.AddressPoolPane;
import de.evbelor.componentbuilder.utils.fonts.FontPool;
import de.evbelor.componentbuilder.utils.fonts.FontPoolPane;
import de.evbelor.componentbuilder.utils.images.ImagePool;
import de.evbelor.componentbuilder.utils.images.ImagePoolPanel;
import de.evbelor.componentbuilder.utils.info.InfoPanel;
import de.evbelor.componentbuilder.utils.strings.StringPool;
import de.evbelor.componentbuilder.utils.strings.StringPoolPane;
import de.evbelor.utils.localization.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.prefs.Preferences;
import java.util.zip.ZipFile;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

public class CBuilder extends JFrame {
	/**
	 * This gives seven FormLayout columns: 5dlu gaps at the odd indices and content at columns 2,
	 * 4 and 6 (label, spinner, wide button).
	 */
	public static final String FORMLAYOUT_COLUMN_CONSTRAINTS = "5dlu,50dlu,5dlu,50dlu,5dlu,80dlu,5dlu";
	/**
	 * A gap row goes between the pref rows, so content rows land at 2, 4 and 6.
	 */
	public static final String FORMLAYOUT_ROW_SPACES = "5dlu";

	public static final String FILE_EXTENSION = "btn";
	/**
	 * Preference key that holds the absolute path of the file last chosen in save() or load().
	 */
	private static final String LAST_DIRECTORY_KEY = "lastDirectory";

	/**
	 * Per-user preference node for this class's package, kept between runs.
	 */
	private Preferences preferences = Preferences.userNodeForPackage(CBuilder.class);

	/**
	 * The field is null until setResourceBundle is called, which the constructor does first thing
	 * after super.
	 */
	private static Messages resourceBundle;

	/**
	 * Handed to CGrid at construction and placed in the side toolbar's centre, below the grid
	 * settings.
	 */
	private JPanel properties = new JPanel(new BorderLayout());
	private CGridData dtm;
	private CGrid cg;

	/**
	 * The pools are created once when the class loads and are shared through the static getters,
	 * not created per frame.
	 */
	private static ImagePool imgPool = new ImagePool();
	private static AddressPool adrPool = new AddressPool();
	private static StringPool strPool = new StringPool();
	private static FontPool fontPool = new FontPool();
	/**
	 * Assigned only in the constructor, so getInfoPanel returns null before any CBuilder exists.
	 */
	private static InfoPanel infoPane;

	private JSpinner gridWidthSpinner, gridHeightSpinner, blockSizeSpinner;

	public static Messages getResourceBundle() {
		return resourceBundle;
	}

	public static void setResourceBundle(Messages resourceBundle) {
		CBuilder.resourceBundle = resourceBundle;
	}

	public CBuilder(Messages resourceBundle) {
		super(resourceBundle.getString("frame_title"));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Stored statically before any component is built, because the file filters in save() and
		// load() read it through getResourceBundle.
		setResourceBundle(resourceBundle);
		// The model must exist before CGrid, which receives it together with the properties panel.
		dtm = new CGridData();
		cg = new CGrid(dtm, properties);

		// Menu BAR
		getContentPane().setLayout(new BorderLayout());

		JMenuBar mnb = new JMenuBar();
		JMenu mnu = new JMenu(resourceBundle.getString("cbuilder_menu_file"));
		mnb.add(mnu);
		mnu.add(new AbstractAction(resourceBundle.getString("cbuilder_menu_open")) {
			public void actionPerformed(ActionEvent e) {
				load();
			}
		});
		mnu.add(new AbstractAction(resourceBundle.getString("cbuilder_menu_save")) {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		mnu.addSeparator();
		mnu.add(new AbstractAction(resourceBundle.getString("cbuilder_menu_close")) {
			public void actionPerformed(ActionEvent e) {
				// Close hides and disposes the frame, then ends the JVM with status 0 directly,
				// independent of the frame's close operation.
				CBuilder.this
						.setVisible(false);
				CBuilder.this.dispose();
				System.exit(0);
			}
		});
		JMenu mnuHelp = new JMenu(resourceBundle.getString("cbuilder_menu_about"));
		mnuHelp.add(new AbstractAction(resourceBundle
				.getString("cbuilder_menu_about")) {
			public void actionPerformed(ActionEvent e) {
				AboutDialog.showAbout(CBuilder.this);
			}
		});
		mnb.add(mnuHelp);
		getContentPane().add(mnb, BorderLayout.NORTH);
		final JPanel centerPanel = new JPanel();
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		centerPanel.setLayout(new BorderLayout());
		JLabel gridWidthLabel = new JLabel(resourceBundle
				.getString("cbuilder_properties_gridwidth")
				+ ": ");
		// The spinner starts at 4 in the range 1..MAX_GRID_WIDTH, stepping by 1. Its actual start
		// value is copied from the model further down.
		gridWidthSpinner = new JSpinner(new SpinnerNumberModel(4, 1, CGridData.MAX_GRID_WIDTH, 1));
		gridWidthSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Each change goes straight into the model. The Integer cast holds because a
				// SpinnerNumberModel built from ints yields Integer values.
				dtm.setGridWidth((Integer) gridWidthSpinner.getValue());
			}
		});
		JLabel gridHeightLabel = new JLabel(resourceBundle
				.getString("cbuilder_properties_gridheight")
				+ ": ");
		gridHeightSpinner = new JSpinner(new SpinnerNumberModel(4, 1, CGridData.MAX_GRID_HEIGHT, 1));
		gridHeightSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				dtm.setGridHeight((Integer) gridHeightSpinner.getValue());
			}
		});
		JLabel blockSizeLabel = new JLabel(resourceBundle
				.getString("cbuilder_properties_blocksize")
				+ ": ");
		// Starts at 40 and steps by 5 within MIN_BLOCK_SIZE..MAX_BLOCK_SIZE. Unlike width and
		// height, it is synced from the model only in load().
		blockSizeSpinner = new JSpinner(new SpinnerNumberModel(40, CGridData.MIN_BLOCK_SIZE, CGridData.MAX_BLOCK_SIZE, 5));
		blockSizeSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				dtm.setBlockSize((Integer) blockSizeSpinner.getValue());
				// The model is updated first, then the centre panel is laid out again for the new
				// block size, and only after that are grid selections cleared.
				centerPanel.revalidate();
				cg.removeSelections();
			}
		});

		JButton showGridButton = new JButton(new AbstractAction(resourceBundle
				.getString("cbuilder_properties_showgrid")) {
			public void actionPerformed(ActionEvent e) {
				// The grid flag is flipped first and the new value is then copied into the model.
				// For example, a visible grid becomes hidden and the model receives false.
				cg.setShowGrid(!cg.getShowGrid());
				dtm.setBorderPainted(cg.getShowGrid());
			}
		});

		JPanel gridSettingsPanel = new JPanel();
		gridSettingsPanel
				.setBorder(BorderFactory.createTitledBorder(resourceBundle
						.getString("cbuilder_properties_gridsettings")));
		gridSettingsPanel.setLayout(new FormLayout(FORMLAYOUT_COLUMN_CONSTRAINTS,
				FORMLAYOUT_ROW_SPACES + ", pref, " + FORMLAYOUT_ROW_SPACES + ", pref, " + FORMLAYOUT_ROW_SPACES + ", pref, " + FORMLAYOUT_ROW_SPACES));
		gridSettingsPanel.add(gridWidthLabel, new CellConstraints(2, 2));
		gridSettingsPanel.add(gridWidthSpinner, new CellConstraints(4, 2));
		gridSettingsPanel.add(showGridButton, new CellConstraints(6, 2));
		gridSettingsPanel.add(gridHeightLabel, new CellConstraints(2, 4));
		gridSettingsPanel.add(gridHeightSpinner, new CellConstraints(4, 4));
		gridSettingsPanel.add(blockSizeLabel, new CellConstraints(2, 6));
		gridSettingsPanel.add(blockSizeSpinner, new CellConstraints(4, 6));

		// Properties
		JToolBar tb = new JToolBar();
		tb.setLayout(new BorderLayout());
		// Fixed 500x500 preferred size for the side toolbar that holds the grid settings and the
		// properties panel.
		tb.setPreferredSize(new Dimension(500, 500));
		tb.add(gridSettingsPanel, BorderLayout.NORTH);
		tb.add(properties, BorderLayout.CENTER);

		// Both scrollbars are always shown, whatever the grid's size.
		JScrollPane gridScrollPane = new JScrollPane(cg,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

		// Syncs the spinners to the model. If a model value differs from the spinner's 4, the
		// change listener fires and writes that value straight back to the model.
		gridWidthSpinner.setValue(dtm.getGridWidth());
		gridHeightSpinner.setValue(dtm.getGridHeight());

		// ImagePoolPanel also gets this frame, and StringPoolPane is given the address pool
		// alongside its own pool.
		ImagePoolPanel imagePoolPanel = new ImagePoolPanel(imgPool, this);
		AddressPoolPane addressPoolPane = new AddressPoolPane(adrPool);
		StringPoolPane stringPoolPane = new StringPoolPane(strPool, adrPool);
		FontPoolPane fontPoolPane = new FontPoolPane(fontPool);
		infoPane = new InfoPanel();

		JTabbedPane tbs = new JTabbedPane();
		tbs.add(resourceBundle.getString("cbuilder_images"),
				imagePoolPanel);
		tbs.add(resourceBundle.getString("cbuilder_addresses"), addressPoolPane);
		tbs.add(resourceBundle.getString("cbuilder_strings"), stringPoolPane);
		tbs.add(resourceBundle.getString("cbuilder_fonts"), fontPoolPane);
		tbs.add(resourceBundle.getString("cbuilder_info"), infoPane);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(tbs, BorderLayout.SOUTH);
		mainPanel.add(gridScrollPane, BorderLayout.CENTER);

		centerPanel.add(mainPanel, BorderLayout.CENTER);
		centerPanel.add(tb, BorderLayout.EAST);

		// Fixed initial window size of 1000x700, set without calling pack().
		setSize(1000, 700);
	}

	/**
	 * Shows a save chooser filtered to .btn files and directories, then writes the model as XML to
	 * the chosen file.
	 */
	public void save() {
		JFileChooser fc = new JFileChooser(preferences.get(LAST_DIRECTORY_KEY, null));
		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				// Accepts every directory so the user can navigate, and any name ending in .btn.
				// The match is case-sensitive.
				return f.toString().endsWith("." + FILE_EXTENSION) || f.isDirectory();
			}

			@Override
			public String getDescription() {
				return getResourceBundle().getString("cbuilder_file_description");
			}
		});

		int ret = fc.showSaveDialog(CBuilder.this);
		if (ret == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fc.getSelectedFile();
			// The path is stored before the extension is added. For example, choosing /x/grid
			// stores /x/grid but writes /x/grid.btn.
			preferences.put(LAST_DIRECTORY_KEY, selectedFile.getAbsolutePath());
			if (!selectedFile.getAbsolutePath().endsWith("." + FILE_EXTENSION))
				selectedFile = new File(selectedFile.getAbsolutePath() + "." + FILE_EXTENSION);
			// saved stays false when the stream cannot be opened. The error dialog therefore
			// appears both in that case and when saveToXML returns false.
			boolean saved = false;
			try {
				saved = dtm.saveToXML(new FileOutputStream(selectedFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (!saved)
				JOptionPane.showMessageDialog(CBuilder.this, getResourceBundle().getString("cbuilder_file_save_error"));
		}
	}

	/**
	 * Opens the chosen file as a ZIP archive, lets the model read from it, then copies the model's
	 * width, height and block size into the spinners.
	 */
	public void load() {
		JFileChooser fc = new JFileChooser(preferences.get(LAST_DIRECTORY_KEY, null));
		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.toString().endsWith("." + FILE_EXTENSION) || f.isDirectory();
			}

			@Override
			public String getDescription() {
				return getResourceBundle().getString("cbuilder_file_description");
			}
		});

		int ret = fc.showOpenDialog(CBuilder.this);
		if (ret == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fc.getSelectedFile();
			preferences.put(LAST_DIRECTORY_KEY, selectedFile.getAbsolutePath());
			try {
				// A false result only shows a message. The spinners below are still set from
				// whatever the model then holds.
				if (!dtm.loadFromXML(new ZipFile(selectedFile)))
					JOptionPane.showMessageDialog(CBuilder.this, getResourceBundle().getString("cbuilder_file_open_error"));
				// Setting a spinner to a different value fires its listener, which writes the same
				// value back into the model. For the block size, this also revalidates the centre
				// panel and clears selections.
				gridWidthSpinner.setValue(dtm.getGridWidth());
				gridHeightSpinner.setValue(dtm.getGridHeight());
				blockSizeSpinner.setValue(dtm.getBlockSize());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Static access lets other classes reach the shared pools without a reference to the frame.
	 */
	public static ImagePool getImagePool() {
		return imgPool;
	}

	public static StringPool getStringPool() {
		return strPool;
	}

	public static AddressPool getAddressPool() {
		return adrPool;
	}

	public static FontPool getFontPool() {
		return fontPool;
	}

	public static InfoPanel getInfoPanel() {
		return infoPane;
	}

	public static void main(String[] args) {
		// The bundle and the frame are created on the event dispatch thread, where Swing
		// components are meant to be built.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				Messages resourceBundle = new Messages("de/evbelor/componentbuilder/language/MessagesBundle");

				new CBuilder(resourceBundle).setVisible(true);
			}
		});
	}
}
