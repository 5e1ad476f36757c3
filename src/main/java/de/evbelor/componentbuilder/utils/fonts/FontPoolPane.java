/*
 * Edits the fonts of a FontPool. A list of all entries sits on the left with an add button below
 * it, and a property form and a live preview for the selected entry sit on the right. Selecting a
 * row makes that entry currentFont and loads its values into the controls. Changing a control
 * writes into currentFont, updates the preview and asks the pool to notify every listener,
 * including this pane, which then repaints the list. The pane also listens to the pool, so it
 * reloads or appends rows when entries are reloaded or added.
 */
package de.evbelor.componentbuilder.utils.fonts;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.componentbuilder.CBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FontPoolPane extends JPanel implements FontPoolListener {

  private FontPool fp;

  private DefaultListModel fontModel = new DefaultListModel();
  private JList fontList;
  private JButton addFont;
  private JLabel preview = new JLabel("aA bB cC dD", SwingConstants.CENTER);
  private JTextField description = new JTextField();
  private JComboBox fontNames;
  /**
   * The spinner starts at 15 and allows sizes from 5 to 72 in steps of one.
   */
  private JSpinner size = new JSpinner(new SpinnerNumberModel(15, 5, 72, 1));
  private JCheckBox bold = new JCheckBox();
  private JCheckBox italic = new JCheckBox();

  private CellConstraints cc = new CellConstraints();

  /**
   * This is the entry the controls edit. It is null until something is selected, and the control
   * listeners read it without a check.
   */
  private FontObject currentFont;

  public FontPoolPane(FontPool fp) {
    this.fp = fp;
    fp.addFontPoolListener(this);

    fontList = new JList(fontModel);
    // Lists the font family names of the local graphics environment.
    fontNames =
        new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getAvailableFontFamilyNames());

    fontNames.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {
        // The chosen family is written into currentFont and the returned Font is shown in the
        // preview. Size, bold and italic are handled the same way below.
        preview
            .setFont(currentFont.setFamily(fontNames.getSelectedItem().toString()));
        preview.repaint();
        FontPoolPane.this.fp.notifyListenersChanged(currentFont);
      }
    });

    size.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent e) {
        preview.setFont(currentFont.setSize((Integer) size.getValue()));
        preview.repaint();
        FontPoolPane.this.fp.notifyListenersChanged(currentFont);
      }
    });

    bold.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {
        preview.setFont(currentFont.setBold(bold.isSelected()));
        FontPoolPane.this.fp.notifyListenersChanged(currentFont);
      }
    });

    italic.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {
        preview.setFont(currentFont.setItalic(italic.isSelected()));
        FontPoolPane.this.fp.notifyListenersChanged(currentFont);
      }
    });

    fontList.addListSelectionListener(new ListSelectionListener() {

      @Override
      public void valueChanged(ListSelectionEvent e) {
        // Acts only once the selection settles, not on each intermediate event of a mouse drag.
        if (!e.getValueIsAdjusting()) {
          // currentFont is assigned before setFont is called. setFont moves the controls, and
          // their listeners then write the loaded values into the new entry instead of the
          // previous one.
          currentFont = (FontObject) fontList.getSelectedValue();
          setFont(currentFont);
        }
      }
    });

    addFont =
        new JButton(new AbstractAction(CBuilder.getResourceBundle().getString(
            "cbuilder_textchooser_add_font")) {
          @Override
          public void actionPerformed(ActionEvent e) {
            addNewFont();
          }
        });

    fontList.setCellRenderer(new ListCellRenderer() {

      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        FontObject s = (FontObject) value;
        JLabel l = new JLabel(s.getKey());
        // The selected row takes the list's selection colours.
        l.setOpaque(isSelected);
        l.setBackground(list.getSelectionBackground());
        l.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        // The tooltip is rebuilt on every rendering, so once fontChanged repaints the list it
        // shows the edited values.
        l.setToolTipText("<html><table>" + "<tr>"
            + CBuilder.getResourceBundle().getString("cbuilder_textchooser_description")
            + "<td></td>   <td>" + s.getKey() + "</td></tr>" + "<tr>"
            + CBuilder.getResourceBundle().getString("cbuilder_textchooser_family")
            + "<td></td>        <td>" + s.getFamily() + "</td></tr>" + "<tr>"
            + CBuilder.getResourceBundle().getString("cbuilder_textchooser_size")
            + "<td></td>          <td>" + s.getSize() + "</td></tr>" + "<tr>"
            + CBuilder.getResourceBundle().getString("cbuilder_textchooser_italic")
            + "<td></td>        <td>" + s.isItalic() + "</td></tr>" + "<tr>"
            + CBuilder.getResourceBundle().getString("cbuilder_textchooser_bold")
            + "<td></td>          <td>" + s.isBold() + "</td></tr>" + "</table>" + "</html>");
        return l;
      }
    });

    description.setEditable(false);
    // There are five columns, with the list in the second and the right-hand panels in the fourth.
    // The second row grows with the window, which gives the list and the property form the extra
    // height.
    setLayout(new FormLayout("5dlu,80dlu,5dlu,pref,5dlu", "5dlu,fill:pref:grow,5dlu,pref,5dlu,"
        + "pref,5dlu"));

    // The list spans rows two to four, beside both the property form and the preview.
    add(new JScrollPane(fontList), cc.xywh(2, 2, 1, 3));
    add(addFont, cc.xy(2, 6));

    JPanel propPane =
        new JPanel(new FormLayout("5dlu, 40dlu, 5dlu, 75dlu, 5dlu", "5dlu,pref,5dlu,pref,5dlu,"
            + "pref,5dlu,pref,5dlu,pref,5dlu"));

    propPane
        .setBorder(BorderFactory.createTitledBorder(CBuilder.getResourceBundle().getString(
            "cbuilder_textchooser_properties")));
    propPane.add(new JLabel(CBuilder.getResourceBundle().getString(
        "cbuilder_textchooser_description")), cc.xy(2, 2));
    propPane.add(description, cc.xy(4, 2));
    propPane.add(new JLabel(CBuilder.getResourceBundle().getString(
        "cbuilder_textchooser_family")), cc.xy(2, 4));
    propPane.add(fontNames, cc.xy(4, 4));
    propPane.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_textchooser_size")),
        cc.xy(2, 6));
    propPane.add(size, cc.xy(4, 6));
    propPane.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_textchooser_bold")),
        cc.xy(2, 8));
    propPane.add(bold, cc.xy(4, 8));
    propPane.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_textchooser_italic")),
        cc.xy(2, 10));
    propPane.add(italic, cc.xy(4, 10));

    add(propPane, cc.xy(4, 2));
    JPanel panPrev = new JPanel(new BorderLayout());
    panPrev.setBorder(BorderFactory.createTitledBorder(CBuilder.getResourceBundle().getString(
        "cbuilder_textchooser_preview")));
    panPrev.setPreferredSize(new Dimension(50, 60));
    panPrev.add(preview, BorderLayout.CENTER);

    add(panPrev, cc.xy(4, 4));

    // Selects the first entry, which sets currentFont for the control listeners.
    refreshFonts();
  }

  private void setFont(FontObject currentFont) {
    // A null entry is skipped, which is what getSelectedValue returns while refreshFonts clears
    // the model.
    if (currentFont != null) {
      preview.setFont(currentFont.getFont());
      description.setText(currentFont.getKey());
      // Where a value differs from the control's current one, that control's listener fires. It
      // writes the same value back into currentFont and notifies the pool.
      fontNames.setSelectedItem(currentFont.getFamily());
      size.setValue(currentFont.getSize());
      italic.setSelected(currentFont.isItalic());
      bold.setSelected(currentFont.isBold());
    }
  }

  @Override
  public void refreshFonts() {
    // Clearing the model drops the selection, so the first entry is selected again to keep
    // currentFont set for the control listeners.
    fontModel.removeAllElements();
    // Rows follow the pool's HashMap order, so index 0 is not necessarily the "default" entry.
    for (FontObject f : fp.getFontSet()) {
      fontModel.addElement(f);
    }
    fontList.setSelectedIndex(0);
  }

  @Override
  public void fontAdded(FontObject font) {
    fontModel.addElement(font);
    // Selecting the new entry loads it into the controls through the list's selection listener.
    fontList.setSelectedValue(font, true);
  }

  @Override
  public void fontChanged(FontObject font) {
    // Repainting makes the renderer rebuild the row labels and tooltips from the edited values.
    fontList.repaint();
    fontList.revalidate();
  }

  public void addNewFont() {
    // Keeps asking until the user cancels, which makes the dialog return null, or until a name is
    // both well formed and new.
    String result;
    while ((result =
        JOptionPane.showInputDialog(this, CBuilder.getResourceBundle().getString(
            "cbuilder_textchooser_error_used_description"))) != null) {
      // A name needs a leading letter followed by letters or digits. "title2" passes, while
      // "2title" and "my font" are rejected here.
      if (!result.matches("[a-zA-Z]+[a-zA-Z0-9]*")) {
        JOptionPane.showMessageDialog(this, CBuilder.getResourceBundle().getString(
            "cbuilder_textchooser_error_consist"));
      } else {
        // Because the pattern excludes blank input, a false result means the name is already in
        // the pool. Success fires fontAdded, which selects the new row.
        if (fp.addNewFont(result)) {
          break;
        } else {
          JOptionPane.showMessageDialog(this, CBuilder.getResourceBundle().getString(
              "cbuilder_textchooser_error_invalid"));
        }
      }
    }
  }

}
