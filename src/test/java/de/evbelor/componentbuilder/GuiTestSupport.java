package de.evbelor.componentbuilder;

import static org.junit.Assert.assertFalse;

import de.evbelor.componentbuilder.grid.CGrid;
import de.evbelor.componentbuilder.grid.CGridData;
import de.evbelor.componentbuilder.grid.CPanel;
import de.evbelor.utils.localization.Messages;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the editor as CBuilder.main does and drives it from the test thread: every Swing call runs
 * on the event thread, and modal dialogs are answered from a helper thread.
 */
public abstract class GuiTestSupport {

	private static volatile boolean missed;
	private static volatile Throwable failure;

	public static final String BUNDLE = "de/evbelor/componentbuilder/language/MessagesBundle";

	protected CBuilder frame;

	@Before
	public void setUp() {
		frame = start();
	}

	@After
	public void tearDown() {
		close(frame);
	}

	/** The width, height and block size spinners of the grid settings, in that order. */
	protected List<JSpinner> gridSpinners() {
		return all(titled(frame, text("cbuilder_properties_gridsettings")), JSpinner.class);
	}

	public static CBuilder start() {
		return edt(() -> {
			CBuilder frame = new CBuilder(new Messages(BUNDLE));
			frame.setVisible(true);
			return frame;
		});
	}

	/**
	 * Closes the window. Its cells stay listeners of the shared pools, so they are cleared first:
	 * a later file without their strings or fonts must not make them look these up.
	 */
	public static void close(CBuilder frame) {
		run(() -> {
			all(grid(frame), CPanel.class).forEach(c -> c.getDataModel().resetDisplayedParameter());
			frame.dispose();
		});
	}

	public static <T> T edt(Callable<T> call) {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(call.call());
				} catch (Exception e) {
					error.set(e);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (error.get() != null) {
			throw new RuntimeException(error.get());
		}
		return result.get();
	}

	public static void run(Runnable r) {
		edt(() -> {
			r.run();
			return null;
		});
	}

	/** All components of the given type below root, in tree order, root included. */
	public static <T> List<T> all(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component c : ((Container) root).getComponents()) {
				found.addAll(all(c, type));
			}
		}
		return found;
	}

	public static <T> T find(Component root, Class<T> type, Predicate<T> test) {
		for (T t : all(root, type)) {
			if (test.test(t)) {
				return t;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " found");
	}

	public static AbstractButton button(Component root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** The panel below root that has a titled border of the given title. */
	public static JPanel titled(Component root, String title) {
		return find(root, JPanel.class, p -> p.getBorder() instanceof TitledBorder
				&& ((TitledBorder) p.getBorder()).getTitle().equals(title));
	}

	public static String text(String key) {
		return CBuilder.getResourceBundle().getString(key);
	}

	public static CGrid grid(CBuilder frame) {
		return all(frame, CGrid.class).get(0);
	}

	public static CGridData gridData(CBuilder frame) {
		try {
			Field f = CBuilder.class.getDeclaredField("dtm");
			f.setAccessible(true);
			return (CGridData) f.get(frame);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The cell panel at grid position x, y. */
	public static CPanel cell(CBuilder frame, int x, int y) {
		return find(grid(frame), CPanel.class,
				p -> p.getDataModel().getGridX() == x && p.getDataModel().getGridY() == y);
	}

	/** A mouse click as the user makes it, with the given modifiers (e.g. Ctrl). */
	public static void click(Component c, int button, int modifiers) {
		run(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, 5, 5, 1,
						button == MouseEvent.BUTTON3 && id == MouseEvent.MOUSE_PRESSED, button));
			}
		});
	}

	public static void click(Component c) {
		click(c, MouseEvent.BUTTON1, 0);
	}

	public static void ctrlClick(Component c) {
		click(c, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK);
	}

	/**
	 * Answers the next dialogs in order, each on the event thread once it shows: a step may open a
	 * nested modal dialog, which a later step then answers. Call it before the action that opens
	 * the first dialog, and join the thread afterwards.
	 */
	@SafeVarargs
	public static Thread answer(Consumer<JDialog>... steps) {
		missed = false;
		failure = null;
		Thread t = new Thread(() -> {
			Set<Window> handled = new HashSet<Window>();
			for (Consumer<JDialog> step : steps) {
				JDialog d = null;
				for (long end = System.currentTimeMillis() + 20000; d == null && System.currentTimeMillis() < end; sleep(50)) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing() && handled.add(w)) {
							d = (JDialog) w;
							break;
						}
					}
				}
				if (d == null) {
					missed = true;
					return;
				}
				sleep(100);
				final JDialog dialog = d;
				SwingUtilities.invokeLater(() -> {
					try {
						step.accept(dialog);
					} catch (Throwable e) {
						// a failed step closes its dialog, so that the test goes on to report it
						failure = e;
						dialog.setVisible(false);
					}
				});
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** A step that types the input, if any, into an option pane and presses its first button. */
	public static Consumer<JDialog> option(String input) {
		return d -> {
			if (input != null) {
				find(d, JTextField.class, f -> true).setText(input);
			}
			all(d, JButton.class).get(0).doClick();
		};
	}

	/** A step that approves the given file in a file chooser. */
	public static Consumer<JDialog> choose(File file) {
		return d -> {
			JFileChooser fc = all(d, JFileChooser.class).get(0);
			fc.setSelectedFile(file);
			fc.approveSelection();
		};
	}

	/** The showing menu item of the given text, in any window, e.g. of a popup menu. */
	public static JMenuItem menuItem(String text) {
		for (Window w : Window.getWindows()) {
			for (JMenuItem item : all(w, JMenuItem.class)) {
				if (item.isShowing() && text.equals(item.getText())) {
					return item;
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** The item of the given text in the frame's menu bar. */
	public static JMenuItem menu(CBuilder frame, String menuKey, String itemKey) {
		JMenuBar bar = all(frame, JMenuBar.class).get(0);
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			for (int j = 0; m.getText().equals(text(menuKey)) && j < m.getItemCount(); j++) {
				if (m.getItem(j) != null && m.getItem(j).getText().equals(text(itemKey))) {
					return m.getItem(j);
				}
			}
		}
		throw new AssertionError("no menu item " + itemKey);
	}

	/** What the component draws, at its current size. */
	public static BufferedImage paint(Component c) {
		return edt(() -> {
			BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			c.paint(g);
			g.dispose();
			return image;
		});
	}

	/** Runs the action on the event thread while the steps answer the dialogs it opens. */
	@SafeVarargs
	public static void withDialogs(Runnable action, Consumer<JDialog>... steps) {
		Thread t = answer(steps);
		run(action);
		join(t);
	}

	public static void join(Thread t) {
		try {
			t.join(25000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (failure != null) {
			throw new AssertionError(failure);
		}
		assertFalse("a dialog was not answered", t.isAlive() || missed);
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
