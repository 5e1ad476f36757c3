/*
 * Keeps a document's named fonts in a map keyed by name and tells registered listeners about
 * additions, edits and full reloads. A "default" entry is put in on construction and again after
 * loading. It reads and writes the fonts as JDOM elements with key, family, style and size
 * attributes. Edits are made on the FontObject instances themselves by other code, which must then
 * call notifyListenersChanged, because the pool does not see those edits.
 */
package de.evbelor.componentbuilder.utils.fonts;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.jdom.DataConversionException;
import org.jdom.Element;

public class FontPool {

  private HashMap<String, FontObject> fonts;
  private ArrayList<FontPoolListener> listeners;
  /**
   * This is the starting family, style and size for the default entry and for each font added
   * through addNewFont.
   */
  private static Font FONT_STANDARD = new Font("Arial", Font.PLAIN, 12);

  public FontPool() {
    fonts = new HashMap<>();
    listeners = new ArrayList<>();
    FontObject f = new FontObject("default", FONT_STANDARD);
    fonts.put(f.getKey(), f);
    notifyListenersRefresh();
  }

  public boolean addNewFont(String description) {
    // The name is trimmed first, so "  title " and "title" collide. A blank name or one already in
    // use returns false and notifies nobody.
    description = description.trim();
    if (description.length() > 0 && !fonts.containsKey(description)) {
      FontObject f = new FontObject(description, FONT_STANDARD);
      fonts.put(description, f);
      notifyListenersAdd(f);
      return true;
    }
    return false;
  }

  public Collection<FontObject> getFontSet() {
    // Returns the map's live value view in HashMap order.
    return fonts.values();
  }

  public void empty() {
    fonts.clear();
  }

  public void setElement(Element el) {
    fonts.clear();
    // Reads the <fonts> child of el, which is the shape getElement writes, with one font element
    // per entry.
    for (Element child : (List<Element>) el.getChild("fonts").getChildren()) {
      // Entries whose style or size are not integers are skipped. If the default entry is not
      // among them, it is restored, as fresh cells start from it.
      try {
        FontObject f = new FontObject(child.getAttributeValue("key"), new Font(
            child.getAttributeValue("family"), child.getAttribute("style").getIntValue(), child
                .getAttribute("size").getIntValue()));
        fonts.put(f.getKey(), f);
      } catch (DataConversionException e) {}
    }
    if (!fonts.containsKey("default")) {
      FontObject f = new FontObject("default", FONT_STANDARD);
      fonts.put(f.getKey(), f);
    }
    notifyListenersRefresh();
  }

  public Element getElement(Set<String> used) {
    // Writes only the keys in used. Each of them must exist in the pool, because its FontObject is
    // read without a check.
    Element result = new Element("fonts");
    for (String s : used) {
      FontObject font = fonts.get(s);
      Element entry = new Element("font");
      entry.setAttribute("key", s);
      entry.setAttribute("family", font.getFamily());
      entry.setAttribute("style", font.getStyle() + "");
      entry.setAttribute("size", font.getSize() + "");
      result.addContent(entry);
    }
    return result;
  }

  public FontObject getFont(String id) {
    return fonts.get(id);
  }

  public void addFontPoolListener(FontPoolListener fpl) {
    listeners.add(fpl);
  }

  public void removeFontPoolListener(FontPoolListener fpl) {
    listeners.remove(fpl);
  }

  private void notifyListenersRefresh() {
    for (FontPoolListener fpl : listeners) {
      fpl.refreshFonts();
    }
  }

  private void notifyListenersAdd(FontObject font) {
    for (FontPoolListener fpl : listeners) {
      fpl.fontAdded(font);
    }
  }

  public void notifyListenersChanged(FontObject fontObject) {
    for (FontPoolListener fpl : listeners) {
      fpl.fontChanged(fontObject);
    }
  }

}
