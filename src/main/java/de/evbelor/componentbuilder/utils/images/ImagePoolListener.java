package de.evbelor.componentbuilder.utils.images;

/**
 * Interface which is used by classes to observe an {@link ImagePool}.
 */
public interface ImagePoolListener {
	/** Called after an image was added under the given description. */
	public void imageAdded(String description);
	/** Called after the whole pool was replaced. */
	public void refreshImages();
}
