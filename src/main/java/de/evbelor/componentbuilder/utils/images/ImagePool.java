package de.evbelor.componentbuilder.utils.images;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Images keyed by their description, the file name the user sees. The bytes of each file are kept
 * as they were read, so a saved .btn file holds the original image files.
 */
public class ImagePool {

	private LinkedHashMap<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private HashMap<String, ImageIcon> images = new HashMap<String, ImageIcon>();
	private ArrayList<ImagePoolListener> listeners = new ArrayList<ImagePoolListener>();

	/**
	 * Adds the image file under its file name.
	 * 
	 * @return false if that name is already in the pool, which then stays as it was.
	 * @throws IOException
	 *             if the file cannot be read or holds no image that ImageIO knows.
	 */
	public boolean addImage(File file) throws IOException {
		String description = file.getName();
		if (files.containsKey(description)) {
			return false;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		images.put(description, readImage(data));
		files.put(description, data);
		for (ImagePoolListener l : listeners) {
			l.imageAdded(description);
		}
		return true;
	}

	private static ImageIcon readImage(byte[] data) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
		if (image == null) {
			throw new IOException("not an image");
		}
		return new ImageIcon(image);
	}

	/**
	 * Returns the descriptions of all images, in the order they were added.
	 */
	public Collection<String> getDescriptions() {
		return files.keySet();
	}

	/**
	 * Returns the image to the given description or <code>null</code> if there is no such image.
	 */
	public ImageIcon getImageByDesription(String description) {
		return images.get(description);
	}

	/**
	 * Writes the image as the zip entry "images/" + description and returns the element that
	 * images.xml lists for it. A description the pool does not hold gets an element without a file,
	 * which load skips.
	 */
	public Element getImageElement(int nr, String description, ZipOutputStream zos) throws IOException {
		Element e = new Element("image");
		e.setAttribute("nr", "" + nr);
		byte[] data = files.get(description);
		if (data != null) {
			String entry = "images/" + description;
			e.setAttribute("description", description);
			e.setAttribute("file", entry);
			zos.putNextEntry(new ZipEntry(entry));
			zos.write(data);
			zos.closeEntry();
		}
		return e;
	}

	/**
	 * Replaces the contents of this pool with the images that images.xml in the given file names.
	 * On an error the pool stays as it was.
	 */
	@SuppressWarnings("unchecked")
	public void load(ZipFile zf) throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities of the loaded file
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Element root = builder.build(zf.getInputStream(zf.getEntry("images.xml"))).getRootElement();

		LinkedHashMap<String, byte[]> newFiles = new LinkedHashMap<String, byte[]>();
		HashMap<String, ImageIcon> newImages = new HashMap<String, ImageIcon>();
		for (Element e : (List<Element>) root.getChildren("image")) {
			String entry = e.getAttributeValue("file");
			if (entry != null) {
				String description = e.getAttributeValue("description");
				byte[] data = zf.getInputStream(zf.getEntry(entry)).readAllBytes();
				newImages.put(description, readImage(data));
				newFiles.put(description, data);
			}
		}
		files = newFiles;
		images = newImages;
		for (ImagePoolListener l : listeners) {
			l.refreshImages();
		}
	}

	public void addImagePoolListener(ImagePoolListener listener) {
		listeners.add(listener);
	}
}
