/*
 * Background editor offering three kinds: transparent, a colour, or an image picked through an
 * ImageChooser. The combo index is the background type, and only the control that type uses is
 * enabled. The chosen colour is kept as the colour button's own background. loadData and saveData
 * exchange bgType, bgColor and bgImage with a DataContainer, storing only the key the type uses.
 * The static getAttributes and setAttributes convert those keys to and from attributes of an XML
 * element.
 */
package de.evbelor.componentbuilder.properties.types.panels;

import com.jgoodies.forms.layout.CellConstraints;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.utils.DataContainer;
import de.evbelor.componentbuilder.utils.images.ImageChooser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.jdom.DataConversionException;
import org.jdom.Element;

public class BgChooserPanel extends AbstractPanel {

    /**
     * Type codes equal the combo's item indices, so getBgType and setBgType pass indices straight
     * through; the order of the three strings below must match.
     */
    public static final int BGTYPE_TRANSPARENT = 0;
    public static final int BGTYPE_COLOR = 1;
    public static final int BGTYPE_IMAGE = 2;

    private JComboBox bgChooser = new JComboBox(
            new String[] {
                    CBuilder.getResourceBundle().getString("cbuilder_bgchooser_transparent"),
                    CBuilder.getResourceBundle().getString("cbuilder_bgchooser_color"),
                    CBuilder.getResourceBundle().getString("cbuilder_bgchooser_image") });
    private JButton bgColor = new JButton();
    private ImageChooser bgImage = new ImageChooser(CBuilder.getImagePool());

