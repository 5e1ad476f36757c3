/*
 * Edits the addresses of an AddressPool through a list, an add button and a form for the selected
 * address's type, factor and offset. A list selection calls showAddress, which copies the address
 * into the form. Listeners on the form's widgets call saveAddress, which writes each change
 * straight back into that same Address object. As a pool listener, the pane rebuilds the list on a
 * refresh, and it appends and selects a newly added address.
 */
package de.evbelor.componentbuilder.utils.addresses;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.utils.eis.EisComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AddressPoolPane extends JPanel implements AddressPoolListener
{

	public static final boolean[] EIS_ENABLED_INDICATOR = { false, true, true,
			true, true, true, true, false, false, true, true, true, false,
			false, true, true, false, true };

	private AddressPool pool;

	private JList list = new JList(new DefaultListModel());
	private DefaultListModel model = (DefaultListModel) list.getModel();
	private JButton addBtn = new JButton(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_pool_adress_add_adr"))
	{
		public void actionPerformed(final ActionEvent e)
		{
			addNewAddress();
		}
	});
	private Address currentAddress;
	private JTextField name = new JTextField();
	private EisComboBox eisType = new EisComboBox(EIS_ENABLED_INDICATOR);
	/**
	 * Double.MIN_VALUE is the smallest positive double, so the factor can never be zero or
	 * negative; both spinners step by 0.1.
	 */
	private JSpinner factor = new JSpinner(new SpinnerNumberModel(1.0,
			Double.MIN_VALUE, Double.MAX_VALUE, 0.1));
	private JSpinner offset = new JSpinner(new SpinnerNumberModel(0.0,
			-1000000.0, 1000000.0, 0.1));

	private ItemListener eisListener = new ItemListener()
	{
		public void itemStateChanged(final ItemEvent e)
		{
			// A combo box change fires both a DESELECTED and a SELECTED event; reacting to
			// SELECTED alone saves once per change.
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				saveAddress();
			}
		}
	};

	private ChangeListener cl = new ChangeListener()
	{
		public void stateChanged(final ChangeEvent e)
		{
			saveAddress();
		}
	};
	private JPanel properties = new JPanel();

	public AddressPoolPane(final AddressPool pool)
	{
		super();
		this.pool = pool;
		pool.addAddressPoolListener(this);
		setLayout(new FormLayout(
				"5dlu, 80dlu, 5dlu, pref, 5dlu",
				"5dlu, fill:pref:grow, 5dlu, pref, 5dlu"));
		// add Left column (List, Option)
		add(new JScrollPane(list), new CellConstraints(2, 2));
		add(addBtn, new CellConstraints(2, 4));

		// add right columns (edit properties)
		add(properties, new CellConstraints(4, 2, 1, 3));
		properties.setBorder(BorderFactory
				.createTitledBorder(CBuilder.getResourceBundle().getString("cbuilder_pool_adress_properties")));
		properties.setLayout(new FormLayout("5dlu, 40dlu, 5dlu, 75dlu, 5dlu",
				"5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu"));
		name.setEditable(false);
		addListeners();
		properties.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_pool_adress_name")), new CellConstraints(2, 2));
		properties.add(name, new CellConstraints(4, 2));
		properties.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_pool_adress_eis_type")), new CellConstraints(2, 4));
		properties.add(eisType, new CellConstraints(4, 4));
		properties.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_pool_adress_factor")), new CellConstraints(2, 6));
		properties.add(factor, new CellConstraints(4, 6));
		properties.add(new JLabel(CBuilder.getResourceBundle().getString("cbuilder_pool_adress_offset")), new CellConstraints(2, 8));
		properties.add(offset, new CellConstraints(4, 8));

		list.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(final ListSelectionEvent e)
			{
				// Skips the intermediate events of a selection that is still being dragged, so the
				// form is loaded once.
				if (!e.getValueIsAdjusting())
				{
					showAddress((Address) list.getSelectedValue());
				}
			}
		});
		refreshAddresses();
		list.setSelectedIndex(0);
	}

	private void showAddress(final Address ad)
	{
		currentAddress = ad;
		if (ad != null)
		{
			// currentAddress already points at the new address, so a save triggered while the
			// widgets are refilled would copy the previous address's factor and offset into it;
			// the listeners stay off until all four fields are set.
			removeListeners();

			name.setText(ad.getKey());
			eisType.setEis(ad.getEisType());
			factor.setValue(ad.getFactor());
			offset.setValue(ad.getOffset());
			addListeners();
		}
	}

	private void saveAddress()
	{
		// With no address shown, widget changes are not stored anywhere.
		if (currentAddress != null)
		{
			currentAddress.setEisType(eisType.getCurrentEis());
			currentAddress.setFactor((Double) factor.getValue());
			currentAddress.setOffset((Double) offset.getValue());
		}

	}

	private void addListeners()
	{
		eisType.addItemListener(eisListener);
		factor.getModel().addChangeListener(cl);
		offset.getModel().addChangeListener(cl);
	}

	private void removeListeners()
	{
		eisType.removeItemListener(eisListener);
		factor.getModel().removeChangeListener(cl);
		offset.getModel().removeChangeListener(cl);
	}

	public void addNewAddress()
	{
		String newKey;
		// Prompts until a name is accepted or the dialog is cancelled, which returns null and ends
		// the loop.
		while ((newKey = JOptionPane.showInputDialog(this,
				CBuilder.getResourceBundle().getString("cbuilder_pool_adress_error_unique"))) != null)
		{
			// The name must be a letter followed by letters or digits: "lamp2" passes, while
			// "2lamp" and "my lamp" do not.
			if (newKey.matches("[a-zA-Z]+[a-zA-Z0-9]*"))
			{
				// The pattern already rules out blank names, so a false result here means the key
				// exists, and the user is asked again.
				if (pool.addNewAddress(newKey))
				{
					break;
				}

				JOptionPane.showMessageDialog(this,
						"This name is not unique or invalid!");
			}
			else
			{
				JOptionPane.showMessageDialog(this,
						CBuilder.getResourceBundle().getString("cbuilder_textchooser_error_consist"));
			}
		}
	}

	public void addAddress(final Address ad)
	{
		model.addElement(ad);
		// Selecting with scrolling brings the new entry into view and, through the selection
		// listener, loads it into the form.
		list.setSelectedValue(ad, true);
	}

	public void refreshAddresses()
	{
		// Rebuilds the list from the pool's current map in the HashMap's order, then selects the
		// first entry when there is one.
		model.removeAllElements();
		for (final Address ad : pool.getAddressSet())
		{
			model.addElement(ad);
		}
		if (model.getSize() > 0)
		{
			list.setSelectedIndex(0);
		}
	}
}
