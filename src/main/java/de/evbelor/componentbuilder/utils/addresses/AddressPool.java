/*
 * Keeps addresses in a map by key and tells registered listeners when one is added or the whole
 * set is reloaded. It starts with one address keyed "default" (type 1, factor 1, offset 0), and
 * setElement adds that entry again whenever the loaded set is empty. Saving writes only the
 * requested keys.
 */
package de.evbelor.componentbuilder.utils.addresses;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

public class AddressPool
{
	private HashMap<String, Address> addresses = new HashMap<String, Address>();

	private ArrayList<AddressPoolListener> listeners = new ArrayList<AddressPoolListener>();

	public AddressPool()
	{
		final Address ad = new Address("default", 1, 1, 0);
		addresses.put(ad.getKey(), ad);
		notifyListenersRefresh();
	}

	public boolean addNewAddress(final String name)
	{
		final String key = name.trim();
		// The name is trimmed first, so " lamp " becomes "lamp"; a blank name or an existing key
		// returns false and notifies no one.
		if (key.length() > 0 && !addresses.containsKey(key))
		{
			addresses.put(key, new Address(key, 1, 1, 0));
			notifyListenersAdd(addresses.get(key));
			return true;
		}
		return false;
	}

	public Collection<Address> getAddressSet()
	{
		// A live view of the map, so its order is the HashMap's and not the order of insertion.
		return addresses.values();
	}

	public void empty()
	{
		addresses.clear();
	}

	@SuppressWarnings("unchecked")
	public void setElement(final Element e)
	{
		addresses.clear();
		// Reads the children of a child named addresses, so the element built by getElement has to
		// be placed inside a parent before it is passed back here.
		for (final Element ae : (List<Element>) e.getChild("addresses").getChildren())
		{
			final Address ad = new Address(ae);
			addresses.put(ad.getKey(), ad);
		}
		if (addresses.isEmpty())
		{
			final Address ad = new Address("default", 1, 1, 0);
			addresses.put(ad.getKey(), ad);
		}
		notifyListenersRefresh();
	}

	public Element getElement(final Set<String> usedKeys)
	{
		final Element le = new Element("addresses");

		for (final String key : usedKeys)
		{
			final Address ad;
			if ((ad = addresses.get(key)) != null)
			{
				le.addContent(ad.getElement());
			}
		}
		return le;
	}

	public Address getAddress(final String key)
	{
		return addresses.get(key);
	}

	public void addAddressPoolListener(final AddressPoolListener l)
	{
		listeners.add(l);

	}

	public void removeAddressPoolListener(final AddressPoolListener l)
	{
		listeners.remove(l);
	}

	private void notifyListenersRefresh()
	{
		for (final AddressPoolListener l : listeners)
		{
			l.refreshAddresses();
		}
	}

	private void notifyListenersAdd(final Address ad)
	{
		for (final AddressPoolListener l : listeners)
		{
			l.addAddress(ad);
		}
	}
}
