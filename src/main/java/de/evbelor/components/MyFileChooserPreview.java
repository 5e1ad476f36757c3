package de.evbelor.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file chooser for the image files ImageIO reads, with a preview of the selected file beside the
 * file list.
 */
public class MyFileChooserPreview extends JFileChooser {

	private static final int PREVIEW_SIZE = 100;

	private JLabel preview = new JLabel("", SwingConstants.CENTER);

	/**
	 * @param parent the component the chooser is opened for; the dialog itself is placed by the
	 *            showOpenDialog call
	 */
	public MyFileChooserPreview(Component parent) {
		// The suffixes themselves describe the filter, so it needs no text of its own.
		String[] suffixes = ImageIO.getReaderFileSuffixes();
		setFileFilter(new FileNameExtensionFilter(String.join(", ", suffixes), suffixes));
		preview.setPreferredSize(new Dimension(PREVIEW_SIZE, PREVIEW_SIZE));
		setAccessory(preview);
		addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY,
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent e) {
						showPreview((File) e.getNewValue());
					}
				});
	}

	/**
	 * Shows the file scaled to fit the preview square, keeping its aspect ratio, or nothing when it
	 * is no image.
	 */
	private void showPreview(File file) {
		preview.setIcon(null);
		if (file == null || !file.isFile()) {
			return;
		}
		try {
			BufferedImage image = ImageIO.read(file);
			if (image != null) {
				preview.setIcon(fit(image, image.getWidth(), image.getHeight(), PREVIEW_SIZE));
			}
		} catch (IOException e) {
			// an unreadable file shows no preview
		}
	}

	/**
	 * Returns the image of the given width and height scaled to fit a square of the given size,
	 * keeping its aspect ratio.
	 */
	public static ImageIcon fit(Image image, int width, int height, int size) {
		return new ImageIcon(width > height ? image.getScaledInstance(size, -1, Image.SCALE_SMOOTH)
				: image.getScaledInstance(-1, size, Image.SCALE_SMOOTH));
	}
}
