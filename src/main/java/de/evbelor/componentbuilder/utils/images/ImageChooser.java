package de.evbelor.componentbuilder.utils.images;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * This panel offers a JComboBox to choose an image of the {@link ImagePool} by its description.
 * It listens on changes to the pool.
 */
public class ImageChooser extends JPanel implements ImagePoolListener {
	private ImagePool pool;
	private JComboBox cb = new JComboBox();

	public ImageChooser(ImagePool pool) {
		this.pool = pool;
		pool.addImagePoolListener(this);

		setLayout(new BorderLayout());
		add(cb, BorderLayout.CENTER);
		refreshImages();
	}

	/**
	 * Returns the description of the selected image, or <code>null</code> when the pool is empty.
	 */
	public String getCurrentDescription() {
		return (String) cb.getSelectedItem();
	}

	public void setCurrentDescription(String description) {
		cb.setSelectedItem(description);
	}

	/**
	 * Passed on to the combo box, because disabling a JPanel does not disable its children.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		cb.setEnabled(enabled);
	}

	public void imageAdded(String description) {
		cb.addItem(description);
	}

	public void refreshImages() {
		cb.removeAllItems();
		for (String description : pool.getDescriptions()) {
			cb.addItem(description);
		}
	}
}
