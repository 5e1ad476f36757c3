/*
 * Checks the main editor window: its title, menus, default grid of four columns by four rows, and
 * pool tabs. It also covers the grid size and block size spinners, sizes set for one column or row
 * through the headers, joining cells into one, and the About dialog. The Close test starts a
 * second JVM, whose main opens the editor and chooses File > Close, and checks how that JVM ends.
 */
package de.evbelor.componentbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.evbelor.componentbuilder.grid.CGridData;
import de.evbelor.componentbuilder.grid.CPanel;
import de.evbelor.componentbuilder.grid.TableHeader;
import de.evbelor.componentbuilder.properties.PropertiesPanel;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;

import org.junit.Test;

/** The main window, the grid and its settings, About and Close. */
public class EditorJobsTest extends GuiTestSupport {

	/**
	 * Connected cells hide the cells they cover, and CPanels can be nested, so only visible cells
	 * placed directly in the grid are counted.
	 */
	private List<CPanel> shownCells() {
		return edt(() -> {
			List<CPanel> cells = all(grid(frame), CPanel.class);
			cells.removeIf(c -> c.getParent() != grid(frame) || !c.isVisible());
			return cells;
		});
	}

	@Test
	public void startShowsWindowMenusGridAndPoolTabs() {
		assertTrue(frame.isShowing());
		assertEquals("Component Builder", frame.getTitle());
		JMenuBar bar = all(frame, JMenuBar.class).get(0);
		assertEquals("File", bar.getMenu(0).getText());
		assertEquals("About", bar.getMenu(1).getText());
		assertEquals(16, shownCells().size());
		JTabbedPane tabs = all(frame, JTabbedPane.class).get(0);
		assertEquals(5, tabs.getTabCount());
		String[] titles = { "Images", "Addresses", "Strings", "Fonts", "Info" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], tabs.getTitleAt(i));
		}
		for (JLabel l : all(frame, JLabel.class)) {
			// A text of lower-case words joined by underscores, like cbuilder_menu_about, is a
			// resource key shown in place of its text.
			assertFalse(l.getText(), l.getText().matches(".*[a-z]+_[a-z_]+.*"));
		}
	}

	@Test
	public void gridSettingsSetSizeBlockSizeAndGrid() {
		CGridData data = gridData(frame);
		List<JSpinner> spinners = gridSpinners();
		// Spinners 0 and 1 make the grid six by three, 18 cells. Column 2 is set to 60 before
		// spinner 2 sets the block size to 50; the checks below expect it to stay at 60 while
		// column 1 and row 0 take 50.
		run(() -> {
			spinners.get(0).setValue(6);
			spinners.get(1).setValue(3);
			data.setColumnWidth(2, 60);
			spinners.get(2).setValue(50);
		});
		assertEquals(18, shownCells().size());
		assertEquals(60, data.getColumnWidth(2));
		assertEquals(50, data.getColumnWidth(1));
		assertEquals(50, data.getRowHeight(0));
		run(() -> frame.validate());
		assertEquals(50, cell(frame, 0, 0).getHeight());

		// Show grid toggles: the first click hides the headers and cell borders, and the second
		// brings them back.
		run(() -> button(frame, "Show grid").doClick());
		assertFalse(all(grid(frame), TableHeader.class).get(0).isVisible());
		assertFalse(cell(frame, 0, 0).isBorderPainted());
		run(() -> button(frame, "Show grid").doClick());
		assertTrue(all(grid(frame), TableHeader.class).get(0).isVisible());
		assertTrue(cell(frame, 0, 0).isBorderPainted());
	}

	@Test
	public void headerClickSetsOneColumnWidth() {
		// The headers of the columns come first in the grid, then those of the rows.
		click(all(grid(frame), TableHeader.class).get(1));
		// Header 1 is column 2, whose settings panel is found by its title. Only that column
		// widens to 70; column 1 keeps the default 40.
		JSpinner width = all(titled(frame, "Column 2"), JSpinner.class).get(0);
		run(() -> width.setValue(70));
		run(() -> frame.validate());
		assertEquals(70, cell(frame, 1, 0).getWidth());
		assertEquals(40, cell(frame, 0, 0).getWidth());

		// Header 4 is the first row header, since the four column headers come before it.
		click(all(grid(frame), TableHeader.class).get(4));
		JSpinner height = all(titled(frame, "Row 1"), JSpinner.class).get(0);
		run(() -> height.setValue(25));
		run(() -> frame.validate());
		assertEquals(25, cell(frame, 0, 0).getHeight());
	}

	/**
	 * Right-clicks the cell to open its popup menu, then chooses the named item.
	 */
	private void popup(CPanel cell, String item) {
		click(cell, MouseEvent.BUTTON3, 0);
		run(() -> menuItem(item).doClick());
	}

	@Test
	public void connectAndDisconnectCells() {
		click(cell(frame, 0, 0));
		ctrlClick(cell(frame, 1, 0));
		ctrlClick(cell(frame, 0, 1));
		ctrlClick(cell(frame, 1, 1));
		// The four cells form a 2 by 2 block, and the top left cell takes its size. The other
		// three are hidden, leaving 16 - 3 = 13 cells, and the width becomes 2 × 40 = 80.
		popup(cell(frame, 1, 1), "Connect");
		assertEquals(2, cell(frame, 0, 0).getDataModel().getGridWidth());
		assertEquals(2, cell(frame, 0, 0).getDataModel().getGridHeight());
		assertEquals(13, shownCells().size());
		run(() -> frame.validate());
		assertEquals(80, cell(frame, 0, 0).getWidth());

		// an L-shaped selection is refused
		click(cell(frame, 2, 0));
		ctrlClick(cell(frame, 3, 0));
		ctrlClick(cell(frame, 2, 1));
		popup(cell(frame, 2, 1), "Connect");
		assertEquals(1, cell(frame, 2, 0).getDataModel().getGridWidth());
		assertEquals(13, shownCells().size());

		// Disconnect on the joined cell brings back all 16 cells.
		click(cell(frame, 0, 0));
		popup(cell(frame, 0, 0), "Disconnect");
		assertEquals(1, cell(frame, 0, 0).getDataModel().getGridWidth());
		assertEquals(16, shownCells().size());
	}

	@Test
	public void selectionShowsThePropertiesOfTheOneSelectedCell() {
		click(cell(frame, 0, 0));
		ctrlClick(cell(frame, 1, 0));
		// With two cells selected, no properties panel is shown.
		assertTrue(all(frame, PropertiesPanel.class).isEmpty());
		// Ctrl+click on the second cell again leaves the first one as the only selection.
		run(() -> cell(frame, 0, 0).getDataModel().setType(PropertiesPanel.INDICATOR_COMPONENT));
		ctrlClick(cell(frame, 1, 0));
		assertEquals(1, all(frame, PropertiesPanel.class).size());
		assertTrue(button(frame, "Indicator").isSelected());
	}

	@Test
	public void aboutShowsVersion() {
		// Each label text is followed by '|', so every contains check matches the text of a whole
		// label.
		withDialogs(() -> menu(frame, "cbuilder_menu_about", "cbuilder_menu_about").doClick(), d -> {
			StringBuilder texts = new StringBuilder();
			all(d, JLabel.class).forEach(l -> texts.append(l.getText()).append('|'));
			assertTrue(texts.toString(), texts.toString().contains("|20150331|") && texts.toString().contains("|1.0|")
					&& texts.toString().contains("|build.user|"));
			button(d, "Close").doClick();
		});
		assertTrue(frame.isShowing());
	}

	/** Started in a child JVM by closeEndsTheProgram: opens the editor and chooses File > Close. */
	public static void main(String[] args) throws Exception {
		CBuilder.main(args);
		// Tries for up to 200 × 50 ms = 10 s. If the JVM is still running after that, exit code 3
		// makes the parent test fail.
		for (int i = 0; i < 200; i++) {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof CBuilder && f.isShowing()) {
					run(() -> menu((CBuilder) f, "cbuilder_menu_file", "cbuilder_menu_close").doClick());
				}
			}
			Thread.sleep(50);
		}
		System.exit(3);
	}

	@Test
	public void closeEndsTheProgram() throws Exception {
		// Runs this class's main with the same java binary and class path; inheritIO passes the
		// child's output through to the test's own.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), EditorJobsTest.class.getName()).inheritIO().start();
		// The child must end within 60 s with exit value 0.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}
}
