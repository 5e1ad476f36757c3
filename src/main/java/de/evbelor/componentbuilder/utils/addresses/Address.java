/*
 * Holds the key, type, factor and offset of an address, filled from arguments, from the attributes
 * of a JDOM element or through setters. getElement writes the same four attributes, so its output
 * can be read back by the element constructor.
 */
package de.evbelor.componentbuilder.utils.addresses;

import de.evbelor.utils.componentbuilder.BasicAddress;

import org.jdom.DataConversionException;
import org.jdom.Element;

public class Address extends BasicAddress
{
	public Address(final String key, final int eisType, final double factor,
			final double offset)
	{
		this.key = key;
		this.eisType = eisType;
		this.factor = factor;
		this.offset = offset;
	}

	public Address(final Element element)
	{
		key = element.getAttributeValue("key");
		// If a value is not numeric, the fields read before it keep their new values and the rest
		// stay as they were.
		try
		{
			eisType = element.getAttribute("type").getIntValue();
			factor = element.getAttribute("factor").getDoubleValue();
			offset = element.getAttribute("offset").getDoubleValue();
		}
		catch (final DataConversionException e)
		{
		}
	}

	public Address()
	{
	}

	public void setEisType(final int eisType)
	{
		this.eisType = eisType;
	}

	public void setFactor(final double factor)
	{
		this.factor = factor;
	}

	public void setKey(final String key)
	{
		this.key = key;
	}

	public void setOffset(final double offset)
	{
		this.offset = offset;
	}

	public Element getElement()
	{
		final Element e = new Element("address");
		e.setAttribute("key", key);
		e.setAttribute("type", "" + eisType);
		e.setAttribute("factor", "" + factor);
		e.setAttribute("offset", "" + offset);
		return e;
	}
}
