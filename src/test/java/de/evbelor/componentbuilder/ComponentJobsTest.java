/*
 * Drives the editor through the four component types and through the rule and text builders,
 * checking both the cell data after Apply and the painted pixels. Each component test uses its own
 * cell of the top row (columns 0 to 3), picks a type for it and works its properties panel.
 * Dialogs are answered by steps passed to withDialogs in the order they open: the outer dialog
 * first, then the builders it opens. The builder tests check that each rule text is read back into
 * the form that built it, and that OK builds the same text again.
 */
package de.evbelor.componentbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.evbelor.componentbuilder.grid.CPanel;
import de.evbelor.componentbuilder.grid.CPanelData;
import de.evbelor.componentbuilder.properties.PropertiesPanel;
import de.evbelor.componentbuilder.properties.types.ControlComponentSimple;
import de.evbelor.componentbuilder.properties.types.panels.AppearancePanel;
import de.evbelor.componentbuilder.properties.types.panels.BgChooserPanel;
import de.evbelor.componentbuilder.properties.types.rules.RuleTable;
import de.evbelor.componentbuilder.utils.DataContainerHashMap;
import de.evbelor.componentbuilder.utils.addresses.AddressChooser;
import de.evbelor.componentbuilder.utils.builders.RuleBuilderInput;
import de.evbelor.componentbuilder.utils.builders.RuleBuilderOutput;
import de.evbelor.componentbuilder.utils.builders.TextBuilder;
import de.evbelor.componentbuilder.utils.strings.StringChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;

import org.junit.Before;
import org.junit.Test;

/** The four component types, the rule builders and the text builder. */
public class ComponentJobsTest extends GuiTestSupport {

	/**
	 * Runs before each test, so every condition and action below can pick these keys from the
	 * address pool.
	 */
	@Before
	public void addAddresses() {
		CBuilder.getAddressPool().addNewAddress("lampA");
		CBuilder.getAddressPool().addNewAddress("dimA");
	}

	/**
	 * Clicks the cell at column x, row y, then presses the type button named by type. It returns
	 * the first PropertiesPanel in the frame, which the tests treat as the panel of that cell.
	 */
	private PropertiesPanel select(int x, int y, String type) {
		click(cell(frame, x, y));
		run(() -> button(frame, type).doClick());
		return all(frame, PropertiesPanel.class).get(0);
	}

	/**
	 * Switches the index-th BgChooserPanel under root to a plain colour, then sets the colour. The
	 * index counts the panels in the order all returns them.
	 */
	private static void color(Component root, int index, Color c) {
		BgChooserPanel bg = all(root, BgChooserPanel.class).get(index);
		bg.setBgType(BgChooserPanel.BGTYPE_COLOR);
		bg.setBgColor(c);
	}

	/**
	 * Selects the pool's address object rather than the key string, so the combo gets the same
	 * object its items hold.
	 */
	private static void address(Component chooser, String key) {
		all(chooser, JComboBox.class).get(0).setSelectedItem(CBuilder.getAddressPool().getAddress(key));
	}

	/** A step that builds "lampA op 2.5" in a RuleBuilderInput. */
	private static Consumer<JDialog> condition(String op) {
		// Picks the form that compares Input1 with x, chooses lampA and 2.5, then presses OK. With
		// op ">=" this yields "lampA >= 2.5", the text the rule table then shows.
		return d -> {
			button(d, "Input1 " + op + " x").doClick();
			address(all(d, AddressChooser.class).get(0), "lampA");
			all(d, JSpinner.class).get(0).setValue(2.5);
			button(d, "OK").doClick();
		};
	}

	/**
	 * Selects the cell first, then sends one plain left click at 0,0. The column decides the
	 * effect: in the indicator test, column 0 edits the row, column 1 removes it once its dialog
	 * is answered, and column 2 adds a copy as a new row.
	 */
	private static void tableClick(JTable t, int row, int column, Consumer<JDialog>... steps) {
		withDialogs(() -> {
			t.changeSelection(row, column, false, false);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		}, steps);
	}

	/**
	 * Reads a pixel 4 px in from the top left corner as the background colour of the painted cell.
	 */
	private static Color pixel(CPanel cell) {
		return new Color(paint(cell).getRGB(4, 4));
	}

