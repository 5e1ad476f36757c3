/*
 * Tests the image, address, string and font pool panes and the info tab by driving their buttons,
 * lists, spinners and dialogs, then checks the pool objects and how cells repaint or draw. image()
 * and png() make single-colour pictures and files and are also used by FileJobsTest. repaints()
 * tells whether an action, run on the event thread, marked a cell dirty in the RepaintManager.
 * Name checks in the address and font dialogs are driven by a chain of answers: a refused name is
 * followed by a message dialog, then the next name is tried.
 */
package de.evbelor.componentbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.evbelor.componentbuilder.grid.CPanel;
import de.evbelor.componentbuilder.properties.PropertiesPanel;
import de.evbelor.componentbuilder.properties.types.panels.BgChooserPanel;
import de.evbelor.componentbuilder.utils.addresses.Address;
import de.evbelor.componentbuilder.utils.addresses.AddressChooser;
import de.evbelor.componentbuilder.utils.addresses.AddressPoolPane;
import de.evbelor.componentbuilder.utils.fonts.FontObject;
import de.evbelor.componentbuilder.utils.fonts.FontPoolPane;
import de.evbelor.componentbuilder.utils.images.ImageChooser;
import de.evbelor.componentbuilder.utils.images.ImagePoolPanel;
import de.evbelor.componentbuilder.utils.info.InfoPanel;
import de.evbelor.componentbuilder.utils.strings.StringObject;
import de.evbelor.componentbuilder.utils.strings.StringPoolPane;
import de.evbelor.utils.eis.EisComboBox;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.RepaintManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The image, address, string and font pools and the info tab. */
public class PoolJobsTest extends GuiTestSupport {

	/**
	 * Holds the PNG files written per test and is removed afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** An image filled with one colour. */
	public static BufferedImage image(int width, int height, Color color) {
		// TYPE_INT_RGB has no alpha, so every pixel reads back as opaque and compares equal to
		// Color.getRGB() of the fill colour.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		return image;
	}

	/** Writes a PNG file filled with one colour. */
	public static File png(File dir, String name, int width, int height, Color color) throws IOException {
		File file = new File(dir, name);
		ImageIO.write(image(width, height, color), "png", file);
		return file;
	}

	/** Runs the action in the event thread and tells whether it asked the cell to repaint. */
	private static boolean repaints(CPanel cell, Runnable action) {
		return edt(() -> {
			// The cell is marked clean first so that any dirty region found afterwards comes from
			// the action alone. All three steps run in one event-thread call, so no other repaint
			// can come in between.
			RepaintManager.currentManager(cell).markCompletelyClean(cell);
			action.run();
			return !RepaintManager.currentManager(cell).getDirtyRegion(cell).isEmpty();
		});
	}

	@Test
	public void imagesAreAddedListedOfferedAndDrawnInCells() throws IOException {
		File red = png(folder.getRoot(), "poolRed.png", 40, 20, Color.RED);
		File bad = new File(folder.getRoot(), "poolBad.png");
		// The text content under a .png name makes a file that cannot be read as an image.
		Files.write(bad.toPath(), "no image".getBytes());
		ImagePoolPanel panel = all(frame, ImagePoolPanel.class).get(0);
		withDialogs(() -> button(panel, "Add image").doClick(), choose(red));
		JList list = all(panel, JList.class).get(0);
		assertEquals("poolRed.png", list.getSelectedValue());
		assertNotNull(find(panel, JLabel.class, l -> l.getIcon() != null));
		int size = list.getModel().getSize();
		// The unreadable file and a second add of poolRed.png are both refused, each with a
		// message dialog, and the list and pool sizes stay as they were.
		withDialogs(() -> button(panel, "Add image").doClick(), choose(bad), option(null));
		withDialogs(() -> button(panel, "Add image").doClick(), choose(red), option(null));
		assertEquals(size, list.getModel().getSize());
		assertEquals(size, CBuilder.getImagePool().getDescriptions().size());
		// The lookup method is called by its name as spelled in the pool.
		assertNull(CBuilder.getImagePool().getImageByDesription("poolBad.png"));

		click(cell(frame, 0, 0));
		PropertiesPanel props = all(frame, PropertiesPanel.class).get(0);
		run(() -> {
			all(all(props, BgChooserPanel.class).get(0), JComboBox.class).get(0).setSelectedIndex(BgChooserPanel.BGTYPE_IMAGE);
			all(all(props, ImageChooser.class).get(0), JComboBox.class).get(0).setSelectedItem("poolRed.png");
			button(props, "Apply").doClick();
		});
		assertEquals("poolRed.png", cell(frame, 0, 0).getDataModel().getDisplayedBgImage());
		BufferedImage drawn = paint(cell(frame, 0, 0));
		// Red is sampled near the top-left and the bottom-right corners, so the 40 x 20 image must
		// be drawn over the whole cell, not only a part of it.
		assertEquals(Color.RED.getRGB(), drawn.getRGB(4, 4));
		assertEquals(Color.RED.getRGB(), drawn.getRGB(drawn.getWidth() - 4, drawn.getHeight() - 4));
	}

