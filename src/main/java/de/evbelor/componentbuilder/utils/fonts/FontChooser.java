/*
 * Shows the entries of a FontPool in a combo box and lets callers select one by its key. It
 * registers itself as a listener on the pool, so reloads, additions and edits reach the combo. The
 * constructor fills the combo once at the end, because the pool may already hold entries. Each row
 * shows the entry's key, with an HTML tooltip that draws sample text in the entry's family and
 * size and lists its properties.
 */
package de.evbelor.componentbuilder.utils.fonts;

import de.evbelor.componentbuilder.CBuilder;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class FontChooser extends JPanel implements FontPoolListener {

  private FontPool fp;
  private JComboBox cb = new JComboBox();

  public FontChooser(final FontPool fp) {
    this.fp = fp;
    fp.addFontPoolListener(this);
    setLayout(new BorderLayout());
    add(cb, BorderLayout.CENTER);

    cb.setRenderer(new ListCellRenderer() {

      @Override
      public Component getListCellRendererComponent(JList list, final Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        // A fresh label is built on each call, so every repaint shows the entry's current values.
        // Bold and italic tags are opened in that order and closed in reverse, which keeps the
        // HTML nested.
        FontObject f = (FontObject) value;
        JLabel l = new JLabel(f.toString());
        StringBuffer b = new StringBuffer();
        b.append("<html>");
        if (f.isBold()) {
          b.append("<b>");
        }
        if (f.isItalic()) {
          b.append("<i>");
        }
        b.append("<font style=\"font-family:" + f.getFamily() + "; font-size:" + f.getSize()
            + "\">aA bB cC dD</font>");
        if (f.isItalic()) {
          b.append("</i>");
        }
        if (f.isBold()) {
          b.append("</b>");
        }

        b.append("<table>");
        b.append("<tr><td>"
            + CBuilder.getResourceBundle().getString("cbuilder_textchooser_family") + "</td>"
            + "  <td>" + f.getFamily() + "</td></tr>");
        b.append("<tr><td>"
            + CBuilder.getResourceBundle().getString("cbuilder_textchooser_size") + "</td>"
            + "    <td>" + f.getSize() + "</td></tr>");
        b.append("<tr><td>"
            + CBuilder.getResourceBundle().getString("cbuilder_textchooser_italic") + "</td>"
            + "  <td>" + f.isItalic() + "</td></tr>");
        b.append("<tr><td>"
            + CBuilder.getResourceBundle().getString("cbuilder_textchooser_bold") + "</td>"
            + "    <td>" + f.isBold() + "</td></tr>");
        b.append("</table>");
        b.append("</html>");
        l.setToolTipText(b.toString());
        return l;
      }

    });

    refreshFonts();
  }

  public void setCurrentKey(String key) {
    // The key is looked up in the pool and that object is selected. The combo holds the pool's own
    // instances and FontObject keeps Object identity for equality, so the lookup result matches
    // the listed item.
    cb.setSelectedItem(fp.getFont(key));
  }

  public String getCurrentKey() {
    // This requires a selected item, because the cast and getKey act on whatever the combo reports
    // as selected.
    return ((FontObject) cb.getSelectedItem()).getKey();
  }

  @Override
  public void refreshFonts() {
    cb.removeAllItems();
    for (FontObject f : fp.getFontSet()) {
      cb.addItem(f);
    }
  }

  @Override
  public void fontAdded(FontObject font) {
    cb.addItem(font);
  }

  @Override
  public void fontChanged(FontObject font) {
    // Repainting makes the renderer rebuild the label and tooltip from the edited values.
    cb.revalidate();
    cb.repaint();
  }

}