	@Test
	public void staticComponentAppliesBackgroundAndText() {
		String key = CBuilder.getStringPool().addNewString("Hello");
		// The cell must store the string's pool key rather than the text "Hello". The scan of the
		// middle pixel row below only checks that some black text pixel was painted.
		PropertiesPanel props = select(0, 0, "Static");
		JComboBox bgType = all(all(props, BgChooserPanel.class).get(0), JComboBox.class).get(0);
		run(() -> bgType.setSelectedIndex(BgChooserPanel.BGTYPE_COLOR));
		withDialogs(() -> button(props, "Choose color").doClick(), d -> {
			all(d, JColorChooser.class).get(0).setColor(Color.RED);
			button(d, "OK").doClick();
		});
		run(() -> {
			all(all(props, StringChooser.class).get(0), JComboBox.class).get(0)
					.setSelectedItem(CBuilder.getStringPool().getString(key));
			button(props, "Apply").doClick();
		});
		CPanelData data = cell(frame, 0, 0).getDataModel();
		assertEquals(Color.RED, data.getDisplayedBgColor());
		assertEquals(key, data.getTextKey());
		assertEquals(Color.RED, pixel(cell(frame, 0, 0)));
		BufferedImage image = paint(cell(frame, 0, 0));
		boolean text = false;
		for (int x = 0; x < image.getWidth(); x++) {
			text |= image.getRGB(x, image.getHeight() / 2) == Color.BLACK.getRGB();
		}
		assertTrue(text);

		// Reset goes back to the applied colour. Reset to default only changes the panel, so the
		// cell data keeps red until the next Apply.
		run(() -> {
			bgType.setSelectedIndex(BgChooserPanel.BGTYPE_TRANSPARENT);
			button(props, "Reset").doClick();
		});
		assertEquals(BgChooserPanel.BGTYPE_COLOR, bgType.getSelectedIndex());
		run(() -> button(props, "Reset to default").doClick());
		assertEquals(BgChooserPanel.BGTYPE_TRANSPARENT, bgType.getSelectedIndex());
		assertEquals(Color.RED, data.getDisplayedBgColor());
	}

	@Test
	public void indicatorRulesAreMadeCopiedEditedDeletedAndShown() {
		// New rule adds row 1 after the row that is there from the start. Copying row 1 through
		// column 2 with "<" adds row 2, which column 1 then removes. Editing row 1 to green and
		// applying it makes green the displayed colour.
		PropertiesPanel props = select(1, 0, "Indicator");
		withDialogs(() -> button(props, "New rule").doClick(), d -> {
			all(d, JButton.class).get(0).doClick();
			color(d, 0, Color.RED);
			button(d, "Save").doClick();
		}, condition(">="));
		JTable table = all(props, RuleTable.class).get(0);
		assertEquals(2, table.getRowCount());
		assertEquals("lampA >= 2.5", table.getValueAt(1, 0));

		tableClick(table, 1, 2, d -> {
			all(d, JButton.class).get(0).doClick();
			color(d, 0, Color.BLUE);
			button(d, "Save").doClick();
		}, condition("<"));
		assertEquals(3, table.getRowCount());
		assertEquals("lampA < 2.5", table.getValueAt(2, 0));

		tableClick(table, 2, 1, option(null));
		assertEquals(2, table.getRowCount());

		tableClick(table, 1, 0, d -> {
			color(d, 0, Color.GREEN);
			button(d, "Save").doClick();
		});
		run(() -> {
			// The rule is chosen by its name text in the panel's first combo box before Apply.
			all(props, JComboBox.class).get(0).setSelectedItem("lampA >= 2.5");
			button(props, "Apply").doClick();
		});
		assertEquals(Color.GREEN, cell(frame, 1, 0).getDataModel().getDisplayedBgColor());
		assertEquals(Color.GREEN, pixel(cell(frame, 1, 0)));
	}

