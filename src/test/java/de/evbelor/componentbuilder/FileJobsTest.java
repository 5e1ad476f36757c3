/*
 * Builds a layout through the editor's own controls, saves it with the File menu into a .btn zip,
 * and then either reads the zip entries directly or reopens the file and checks the grid, cells,
 * pools and info tab. makeLayout fills the shared pools, which CBuilder's static getters reach,
 * with items that some cells use and some that no cell uses. It then edits cells one at a time: a
 * click selects a cell, the choosers in the properties panel are set, and Apply commits them.
 * save() answers the file chooser with a name that has no extension and returns that name with
 * .btn added, which is where the assertions look for the file. Other tests cover a file that is no
 * zip, a save or open that fails and is reported in a dialog, and an image element for an image
 * the pool does not hold.
 */
package de.evbelor.componentbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.evbelor.componentbuilder.grid.CGridData;
import de.evbelor.componentbuilder.grid.CPanelData;
import de.evbelor.componentbuilder.properties.PropertiesPanel;
import de.evbelor.componentbuilder.properties.types.panels.BgChooserPanel;
import de.evbelor.componentbuilder.utils.fonts.FontChooser;
import de.evbelor.componentbuilder.utils.fonts.FontPoolPane;
import de.evbelor.componentbuilder.utils.images.ImageChooser;
import de.evbelor.componentbuilder.utils.images.ImagePool;
import de.evbelor.componentbuilder.utils.strings.StringChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Saving a .btn file and opening it again. */
public class FileJobsTest extends GuiTestSupport {

	/**
	 * Each test gets a fresh folder for its PNG files and saved layouts, so names such as
	 * layout.btn never collide between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Takes the first chooser of the given type inside the properties panel and sets its first
	 * combo box to item. It touches Swing components, so callers wrap it in run() to put it on the
	 * event thread.
	 */
	private static void select(PropertiesPanel props, Class<? extends Component> chooser, Object item) {
		all(all(props, chooser).get(0), JComboBox.class).get(0).setSelectedItem(item);
	}

	/**
	 * Grid 5 x 4 with column 1 at 60: a static cell with an image, a string and a font, an
	 * indicator spanning two cells with a rule on lampF, and a complex control; the pools also hold
	 * a string, a font, an address and an image that no cell uses.
	 */
	private void makeLayout() throws IOException {
		// Two images go into the pool but only the red one is given to a cell, so the save test
		// can check that the blue one is left out of the zip.
		CBuilder.getImagePool().addImage(PoolJobsTest.png(folder.getRoot(), "fileRed.png", 10, 10, Color.RED));
		CBuilder.getImagePool().addImage(PoolJobsTest.png(folder.getRoot(), "fileBlue.png", 10, 10, Color.BLUE));
		// addNewString returns the new string's key, and the key is used later to fetch the
		// StringObject that the string chooser expects.
		String hello = CBuilder.getStringPool().addNewString("Hello");
		String unused = CBuilder.getStringPool().addNewString("unused text");
		// Each pool gets one item that a cell uses and one named "unused...", so a single
		// contains("unused") check covers strings, fonts and addresses.
		CBuilder.getFontPool().addNewFont("fileF");
		CBuilder.getFontPool().addNewFont("unusedF");
		CBuilder.getAddressPool().addNewAddress("lampF");
		CBuilder.getAddressPool().addNewAddress("unusedA");
		run(() -> {
			// gridSpinners lists the width spinner first, so this sets the grid width to 5, which
			// the save test reads back as gridWidth="5".
			gridSpinners().get(0).setValue(5);
			// Only column 1 is widened. The open test expects 60 here and 40 for column 0, which
			// was never set.
			gridData(frame).setColumnWidth(1, 60);
			// The 30 x 30 green icon and the description are saved as icon.png and
			// description.txt.
			CBuilder.getInfoPanel().setImage(PoolJobsTest.image(30, 30, Color.GREEN));
			CBuilder.getInfoPanel().setDescription("Living room");
		});

		click(cell(frame, 0, 0));
		PropertiesPanel props = all(frame, PropertiesPanel.class).get(0);
		run(() -> {
			// The background type is switched to image so that the pool image chosen next becomes
			// the cell's background. The open test reads it back with getDisplayedBgImage and as
			// red pixels.
			all(all(props, BgChooserPanel.class).get(0), JComboBox.class).get(0).setSelectedIndex(BgChooserPanel.BGTYPE_IMAGE);
			select(props, ImageChooser.class, "fileRed.png");
			select(props, StringChooser.class, CBuilder.getStringPool().getString(hello));
			select(props, FontChooser.class, CBuilder.getFontPool().getFont("fileF"));
			button(props, "Apply").doClick();
		});

		// A click on 1,0 followed by a Ctrl-click on 2,0 selects both cells. The right-button
		// press then acts as the popup trigger in click(), which opens the menu that holds
		// "Connect".
		click(cell(frame, 1, 0));
		ctrlClick(cell(frame, 2, 0));
		click(cell(frame, 2, 0), MouseEvent.BUTTON3, 0);
		run(() -> menuItem("Connect").doClick());
		// The connected cell, now two columns wide, becomes an indicator.
		run(() -> button(frame, "Indicator").doClick());
		// The rule dialog's first button gets the rule text, and a red colour background is set
		// before Save. The rule name then names the address lampF, so lampF is written to the
		// file.
		withDialogs(() -> button(props, "New rule").doClick(), d -> {
			all(d, JButton.class).get(0).setText("lampF >= 2.5");
			all(d, BgChooserPanel.class).get(0).setBgType(BgChooserPanel.BGTYPE_COLOR);
			all(d, BgChooserPanel.class).get(0).setBgColor(Color.RED);
			button(d, "Save").doClick();
		});
		run(() -> {
			// The new rule is picked in the panel's first combo box and applied. After opening, it
			// is expected as the second entry of the cell's rules.
			all(props, JComboBox.class).get(0).setSelectedItem("lampF >= 2.5");
			button(props, "Apply").doClick();
		});

		click(cell(frame, 3, 0));
		run(() -> {
			button(frame, "Control complex").doClick();
			button(props, "Apply").doClick();
		});
		// The unused string's key is only checked so that the string really exists in the pool at
		// save time.
		assertNotNull(unused);
	}

