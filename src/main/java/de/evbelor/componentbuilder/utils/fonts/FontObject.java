/*
 * Holds a named font as a family, a size and AWT style bits, each of which can be edited on its
 * own and turned back into a java.awt.Font. Every setter returns a newly built Font from the
 * updated fields, so callers can apply the change directly. The key is fixed at construction and
 * also serves as the display text.
 */
package de.evbelor.componentbuilder.utils.fonts;

import java.awt.Font;

public class FontObject {

  private String key;
  private String family;
  private int size;
  private int style;

  public FontObject(String name, Font f) {
    key = name;
    setFont(f);
  }

  public Font setFamily(String family) {
    this.family = family;
    return getFont();
  }

  public Font setSize(int size) {
    this.size = size;
    return getFont();
  }

  public Font setStyle(int style) {
    this.style = style;
    return getFont();
  }

  public String getFamily() {
    return family;
  }

  public int getSize() {
    return size;
  }

  public boolean isItalic() {
    return (style & Font.ITALIC) == Font.ITALIC;
  }

  public boolean isBold() {
    return (style & Font.BOLD) == Font.BOLD;
  }

  public Font setItalic(boolean p) {
    // Only the bold bit is kept before italic is optionally added. For example, with style
    // BOLD|ITALIC (3), setItalic(false) gives 3 & 1 = 1.
    style = (style & Font.BOLD);
    if (p) {
      style += Font.ITALIC;
    }
    return getFont();
  }

  public Font setBold(boolean p) {
    style = (style & Font.ITALIC);
    if (p) {
      style += Font.BOLD;
    }
    return getFont();
  }

  public int getStyle() {
    return style;
  }

  public Font getFont() {
    return new Font(family, style, size);
  }

  public void setFont(Font font) {
    family = font.getFamily();
    size = font.getSize();
    style = font.getStyle();
  }

  public String getKey() {
    return key;
  }

  @Override
  public String toString() {
    return getKey();
  }

}
