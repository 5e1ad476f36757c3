package de.evbelor.componentbuilder.utils.images;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.components.MyFileChooserPreview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel helps to manage an {@link ImagePool}: it lists the images with a preview of the
 * selected one and adds image files to the pool.
 */
public class ImagePoolPanel extends JPanel implements ImagePoolListener {
	private static final int PREVIEW_SIZE = 100;

	private ImagePool pool;
	private Component owner;
	private DefaultListModel imageModel = new DefaultListModel();
	private JList imageList = new JList(imageModel);
	private JLabel preview = new JLabel("", SwingConstants.CENTER);
	private MyFileChooserPreview fc;
	private CellConstraints cc = new CellConstraints();

	/**
	 * @param pool the ImagePool to manage.
	 * @param owner the window the file chooser and the messages are shown over.
	 */
	public ImagePoolPanel(ImagePool pool, Component owner) {
		this.pool = pool;
		this.owner = owner;
		pool.addImagePoolListener(this);
		fc = new MyFileChooserPreview(this);

		imageList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					showPreview((String) imageList.getSelectedValue());
				}
			}
		});

		JButton addImage = new JButton(new AbstractAction(CBuilder.getResourceBundle().getString(
				"cbuilder_pool_image_add")) {
			public void actionPerformed(ActionEvent e) {
				addNewImage();
			}
		});

		setLayout(new FormLayout("5dlu,80dlu,5dlu,pref,5dlu", "5dlu,fill:pref:grow,5dlu,pref,5dlu"));
		add(new JScrollPane(imageList), cc.xy(2, 2));
		add(addImage, cc.xy(2, 4));

		JPanel previewPanel = new JPanel(new BorderLayout());
		previewPanel.setBorder(BorderFactory.createTitledBorder(CBuilder.getResourceBundle().getString(
				"cbuilder_pool_image_preview")));
		preview.setPreferredSize(new Dimension(PREVIEW_SIZE, PREVIEW_SIZE));
		previewPanel.add(preview, BorderLayout.CENTER);
		add(previewPanel, cc.xy(4, 2));

		refreshImages();
	}

	/**
	 * Shows the image scaled to fit the preview square, keeping its aspect ratio.
	 */
	private void showPreview(String description) {
		ImageIcon icon = pool.getImageByDesription(description);
		preview.setIcon(icon == null ? null
				: MyFileChooserPreview.fit(icon.getImage(), icon.getIconWidth(), icon.getIconHeight(), PREVIEW_SIZE));
	}

	/**
	 * Asks for an image file and adds it to the pool. A file that is no readable image or whose
	 * name is already in the pool is refused with a message.
	 */
	public void addNewImage() {
		if (fc.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
			try {
				if (!pool.addImage(fc.getSelectedFile())) {
					JOptionPane.showMessageDialog(owner, CBuilder.getResourceBundle().getString(
							"cbuilder_pool_image_error_used"));
				}
			} catch (IOException e) {
				JOptionPane.showMessageDialog(owner, CBuilder.getResourceBundle().getString(
						"cbuilder_pool_image_error_read"));
			}
		}
	}

	public void imageAdded(String description) {
		imageModel.addElement(description);
		// Selecting it fires the list listener, which shows its preview.
		imageList.setSelectedValue(description, true);
	}

	public void refreshImages() {
		imageModel.removeAllElements();
		for (String description : pool.getDescriptions()) {
			imageModel.addElement(description);
		}
		if (imageModel.getSize() > 0) {
			imageList.setSelectedIndex(0);
		}
	}
}