	/**
	 * The menu item is found through resource keys, so the test does not depend on the language of
	 * the labels.
	 */
	private File save() {
		File file = new File(folder.getRoot(), "layout");
		withDialogs(() -> menu(frame, "cbuilder_menu_file", "cbuilder_menu_save").doClick(), choose(file));
		return new File(folder.getRoot(), "layout.btn");
	}

	@Test
	public void saveWritesTheUsedPartsOnly() throws Exception {
		makeLayout();
		File file = save();
		try (ZipFile zip = new ZipFile(file)) {
			List<String> entries = new ArrayList<String>();
			Collections.list(zip.entries()).forEach(e -> entries.add(e.getName()));
			// The comparison is exact and ordered: only the image a cell uses is stored under
			// images/, next to the two XML files, the icon and the description.
			assertEquals(List.of("btn.xml", "images/fileRed.png", "images.xml", "icon.png", "description.txt"), entries);
			String btn = new String(zip.getInputStream(zip.getEntry("btn.xml")).readAllBytes(), "UTF-8");
			assertTrue(btn.contains("value=\"Hello\""));
			// This one negative check covers the unused string, font and address together, because
			// all of their names contain "unused".
			assertFalse(btn.contains("unused"));
			assertTrue(btn.contains("key=\"fileF\""));
			assertTrue(btn.contains("key=\"lampF\""));
			assertTrue(btn.contains("gridWidth=\"5\""));
			String images = new String(zip.getInputStream(zip.getEntry("images.xml")).readAllBytes(), "UTF-8");
			assertTrue(images.contains("description=\"fileRed.png\""));
			assertFalse(images.contains("fileBlue"));
			assertEquals("Living room", new String(zip.getInputStream(zip.getEntry("description.txt")).readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void openRestoresGridCellsPoolsAndInfo() throws Exception {
		makeLayout();
		File file = save();
		// After saving, the editor is changed in several ways: a green image is added, the width
		// set to 3, and a new description and a black icon set. Each restored value can then be
		// told apart from the current one.
		CBuilder.getImagePool().addImage(PoolJobsTest.png(folder.getRoot(), "fileGreen.png", 10, 10, Color.GREEN));
		run(() -> {
			gridSpinners().get(0).setValue(3);
			CBuilder.getInfoPanel().setDescription("changed");
			CBuilder.getInfoPanel().setImage(PoolJobsTest.image(30, 30, Color.BLACK));
		});
		// Opening the saved file must replace all of these changes with the saved state.
		withDialogs(() -> menu(frame, "cbuilder_menu_file", "cbuilder_menu_open").doClick(), choose(file));

		CGridData data = gridData(frame);
		assertEquals(5, data.getGridWidth());
		assertEquals(5, gridSpinners().get(0).getValue());
		assertEquals(60, data.getColumnWidth(1));
		assertEquals(40, data.getColumnWidth(0));
		// The pool holds only what the file stored: fileGreen, added after the save, and fileBlue,
		// which was never used, are both gone.
		assertEquals(List.of("fileRed.png"), new ArrayList<String>(CBuilder.getImagePool().getDescriptions()));

		CPanelData image = cell(frame, 0, 0).getDataModel();
		assertEquals(PropertiesPanel.STATIC_COMPONENT, image.getType());
		assertEquals("fileRed.png", image.getDisplayedBgImage());
		assertEquals("Hello", CBuilder.getStringPool().getString(image.getTextKey()).getString());
		assertEquals("fileF", image.getDisplayedTextFont());
		// The red image pool entry is drawn as the cell's background, sampled inside the cell at
		// 4,4.
		assertEquals(Color.RED.getRGB(), paint(cell(frame, 0, 0)).getRGB(4, 4));

		CPanelData indicator = cell(frame, 1, 0).getDataModel();
		assertEquals(PropertiesPanel.INDICATOR_COMPONENT, indicator.getType());
		assertEquals(2, indicator.getGridWidth());
		// The merged indicator covers cell 2,0, so that cell panel is hidden.
		assertFalse(cell(frame, 2, 0).isVisible());
		assertEquals("lampF >= 2.5", indicator.getRules().get(1).getPropertyString("name"));
		assertEquals(Color.RED, indicator.getDisplayedBgColor());
		assertEquals(PropertiesPanel.CONTROL_COMPONENT_COMPLEX, cell(frame, 3, 0).getDataModel().getType());

		// Pools are rebuilt from the file, so items that no cell used at save time are absent
		// after opening.
		assertNotNull(CBuilder.getAddressPool().getAddress("lampF"));
		assertNull(CBuilder.getAddressPool().getAddress("unusedA"));
		assertNull(CBuilder.getFontPool().getFont("unusedF"));
		assertEquals(Color.GREEN.getRGB(), CBuilder.getInfoPanel().getImage().getRGB(15, 15));
		// Only the start of the description is compared.
		assertTrue(CBuilder.getInfoPanel().getDescription().startsWith("Living room"));
		// the font pane edits a font of the opened file
		run(() -> all(all(frame, FontPoolPane.class).get(0), JSpinner.class).get(0).setValue(33));
		// Setting the font pane's size spinner to 33 must change a font of the reopened pool,
		// which shows that the pane works on the new pool.
		assertTrue(CBuilder.getFontPool().getFontSet().stream().anyMatch(f -> f.getSize() == 33));

		// the pool's images are saved again from the opened file
		assertTrue(gridData(frame).saveToXML(new ByteArrayOutputStream()));
	}

	@Test
	public void aFreshCellCanBeSetUpAfterOpeningAFileThatUsesOnlyItsOwnFont() throws Exception {
		// The only cell set up uses the font "Big", so the saved file holds no other font.
		CBuilder.getFontPool().addNewFont("Big");
		click(cell(frame, 0, 0));
		PropertiesPanel props = all(frame, PropertiesPanel.class).get(0);
		run(() -> {
			select(props, FontChooser.class, CBuilder.getFontPool().getFont("Big"));
			button(props, "Apply").doClick();
		});
		File file = save();
		withDialogs(() -> menu(frame, "cbuilder_menu_file", "cbuilder_menu_open").doClick(), choose(file));

		// Cell 2,3 was never edited. Applying it with the panel's current choices must fall back
		// to the font "default" even though the opened file did not list it, and a second save
		// must then write that key.
		click(cell(frame, 2, 3));
		run(() -> button(props, "Apply").doClick());
		assertEquals("default", cell(frame, 2, 3).getDataModel().getDisplayedTextFont());
		// The second save overwrites the same layout.btn.
		try (ZipFile zip = new ZipFile(save())) {
			String btn = new String(zip.getInputStream(zip.getEntry("btn.xml")).readAllBytes(), "UTF-8");
			assertTrue(btn.contains("key=\"default\""));
		}
	}

	@Test
	public void openingAFileThatIsNoZipLeavesTheEditorAsItWas() throws IOException {
		// The file has a .btn name but plain text content, so it cannot be read as a zip.
		File bad = folder.newFile("bad.btn");
		Files.write(bad.toPath(), "no zip".getBytes());
		run(() -> gridSpinners().get(0).setValue(7));
		// Only the file chooser is answered, and the grid width of 7 set before must remain in
		// both the data and the spinner.
		withDialogs(() -> menu(frame, "cbuilder_menu_file", "cbuilder_menu_open").doClick(), choose(bad));
		assertEquals(7, gridData(frame).getGridWidth());
		assertEquals(7, gridSpinners().get(0).getValue());
	}

	@Test
	public void aSaveOrOpenThatFailsIsReported() throws IOException {
		// The directory "missing" does not exist, so the save fails. option(null) then presses the
		// first button of the message dialog, and join() fails the test if that dialog never
		// appears.
		withDialogs(() -> menu(frame, "cbuilder_menu_file", "cbuilder_menu_save").doClick(),
				choose(new File(folder.getRoot(), "missing/layout")), option(null));
		File broken = folder.newFile("broken.btn");
		// The zip holds a valid images.xml but a btn.xml that stops in the middle of a tag, so the
		// open fails while parsing and must show a message.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(broken))) {
			zos.putNextEntry(new ZipEntry("images.xml"));
			zos.write("<images/>".getBytes());
			zos.putNextEntry(new ZipEntry("btn.xml"));
			zos.write("<component".getBytes());
		}
		withDialogs(() -> menu(frame, "cbuilder_menu_file", "cbuilder_menu_open").doClick(), choose(broken),
				option(null));
	}

	@Test
	public void imageThePoolDoesNotHoldIsListedWithoutAFile() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
			// A new, empty ImagePool is asked for the element of index 0. The element must carry
			// no "file" attribute, and the assertion after the stream closes fixes the exact size
			// of the zip stream.
			Element e = new ImagePool().getImageElement(0, null, zos);
			assertNull(e.getAttribute("file"));
		}
		assertEquals(22, bytes.size());
	}
}