	@Test
	public void simpleControlKeepsActionsAndThreeAppearances() {
		PropertiesPanel props = select(2, 0, "Control simple");
		// onPress is the first button inside the ControlComponentSimple, and its text shows the
		// built action.
		JButton onPress = all(all(props, ControlComponentSimple.class).get(0), JButton.class).get(0);
		withDialogs(() -> onPress.doClick(), d -> {
			button(d, "output := input + x").doClick();
			// Both choosers get dimA and x is left untouched; the expected text shows x as 1.0.
			all(d, AddressChooser.class).forEach(a -> address(a, "dimA"));
			button(d, "OK").doClick();
		});
		assertEquals("dimA := dimA + 1.0", onPress.getText());
		// the appearances fill the panel below the actions
		run(() -> frame.validate());
		ControlComponentSimple simple = all(props, ControlComponentSimple.class).get(0);
		// After validate, the scroll pane holding the appearances must span the whole width of the
		// simple control panel.
		assertEquals(simple.getWidth(), all(simple, JScrollPane.class).get(0).getWidth());
		run(() -> {
			// BgChooserPanel 0 edits whichever appearance the combo shows. Red goes to appearance
			// 0; after switching to appearance 1 and ticking its check box, blue goes to
			// appearance 1.
			color(props, 0, Color.RED);
			all(all(props, AppearancePanel.class).get(0), JComboBox.class).get(0).setSelectedIndex(1);
			all(props, JCheckBox.class).get(0).setSelected(true);
			color(props, 0, Color.BLUE);
			button(props, "Apply").doClick();
		});
		CPanelData data = cell(frame, 2, 0).getDataModel();
		assertEquals("dimA := dimA + 1.0", data.getProperties().getPropertyString("onPress"));
		// Three rules are stored, one per appearance. Only appearance 1 was activated, and the
		// cell still paints appearance 0's red.
		assertEquals(3, data.getRules().size());
		assertEquals(Color.BLUE, data.getRules().get(1).getPropertyColor("bgColor"));
		assertTrue(data.getRules().get(1).getPropertyBoolean("activated"));
		assertFalse(data.getRules().get(2).getPropertyBoolean("activated"));
		assertEquals(Color.RED, pixel(cell(frame, 2, 0)));
	}

	@Test
	public void complexControlRuleHasConditionActionsAndAppearances() {
		PropertiesPanel props = select(3, 0, "Control complex");
		withDialogs(() -> button(props, "New rule").doClick(), d -> {
			// Button 0 opens the condition builder and button 1 the action builder, so the steps
			// follow in that order: first condition("="), then the step that sets dimA to 4.0. The
			// check box unticked next is stored as keepValue false.
			all(d, JButton.class).get(0).doClick();
			all(d, JButton.class).get(1).doClick();
			all(d, JCheckBox.class).get(0).setSelected(false);
			color(d, 0, Color.RED);
			all(all(d, AppearancePanel.class).get(0), JComboBox.class).get(0).setSelectedIndex(1);
			button(d, "Save").doClick();
		}, condition("="), d -> {
			button(d, "output := x").doClick();
			address(all(d, AddressChooser.class).get(0), "dimA");
			all(d, JSpinner.class).get(0).setValue(4.0);
			button(d, "OK").doClick();
		});
		run(() -> {
			all(props, JComboBox.class).get(0).setSelectedItem("lampA = 2.5");
			button(props, "Apply").doClick();
		});
		CPanelData data = cell(frame, 3, 0).getDataModel();
		DataContainerHashMap rule = data.getRules().get(1);
		assertEquals("lampA = 2.5", rule.getPropertyString("name"));
		assertEquals("dimA := 4.0", rule.getPropertyString("onPress"));
		assertFalse(rule.getPropertyBoolean("keepValue"));
		// The state property holds three entries.
		assertEquals(3, ((ArrayList<?>) rule.getPropertyObject("state")).size());
		assertEquals(Color.RED, data.getDisplayedBgColor());
		assertEquals(Color.RED, pixel(cell(frame, 3, 0)));
		// the rule opens again on its standard appearance, whichever one was shown last
		tableClick(all(props, RuleTable.class).get(0), 1, 0, d -> {
			assertEquals(0, all(all(d, AppearancePanel.class).get(0), JComboBox.class).get(0).getSelectedIndex());
			button(d, "Save").doClick();
		});
	}

	/**
	 * Puts the rule text on the builder button and clicks it to open the builder. The dialog is
	 * answered with step, and the method returns what the button shows afterwards.
	 */
	private static String build(JButton b, String rule, Consumer<JDialog> step) {
		run(() -> b.setText(rule));
		withDialogs(b::doClick, step);
		return b.getText();
	}

	/** Each rule {text, form} opens with its form chosen and OK builds the same text again. */
	private static void rebuilds(JButton b, String[][] forms) {
		for (String[] form : forms) {
			assertEquals(form[0], build(b, form[0], d -> {
				// form[1] names the toggle that must be selected when the dialog opens; a failure
				// reports that name.
				assertTrue(form[1], button(d, form[1]).isSelected());
				button(d, "OK").doClick();
			}));
		}
	}

