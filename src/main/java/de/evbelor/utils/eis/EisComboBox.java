package de.evbelor.utils.eis;

import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * Offers the EIS types whose flag is true: flag i stands for EIS type i, shown as "EIS i".
 */
public class EisComboBox extends JComboBox
{
	/** The EIS type of each item, in item order. */
	private ArrayList<Integer> types = new ArrayList<Integer>();

	public EisComboBox(final boolean[] enabled)
	{
		for (int i = 0; i < enabled.length; i++)
		{
			if (enabled[i])
			{
				types.add(i);
				addItem("EIS " + i);
			}
		}
	}

	/**
	 * Selects the given type; a type that is not offered leaves nothing selected.
	 */
	public void setEis(final int type)
	{
		setSelectedIndex(types.indexOf(type));
	}

	/**
	 * Returns the selected type, or -1 when nothing is selected.
	 */
	public int getCurrentEis()
	{
		final int index = getSelectedIndex();
		return index < 0 ? -1 : types.get(index);
	}
}
