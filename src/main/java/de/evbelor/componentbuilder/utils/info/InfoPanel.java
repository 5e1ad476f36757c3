package de.evbelor.componentbuilder.utils.info;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.components.MyFileChooserPreview;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/** 
 * This panel helps to change the current info-properties like the image an the description string.
 * 
 *
 */
public class InfoPanel extends JPanel {
	/**
	 * Edge length in pixels of the square icon; the label text, the label size and the scaling all
	 * use it.
	 */
	public static final int squareSize = 30;
	private BufferedImage currentImage = null;
	private JLabel icon = new JLabel();
	private JButton btnChooseIcon = new JButton(CBuilder.getResourceBundle()
			.getString("cbuilder_info_chooseimage"));
	private JTextPane inputDescription = new JTextPane();
	private MyFileChooserPreview fc;

	/**
	 * Creates an empty info panel.
	 * 
	 */
	public InfoPanel() {
		// The label gets 5 pixels more than the icon square so a full squareSize icon fits inside
		// it.
		icon.setPreferredSize(new Dimension(squareSize + 5, squareSize + 5));
		fc = new MyFileChooserPreview(this);

		btnChooseIcon.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (fc.showOpenDialog(btnChooseIcon) == JFileChooser.APPROVE_OPTION) {
					openIcon(fc.getSelectedFile());
				}
			}
		});

		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(10, 10, 10, 10);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;

		gbc.weightx = 0.2;
		gbc.gridx = 0;
		gbc.gridy = 0;

		add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_info_icon") + " ("
				+ squareSize + "x" + squareSize + ")"), gbc);
		gbc.gridy = 1;
		add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_info_description")), gbc);
		gbc.gridy = 0;
		gbc.gridx = 1;
		add(this.icon, gbc);
		gbc.weightx = 0.8;
		gbc.gridx = 2;
		add(btnChooseIcon, gbc);
		gbc.weighty = 1.0;
		gbc.weightx = 0.8;
		gbc.gridy = 1;
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(inputDescription, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), gbc);
	}
	
	/**
	 * Sets the current image to the given image. The image gets resized to <code>squareSize * squareSize</code> if not already.
	 * @param pImage The new image.
	 * @see #squareSize
	 */
	public void setImage(BufferedImage pImage) {

		// An image that is already squareSize square is stored as the same object; any other size
		// is replaced by a scaled copy.
		if (pImage.getWidth() == squareSize && pImage.getHeight() == squareSize) {
			currentImage = pImage;
		} else {
			currentImage = getScaledImage(pImage);
		}

		icon.setIcon(new ImageIcon(currentImage));
	}

	/**
	 * Returns the currently set image.
	 * @return The current image.
	 */
	public BufferedImage getImage() {
		return currentImage;
	}

	/**
	 * Sets the current description text to the given <code>pDescription</code>.
	 * @param pDescription The new description text.
	 */
	public void setDescription(String pDescription) {
		inputDescription.setText(pDescription);
	}

	/**
	 * Gets the current description text.
	 * @return The current description text.
	 */
	public String getDescription() {
		// Turns the platform line separator into "\n" so the stored text is the same on every
		// platform, e.g. "\r\n" becomes "\n".
		return inputDescription.getText().replace(System.getProperty("line.separator"), "\n");
	}

	/**
	 * Tries to open the given file as new description image. If the file exists, the image gets reads, resized
	 * and set as current icon.
	 * @param pFile The file to read the description image from.
	 */
	private void openIcon(File pFile) {
		try {
			// An IOException shows the error dialog; currentImage and the icon then keep their
			// previous values because the assignment never runs. A file that no reader knows
			// reads as null and is refused the same way.
			BufferedImage image = ImageIO.read(pFile);
			if (image == null) {
				throw new IOException(pFile.getName());
			}
			currentImage = getScaledImage(image);
			icon.setIcon(new ImageIcon(currentImage));
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, CBuilder.getResourceBundle().getString(
					"cbuilder_info_openfile_error"));
		}
	}

	/**
	 * Returns a resized version of the given <code>pImage</code>. The image fits into a <code>squareSize * squareSize</code> rectangle,
	 * keeping the same aspect ratio
	 * @param pImage Original image
	 * @return Resized image.
	 */
	private BufferedImage getScaledImage(BufferedImage pImage) {
		int iw = pImage.getWidth();
		int ih = pImage.getHeight();
		double scale;
		int w, h;

		// The longer side becomes squareSize and the other side is scaled by the same factor and
		// truncated. For example, 120x60 gives scale 0.25, so w=30 and h=15. A square image takes
		// the else branch.
		if (iw > ih) {
			scale = squareSize / (double) iw;
			w = squareSize;
			h = (int) (ih * scale);
		} else {
			scale = squareSize / (double) ih;
			h = squareSize;
			w = (int) (iw * scale);
		}

		// The canvas is always squareSize square with alpha, so the area the image does not cover
		// stays transparent.
		BufferedImage bi = new BufferedImage(squareSize, squareSize, BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2d = (Graphics2D) bi.getGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		// Centers the image on the canvas. With h=15 the top offset is (30-15)/2 = 7.
		g2d.drawImage(pImage, (squareSize - w) / 2, (squareSize - h) / 2, w, h, null);
		g2d.finalize();
		return bi;
	}
}