    public BgChooserPanel() {
        super(CBuilder.getResourceBundle().getString("cbuilder_bgchooser"));

        bgChooser.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {

                // Enables only the control the selected type uses; an index outside the three
                // codes leaves both as they are.
                switch (bgChooser.getSelectedIndex()) {

                case BGTYPE_TRANSPARENT: {
                    bgColor.setEnabled(false);
                    bgImage.setEnabled(false);
                    break;
                }
                case BGTYPE_COLOR: {
                    bgColor.setEnabled(true);
                    bgImage.setEnabled(false);
                    break;
                }
                case BGTYPE_IMAGE: {
                    bgColor.setEnabled(false);
                    bgImage.setEnabled(true);
                    break;
                }
                default:
                    break;
                }

            }

        });

        bgColor.setFocusPainted(false);
        bgColor.setAction(new AbstractAction(CBuilder.getResourceBundle()
                                             .getString("cbuilder_bgchooser_choosecolor")) {

                public void actionPerformed(ActionEvent evt) {

                    // The button's background is both the preview and the stored colour; a
                    // cancelled dialog returns null and keeps the current colour.
                    Color c = JColorChooser.showDialog(BgChooserPanel.this,
                            CBuilder.getResourceBundle().getString("cbuilder_bgchooser_choosecolor"),
                            bgColor.getBackground());
                    if (c != null) {
                        bgColor.setBackground(c);
                    }
                }
            });

        // Both start disabled because the combo starts on transparent, index 0, and its listener
        // fires only on changes.
        bgColor.setEnabled(false);
        bgImage.setEnabled(false);

        add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_bgchooser_type")),
            new CellConstraints(2, 2));

        add(bgChooser, new CellConstraints(4, 2));

        add(
            new JLabel(CBuilder.getResourceBundle().getString("cbuilder_bgchooser_color")),
            new CellConstraints(2, 4));

        add(bgColor, new CellConstraints(4, 4));

        add(
            new JLabel(CBuilder.getResourceBundle().getString("cbuilder_bgchooser_image")),
            new CellConstraints(2, 6));

        add(bgImage, new CellConstraints(4, 6));

    }

    /**
     * Enabling restores the per-type state of the two controls, mirroring the combo listener;
     * disabling turns both off whatever the type.
     */
    public void setEnabled(boolean b) {
        bgChooser.setEnabled(b);
        if (b) {
            switch (bgChooser.getSelectedIndex()) {

            case BGTYPE_TRANSPARENT: {
                bgColor.setEnabled(false);
                bgImage.setEnabled(false);
                break;
            }
            case BGTYPE_COLOR: {
                bgColor.setEnabled(true);
                bgImage.setEnabled(false);
                break;
            }
            case BGTYPE_IMAGE: {
                bgColor.setEnabled(false);
                bgImage.setEnabled(true);
                break;
            }
            default:
                break;
            }
        } else {
            bgColor.setEnabled(false);
            bgImage.setEnabled(false);
        }
    }

    public void setDefaults() {
        bgChooser.setSelectedIndex(BGTYPE_TRANSPARENT);
        bgColor.setBackground(Color.WHITE);

        // Selecting index 0 fires no event when it is already selected, so the image chooser is
        // disabled here directly.
        bgImage.setEnabled(false);
    }

    public void setBgType(int type) {
        // Selecting a different index fires the combo listener, which updates which control is
        // enabled.
        bgChooser.setSelectedIndex(type);
    }

    public int getBgType() {
        return bgChooser.getSelectedIndex();
    }

    public Color getBgColor() {
        return bgColor.getBackground();
    }

    public void setBgColor(Color color) {

        bgColor.setBackground(color);
    }

    public String getCurrentImageDesc() {

        return bgImage.getCurrentDescription();
    }

    public void setCurrentImageDesc(String description) {
        bgImage.setCurrentDescription(description);
    }

    public void loadData(DataContainer p) {

        try {
            // The colour or image is read only for the matching type, so keys of other types are
            // ignored; a NullPointerException while reading is swallowed, and whatever was set
            // before it stays.
            int type = p.getPropertyInteger("bgType").intValue();
            setBgType(type);
            if (type == BgChooserPanel.BGTYPE_COLOR)
                setBgColor(p.getPropertyColor("bgColor"));
            if (type == BgChooserPanel.BGTYPE_IMAGE) {
                setCurrentImageDesc(p.getPropertyString("bgImage"));
            }
        } catch (NullPointerException e) {
        }

    }

    public void saveData(DataContainer p) {

        p.setProperty("bgType", this.getBgType());
        // Both keys are removed first so the map holds only the current type's value; example:
        // type 1 leaves bgType 1 and bgColor, with no bgImage.
        p.deleteKey("bgColor");
        p.deleteKey("bgImage");
        if (this.getBgType() == BgChooserPanel.BGTYPE_COLOR) {
            p.setProperty("bgColor", getBgColor());
        }
        if (this.getBgType() == BgChooserPanel.BGTYPE_IMAGE) {
            p.setProperty("bgImage", getCurrentImageDesc());
        }
    }

    public static void getAttributes(Element bgChooserElement, DataContainer p, HashSet images) {
        bgChooserElement.setAttribute("bgType", p.getPropertyString("bgType"));
        // Absent colour or image keys become empty attributes, so both are written even when the
        // type does not use them.
        String color = p.getPropertyString("bgColor");
        if (color != null) {
            bgChooserElement.setAttribute("bgColor", color);
        } else {
            bgChooserElement.setAttribute("bgColor", "");
        }
        String image = p.getPropertyString("bgImage");
        if (image != null) {
            bgChooserElement.setAttribute("bgImage", image);
        } else {
            bgChooserElement.setAttribute("bgImage", "");
        }

        // Only an image background adds its description to the set of used images.
        if (p.getPropertyInteger("bgType").intValue() == BgChooserPanel.BGTYPE_IMAGE)
            images.add(p.getPropertyString("bgImage"));
    }

    public static void setAttributes(Element bgChooserElement, DataContainer p) {

        try {
            // bgType must parse as an integer, otherwise the stack trace is printed and none of
            // the three keys is set; bgColor and bgImage are stored as raw attribute text, which
            // getAttributes writes empty when unused.
            p.setProperty("bgType", bgChooserElement.getAttribute("bgType").getIntValue());
            p.setProperty("bgColor", bgChooserElement.getAttributeValue("bgColor"));
            p.setProperty("bgImage", bgChooserElement.getAttributeValue("bgImage"));

        } catch (DataConversionException e1) {
            e1.printStackTrace();
        }
    }

}
