/*
 * Shows the pool's addresses in a combo box and stays in step by listening to the pool: a refresh
 * refills it, and an addition appends.
 */
package de.evbelor.componentbuilder.utils.addresses;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class AddressChooser extends JPanel implements AddressPoolListener
{

	private AddressPool pool;

	private JComboBox cb = new JComboBox();

	public AddressChooser(final AddressPool pool)
	{
		super(new BorderLayout());
		this.pool = pool;
		add(cb, BorderLayout.CENTER);
		refreshAddresses();
		pool.addAddressPoolListener(this);
	}

	public void refreshAddresses()
	{
		cb.removeAllItems();
		for (final Address ad : pool.getAddressSet())
		{
			cb.addItem(ad);
		}
	}

	public void addAddress(final Address ad)
	{
		cb.addItem(ad);
	}

	public void setSelectedKey(final String key)
	{
		cb.setSelectedItem(pool.getAddress(key));
	}

	public String getSelectedKey()
	{
		// Needs a selection: with none, getSelectedItem returns null and this throws
		// NullPointerException.
		return cb.getSelectedItem().toString();
	}

	@Override
	public String toString()
	{
		return getSelectedKey();
	}
}