	@Test
	public void addressesAreAddedByValidUniqueNameAndEdited() {
		CBuilder.getAddressPool().addNewAddress("takenA");
		AddressPoolPane pane = all(frame, AddressPoolPane.class).get(0);
		// The answers go in order: "9bad" is refused and its message closed, then "takenA" is
		// refused as a name already taken and its message closed, and finally "lampP" is accepted.
		withDialogs(() -> button(pane, "Add address").doClick(), option("9bad"), option(null), option("takenA"),
				option(null), option("lampP"));
		assertNull(CBuilder.getAddressPool().getAddress("9bad"));
		Address lamp = CBuilder.getAddressPool().getAddress("lampP");
		assertEquals("lampP", all(pane, JList.class).get(0).getSelectedValue().toString());
		run(() -> {
			// The first spinner holds the factor and the second the offset, as the asserts on lamp
			// below show.
			all(pane, EisComboBox.class).get(0).setSelectedItem("EIS 3");
			all(pane, JSpinner.class).get(0).setValue(0.5);
			all(pane, JSpinner.class).get(1).setValue(-2.0);
		});
		assertEquals(3, lamp.getEisType());
		JList list = all(pane, JList.class).get(0);
		// Selecting takenA shows its own EIS 1 and selecting lamp again shows EIS 3. This proves
		// the pane reloads the fields from each selected address rather than keeping the last
		// values.
		run(() -> list.setSelectedValue(CBuilder.getAddressPool().getAddress("takenA"), false));
		assertEquals("EIS 1", all(pane, EisComboBox.class).get(0).getSelectedItem());
		run(() -> list.setSelectedValue(lamp, false));
		assertEquals("EIS 3", all(pane, EisComboBox.class).get(0).getSelectedItem());
		assertEquals(0.5, lamp.getFactor(), 0);
		assertEquals(-2.0, lamp.getOffset(), 0);
	}

	@Test
	public void stringsAreAddedEditedWithPlaceholdersAndRepaintCells() {
		CBuilder.getAddressPool().addNewAddress("lampS");
		StringPoolPane pane = all(frame, StringPoolPane.class).get(0);
		run(() -> button(pane, "Add string").doClick());
		StringObject s = (StringObject) all(pane, JList.class).get(0).getSelectedValue();
		// The string's text field is the plain JTextField. The formatted fields of the pane are
		// skipped.
		JTextField text = find(pane, JTextField.class, f -> !(f instanceof JFormattedTextField));
		assertEquals("New string", text.getText());
		CPanel cell = cell(frame, 0, 1);
		run(() -> {
			// The cell is made to show the new string so that editing the string can be seen as a
			// repaint of this cell.
			cell.getDataModel().setDisplayedParameter(null, null, s.getKey(), "default", Color.BLACK);
			cell.getDataModel().notifyProperties();
			text.setText("Temp ");
			// With the caret at 5, just after "Temp ", Insert value puts the placeholder for lampS
			// there, giving "Temp [lampS;0.00]".
			text.setCaretPosition(5);
			all(all(pane, AddressChooser.class).get(0), JComboBox.class).get(0)
					.setSelectedItem(CBuilder.getAddressPool().getAddress("lampS"));
			button(pane, "Insert value").doClick();
		});
		assertEquals("Temp [lampS;0.00]", text.getText());
		// the text goes to the string when the field loses the focus
		assertTrue(repaints(cell, () -> {
			// The listeners are called by hand because no real focus change happens in the test.
			// The string is only updated on focus loss, which this step triggers.
			for (FocusListener l : text.getFocusListeners()) {
				l.focusLost(new FocusEvent(text, FocusEvent.FOCUS_LOST));
			}
		}));
		assertEquals("Temp [lampS;0.00]", s.getString());
	}

