/*
 * Callbacks a FontPool sends when its entries are reloaded, added or edited.
 */
package de.evbelor.componentbuilder.utils.fonts;

public interface FontPoolListener {
  public void fontChanged(FontObject font);

  public void fontAdded(FontObject font);

  public void refreshFonts();
}
