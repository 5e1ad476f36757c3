package de.evbelor.utils.componentbuilder;

/**
 * A group address under its key, with the EIS type of its value and the factor and offset that
 * scale the value.
 */
public class BasicAddress
{
	protected String key;
	protected int eisType;
	protected double factor;
	protected double offset;

	public String getKey()
	{
		return key;
	}

	public int getEisType()
	{
		return eisType;
	}

	public double getFactor()
	{
		return factor;
	}

	public double getOffset()
	{
		return offset;
	}

	/**
	 * The key, so that lists, choosers and the "[key;0.00]" placeholders show the address by it.
	 */
	@Override
	public String toString()
	{
		return key;
	}
}