	@Test
	public void fontsAreAddedByValidUniqueNameEditedAndRepaintCells() {
		CBuilder.getFontPool().addNewFont("takenF");
		FontPoolPane pane = all(frame, FontPoolPane.class).get(0);
		// The same refusal chain as for addresses: "1x" is refused, "takenF" is refused as a name
		// already taken, and "bigF" is accepted.
		withDialogs(() -> button(pane, "Add font").doClick(), option("1x"), option(null), option("takenF"),
				option(null), option("bigF"));
		FontObject font = CBuilder.getFontPool().getFont("bigF");
		assertNull(CBuilder.getFontPool().getFont("1x"));
		CPanel cell = cell(frame, 1, 1);
		run(() -> {
			// The cell is set to draw its text in bigF, so resizing that font must repaint the
			// cell.
			cell.getDataModel().setDisplayedParameter(null, null, "default", "bigF", Color.BLACK);
			cell.getDataModel().notifyProperties();
		});
		assertTrue(repaints(cell, () -> all(pane, JSpinner.class).get(0).setValue(30)));
		// The first check box makes the font bold, and italic stays off.
		run(() -> all(pane, JCheckBox.class).get(0).setSelected(true));
		assertEquals(30, font.getSize());
		assertTrue(font.isBold());
		assertFalse(font.isItalic());
		// The preview label, found by its sample text, must show the new size and weight.
		Font preview = find(pane, JLabel.class, l -> "aA bB cC dD".equals(l.getText())).getFont();
		assertEquals(30, preview.getSize());
		assertTrue(preview.isBold());
	}

	@Test
	public void infoTakesAnIconScaledInto30x30AndADescription() throws IOException {
		// The 60 x 120 picture has a 1:2 shape. Fitted into 30 x 30 it becomes 15 wide by 30 high,
		// so the centre pixel is blue and pixel 1,15 stays empty, which reads as 0 (transparent
		// black).
		File tall = png(folder.getRoot(), "tall.png", 60, 120, Color.BLUE);
		InfoPanel info = all(frame, InfoPanel.class).get(0);
		withDialogs(() -> button(info, "Choose image").doClick(), d -> {
			JFileChooser fc = all(d, JFileChooser.class).get(0);
			fc.setSelectedFile(tall);
			// The chooser's accessory label previews the selected file before it is approved.
			assertNotNull(((JLabel) fc.getAccessory()).getIcon());
			fc.approveSelection();
		});
		BufferedImage icon = info.getImage();
		assertEquals(30, icon.getWidth());
		assertEquals(30, icon.getHeight());
		assertEquals(Color.BLUE.getRGB(), icon.getRGB(15, 15));
		assertEquals(0, icon.getRGB(1, 15));
		// a file that holds no image is refused with a message, and the icon stays
		File bad = new File(folder.getRoot(), "infoBad.png");
		Files.write(bad.toPath(), "no image".getBytes());
		withDialogs(() -> button(info, "Choose image").doClick(), choose(bad), option(null));
		// The refused file leaves the very same image object in place.
		assertEquals(icon, info.getImage());
		run(() -> all(info, JTextPane.class).get(0).setText("Living room"));
		assertEquals("Living room", info.getDescription());
	}
}
