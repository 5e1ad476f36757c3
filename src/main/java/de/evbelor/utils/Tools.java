package de.evbelor.utils;

import java.awt.Component;
import java.awt.Rectangle;

public class Tools {

	/**
	 * Places the component centred over its owner, or over the screen when there is no owner on
	 * screen. The component must have its final size, so windows are packed first.
	 */
	public static void centerComponent(Component component, Component owner) {
		Rectangle outer;
		if (owner != null && owner.isShowing()) {
			outer = owner.getBounds();
			outer.setLocation(owner.getLocationOnScreen());
		} else {
			outer = component.getGraphicsConfiguration().getBounds();
		}
		component.setLocation(outer.x + (outer.width - component.getWidth()) / 2,
				outer.y + (outer.height - component.getHeight()) / 2);
	}
}
