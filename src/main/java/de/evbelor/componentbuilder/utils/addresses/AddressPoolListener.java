/*
 * Callbacks from AddressPool: reload every address, or append one new address.
 */
package de.evbelor.componentbuilder.utils.addresses;

public interface AddressPoolListener
{

	public void refreshAddresses();

	public void addAddress(Address ad);

}