	@Test
	public void inputBuilderRecognisesEveryFormAndRebuildsIt() {
		CBuilder.getAddressPool().addNewAddress("lampB");
		String[][] forms = { { "lampA = 2.5", "Input1 = x" }, { "lampA <> -1.5", "Input1 <> x" },
				{ "lampA < 2.5", "Input1 < x" }, { "lampA <= 2.5", "Input1 <= x" }, { "lampA > 2.5", "Input1 > x" },
				{ "lampA >= 2.5", "Input1 >= x" }, { "lampA = lampB", "Input1 = Input2" },
				{ "lampA <> lampB", "Input1 <> Input2" }, { "lampA < lampB", "Input1 < Input2" },
				{ "lampA <= lampB", "Input1 <= Input2" }, { "lampA > lampB", "Input1 > Input2" },
				{ "lampA >= lampB", "Input1 >= Input2" }, { "1.5 < lampA < 3.0", "x < Input1 < y" },
				{ "1.5 <= lampA < 3.0", "x <= Input1 < y" }, { "1.5 < lampA <= 3.0", "x < Input1 <= y" },
				{ "1.5 <= lampA <= 3.0", "x <= Input1 <= y" } };
		// lampB, added above, lets the forms with two inputs resolve their second address.
		JButton b = edt(RuleBuilderInput::getButton);
		rebuilds(b, forms);
		// Cancel must leave the text as it was, even after another form was picked.
		assertEquals("lampA >= 2.5", build(b, "lampA >= 2.5", d -> {
			button(d, "Input1 = Input2").doClick();
			button(d, "Cancel").doClick();
		}));
		// a decimal comma is read, and a rule of no known form is kept by OK
		assertEquals("lampA >= 2.5", build(b, "lampA >= 2,5", d -> button(d, "OK").doClick()));
		assertEquals("1.5 < lampA <= 3.0", build(b, "1,5 < lampA <= 3,0", d -> button(d, "OK").doClick()));
		assertEquals("lampA = 1.0E7", build(b, "lampA = 1.0E7", d -> button(d, "OK").doClick()));
	}

	@Test
	public void outputBuilderRecognisesEveryFormAndRebuildsIt() {
		// The empty text stands for the "-" form, that is, no action.
		String[][] forms = { { "", "-" }, { "dimA := 4.0", "output := x" },
				{ "dimA := dimA + 1.0", "output := input + x" }, { "dimA := dimA - 1.0", "output := input - x" },
				{ "dimA := 2.0 - dimA", "output := x - input" } };
		JButton b = edt(RuleBuilderOutput::getButton);
		rebuilds(b, forms);
		// Picking "-" and then Cancel must keep the old action.
		assertEquals("dimA := 4.0", build(b, "dimA := 4.0", d -> {
			button(d, "-").doClick();
			button(d, "Cancel").doClick();
		}));
		assertEquals("dimA := dimA + 1.5", build(b, "dimA := dimA + 1,5", d -> button(d, "OK").doClick()));
		assertEquals("dimA := 1.0E7", build(b, "dimA := 1.0E7", d -> button(d, "OK").doClick()));
	}

	@Test
	public void textBuilderAppendsPlaceholderAndCancelKeepsText() {
		// getString only returns once its dialog is closed, so the dialog is answered from the
		// thread that answer starts. join then waits for that thread before the next round.
		Thread t = answer(d -> {
			address(all(d, AddressChooser.class).get(0), "lampA");
			for (JSpinner s : all(d, JSpinner.class)) {
				// The spinner whose maximum is 15 gets 3 and every other spinner gets 2. The
				// expected placeholder "[lampA;000.00]" has three digits before the point and two
				// after.
				s.setValue(((SpinnerNumberModel) s.getModel()).getMaximum().equals(15) ? 3 : 2);
			}
			button(d, "Insert value").doClick();
			button(d, "OK").doClick();
		});
		assertEquals("Temp [lampA;000.00]", edt(() -> TextBuilder.getString("Temp ")));
		join(t);
		// After Insert value, Cancel must drop the placeholder and return the text exactly as it
		// was given.
		t = answer(d -> {
			button(d, "Insert value").doClick();
			button(d, "Cancel").doClick();
		});
		assertEquals("Temp ", edt(() -> TextBuilder.getString("Temp ")));
		join(t);
	}
}
