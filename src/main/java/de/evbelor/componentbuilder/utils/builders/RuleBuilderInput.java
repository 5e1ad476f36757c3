/*
 * Offers a modal dialog in which a comparison rule is picked from sixteen forms and filled in,
 * then returned as space-separated text such as "A1 <= 2.5" or "1.0 < A1 < 9.0". Each radio
 * button's action puts some of one shared set of widgets (two address choosers, two number
 * spinners, two operator labels) into the rule panel through setComponents. OK turns whatever that
 * panel holds back into text through buildCurrentRule. When an existing rule is passed in, the
 * constructor finds the pattern it fits, clicks that button and splits the text on spaces to
 * preload the choosers and spinners. getRule shows the dialog and blocks until it closes, and
 * getButton wraps this in a button that looks like a text field and whose text is the rule.
 */
package de.evbelor.componentbuilder.utils.builders;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.componentbuilder.CBuilder;
import de.evbelor.componentbuilder.utils.addresses.AddressChooser;
import de.evbelor.componentbuilder.utils.addresses.AddressPool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class RuleBuilderInput extends JDialog
{
	private AddressChooser adr1, adr2;
	/**
	 * Unbounded in both directions with steps of 0.1. tf1 is the single compared number, or the
	 * lower bound in the range forms; tf2 is only used as the upper bound.
	 */
	private JSpinner tf1 = new JSpinner(new SpinnerNumberModel(1.0, -Double.MAX_VALUE, Double.MAX_VALUE, 0.1));
	private JSpinner tf2 = new JSpinner(new SpinnerNumberModel(1.0, -Double.MAX_VALUE, Double.MAX_VALUE, 0.1));
	/**
	 * l1 shows the first operator and l2 the second, used only by the range forms. Each button
	 * reuses these same labels and only changes their text.
	 */
	private JLabel l1 = new JLabel("", SwingConstants.CENTER), l2 = new JLabel("", SwingConstants.CENTER);
	private Component[] c =  new Component[5];
	private JPanel rule;
	private CellConstraints cc = new CellConstraints();
	private JButton btnOk = new JButton(),btnCancel = new JButton();
	private String currentRule;
	/**
	 * The widgets now shown in the rule panel, in display order. It stays null until some button's
	 * action runs, and buildCurrentRule reads it.
	 */
	private Component[] components;
	/**
	 * Maps the pattern of each rule form to its button. Names must start with a letter and numbers
	 * with a digit or minus, and operators are delimited by spaces, so a rule fits at most one
	 * pattern and the HashMap's unordered iteration does not matter.
	 */
	private HashMap<String, JRadioButton> regexpButton = new HashMap<String, JRadioButton>();

	public RuleBuilderInput(String currentRule, AddressPool pool)
	{
		// Modal, so setVisible(true) in getRule blocks until OK or Cancel disposes the dialog.
		super(JOptionPane.getRootFrame(), true);
		// Closing the window works as Cancel.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// A null rule is treated as empty, so the string calls below are safe and the first form
		// is preselected.
		if(currentRule == null) currentRule = "";
		this.currentRule = currentRule;
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		
		JPanel input = new JPanel(new FormLayout("70dlu, 10dlu, 70dlu, 10dlu, 70dlu",
		"pref,pref,pref,pref,pref,pref"));
		rule = new JPanel(new FormLayout("70dlu, 10dlu, 70dlu, 10dlu, 70dlu", "pref"));
		input.setBorder(BorderFactory.createTitledBorder(CBuilder.getResourceBundle().getString("cbuilder_rulebuilder_ruleselection")));
		rule.setBorder(BorderFactory.createTitledBorder(CBuilder.getResourceBundle().getString("cbuilder_rulebuilder_rule")));
		
		btnOk.setAction(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_textbuilder_ok"))
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only OK stores a new rule. Cancel and closing leave currentRule as passed in, so
				// the caller gets its old text back.
				RuleBuilderInput.this.currentRule = buildCurrentRule();
				setVisible(false);
				dispose();
			}
		});
		
		btnCancel.setAction(new AbstractAction(CBuilder.getResourceBundle().getString("cbuilder_textbuilder_cancel"))
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
				dispose();
			}
		});
				
		JPanel buttons = new JPanel();
		buttons.add(btnOk);
		buttons.add(btnCancel);
		
		c.add(input,"North");
		c.add(rule,"Center");
		c.add(buttons,"South");
		adr1 = new AddressChooser(pool);
		adr2 = new AddressChooser(pool);

		
		// Row counter for the current column. It is reset to 1 before column 3 (address against
		// address) and again before column 5 (ranges); columns 2 and 4 are the 10dlu gaps.
		int n=1;
		// rules with one address
		
		JRadioButton rb1 = new JRadioButton(new AbstractAction("Input1 = x")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText("=");
						setComponents(new Component[]{adr1,l1,tf1});
					}
				});
		ButtonGroup bg = new ButtonGroup();
		bg.add(rb1);
		input.add(rb1,cc.xy(1,n++));
		// doClick fires the action as well as selecting, so an empty rule opens with "adr1 = tf1"
		// already in the rule panel.
		if(currentRule.length() == 0 ) rb1.doClick();
		// A name is a letter followed by letters or digits; a number has an optional minus and an
		// optional fraction after a dot or comma. For example "Temp1 = -2,5" matches here but not
		// the "Input1 = Input2" pattern, since "-2,5" does not start with a letter.
		regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* = (-?\\d+([\\.,]\\d+)?)$",rb1);
		
		
		JRadioButton rb2 = new JRadioButton(new AbstractAction("Input1 <> x")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText("<>");
						setComponents(new Component[]{adr1,l1,tf1});
					}
				});
		bg.add(rb2);
		input.add(rb2,cc.xy(1,n++));
		regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* <> (-?\\d+([\\.,]\\d+)?)$",rb2);
		
		
		JRadioButton rb3 = new JRadioButton(new AbstractAction("Input1 < x")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText("<");
						setComponents(new Component[]{adr1,l1,tf1});
					}
				});
		bg.add(rb3);
		input.add(rb3,cc.xy(1,n++));
		regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* < (-?\\d+([\\.,]\\d+)?)$",rb3);
		
		
		JRadioButton rb4 = new JRadioButton(new AbstractAction("Input1 <= x")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText("<=");
						setComponents(new Component[]{adr1,l1,tf1});
					}
				});
		bg.add(rb4);
		input.add(rb4,cc.xy(1,n++));
		regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* <= (-?\\d+([\\.,]\\d+)?)$",rb4);
		
		
		JRadioButton rb5 = new JRadioButton(new AbstractAction("Input1 > x")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText(">");
						setComponents(new Component[]{adr1,l1,tf1});
					}
				});
		bg.add(rb5);
		input.add(rb5,cc.xy(1,n++));
		regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* > (-?\\d+([\\.,]\\d+)?)$",rb5);
		
		
		JRadioButton rb6 = new JRadioButton(new AbstractAction("Input1 >= x")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText(">=");
						setComponents(new Component[]{adr1,l1,tf1});
					}
				});
		bg.add(rb6);
		input.add(rb6,cc.xy(1,n++));
		regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* >= (-?\\d+([\\.,]\\d+)?)$",rb6);
		
		n = 1;
		JRadioButton rb7 = new JRadioButton(new AbstractAction("Input1 = Input2")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText("=");
						setComponents(new Component[]{adr1,l1,adr2});
					}
				});
		bg.add(rb7);
		input.add(rb7,cc.xy(3,n++));
		regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* = [a-zA-Z]+[a-zA-Z0-9]*$",rb7);
		
		
		JRadioButton rb8 = new JRadioButton(new AbstractAction("Input1 <> Input2")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText("<>");
						setComponents(new Component[]{adr1,l1,adr2});
					}
				});
		bg.add(rb8);
		input.add(rb8,cc.xy(3,n++));
		regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* <> [a-zA-Z]+[a-zA-Z0-9]*$",rb8);
		
		
		JRadioButton rb9 = new JRadioButton(new AbstractAction("Input1 < Input2")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText("<");
						setComponents(new Component[]{adr1,l1,adr2});
					}
				});
		bg.add(rb9);
		input.add(rb9,cc.xy(3,n++));
		regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* < [a-zA-Z]+[a-zA-Z0-9]*$",rb9);
		
		
		JRadioButton rb10 = new JRadioButton(new AbstractAction("Input1 <= Input2")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText("<=");
						setComponents(new Component[]{adr1,l1,adr2});
					}
				});
		bg.add(rb10);
		input.add(rb10,cc.xy(3,n++));
		regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* <= [a-zA-Z]+[a-zA-Z0-9]*$",rb10);
		
		
		JRadioButton rb11 = new JRadioButton(new AbstractAction("Input1 > Input2")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText(">");
						setComponents(new Component[]{adr1,l1,adr2});
					}
				});
		bg.add(rb11);
		input.add(rb11,cc.xy(3,n++));
		regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* > [a-zA-Z]+[a-zA-Z0-9]*$",rb11);
		
		
		JRadioButton rb12 = new JRadioButton(new AbstractAction("Input1 >= Input2")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText(">=");
						setComponents(new Component[]{adr1,l1,adr2});
					}
				});
		bg.add(rb12);
		input.add(rb12,cc.xy(3,n++));
		regexpButton.put("^[a-zA-Z]+[a-zA-Z0-9]* >= [a-zA-Z]+[a-zA-Z0-9]*$",rb12);
		
		
		n = 1;
		JRadioButton rb13 = new JRadioButton(new AbstractAction("x < Input1 < y")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText("<");
						l2.setText("<");
						setComponents(new Component[]{tf1,l1,adr1,l2,tf2});
					}
				});
		bg.add(rb13);
		input.add(rb13,cc.xy(5,n++));
		regexpButton.put("^(-?\\d+([\\.,]\\d+)?) < [a-zA-Z]+[a-zA-Z0-9]* < (-?\\d+([\\.,]\\d+)?)$",rb13);
		
		JRadioButton rb14 = new JRadioButton(new AbstractAction("x <= Input1 < y")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText("<=");
						l2.setText("<");
						setComponents(new Component[]{tf1,l1,adr1,l2,tf2});
					}
				});
		bg.add(rb14);
		input.add(rb14,cc.xy(5,n++));
		regexpButton.put("^(-?\\d+([\\.,]\\d+)?) <= [a-zA-Z]+[a-zA-Z0-9]* < (-?\\d+([\\.,]\\d+)?)$",rb14);
		
		JRadioButton rb15 = new JRadioButton(new AbstractAction("x < Input1 <= y")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText("<");
						l2.setText("<=");
						setComponents(new Component[]{tf1,l1,adr1,l2,tf2});
					}
				});
		bg.add(rb15);
		input.add(rb15,cc.xy(5,n++));
		regexpButton.put("^(-?\\d+([\\.,]\\d+)?) < [a-zA-Z]+[a-zA-Z0-9]* <= (-?\\d+([\\.,]\\d+)?)$",rb15);
		
		JRadioButton rb16 = new JRadioButton(new AbstractAction("x <= Input1 <= y")
				{
					public void actionPerformed(ActionEvent e)
					{
						l1.setText("<=");
						l2.setText("<=");
						setComponents(new Component[]{tf1,l1,adr1,l2,tf2});
					}
				});
		bg.add(rb16);
		input.add(rb16,cc.xy(5,n++));
		regexpButton.put("^(-?\\d+([\\.,]\\d+)?) <= [a-zA-Z]+[a-zA-Z0-9]* <= (-?\\d+([\\.,]\\d+)?)$",rb16);
				
		// Clicking the fitting button lays out its widgets. If nothing fits, no button is selected
		// and components stays null.
		for(String str:regexpButton.keySet())
		{
			if(currentRule.matches(str))
			{
				regexpButton.get(str).doClick();
			}
		}
		// Three tokens are "address op value" and five are "number op address op number". The
		// tokens are applied whether or not a pattern matched above.
		String[] split = currentRule.split(" ");
		if(split.length == 3)
		{
			adr1.setSelectedKey(split[0]);
			// A number fills the spinner and a name the second chooser. The comma is turned into a
			// dot for parseDouble, so "2,5" becomes 2.5.
			if(split[2].matches("(-?\\d+([\\.,]\\d+)?)"))
				tf1.setValue(Double.parseDouble(split[2].replace(',', '.')));
			else if(split[2].matches("[a-zA-Z]+[a-zA-Z0-9]*"))
				adr2.setSelectedKey(split[2]);
		}
		else if(split.length == 5)
		{
			// The five-token form parses its first and last tokens as numbers and takes the middle
			// token as the address.
			tf1.setValue(Double.parseDouble(split[0].replace(',', '.')));
			adr1.setSelectedKey(split[2]);
			tf2.setValue(Double.parseDouble(split[4].replace(',', '.')));
		}

		// Sized after the rule panel has been filled, so the first layout fits.
		pack();
	}
	
	/**
	 * Replaces the rule panel's content, putting widget i into column i+1 of its single row.
	 * Three-widget forms fill columns 1 to 3 and range forms all five. A shared widget is moved
	 * rather than copied, since Swing gives a component one parent. revalidate and repaint are
	 * needed because the panel may already be on screen.
	 */
	private void setComponents(Component[] components)
	{
		this.components = components;
		rule.removeAll();
		for(int i = 0; i < components.length; i++)
		{
			rule.add(components[i],cc.xy(i+1,1));
		}
		rule.revalidate();
		rule.repaint();
	}
	
	/**
	 * Joins the texts of the active components in order, each followed by one space, then trims
	 * the trailing one. For example, address key "A1", label "<=" and spinner 2.5 give "A1 <=
	 * 2.5". A rule of no known form, with no type chosen, stays as it was.
	 */
	private String buildCurrentRule()
	{
		if(components == null) return currentRule;
		String rule = "";
		for(int i = 0; i < components.length; i++)
		{
			if(components[i] instanceof AddressChooser)
			{
				rule += ((AddressChooser)components[i]).getSelectedKey() + " ";
			}
			if(components[i] instanceof JSpinner)
			{
				rule += numberText((JSpinner)components[i]) + " ";
			}
			if(components[i] instanceof JLabel)
			{
				rule += ((JLabel)components[i]).getText() + " ";
			}
		}
		return rule.trim();
	}

	/**
	 * The spinner's value as plain decimal text rounded to 15 digits, which drops the remainders
	 * of the 0.1 steps, so a spinner holding 1.0 gives "1.0". Both rule builders write it so.
	 */
	static String numberText(JSpinner spinner)
	{
		// getValue yields a Double because the model was built from doubles. For example
		// 0.30000000000000004 rounds to 0.300000000000000, and stripping the zeros gives 0.3.
		BigDecimal num = BigDecimal.valueOf((Double)spinner.getValue()).round(new MathContext(15)).stripTrailingZeros();
		// Forces at least one fractional digit and avoids exponent notation. For example 100.0
		// strips to 1E+2 with scale -2, max(-2, 1) sets scale 1, and the result is "100.0".
		return num.setScale(Math.max(num.scale(), 1)).toPlainString();
	}

	/**
	 * After OK this is the built rule. Otherwise it is the text given to the constructor, with
	 * null turned into "".
	 */
	private String getRule()
	{
		return currentRule;
	}

	/**
	 * Builds and shows the dialog and returns only after it has been disposed, because the dialog
	 * is modal.
	 */
	public static String getRule(String rule, AddressPool pool)
	{
		RuleBuilderInput rb = new RuleBuilderInput(rule, pool);
		rb.setVisible(true);
		return rb.getRule();
	}

	/**
	 * A button styled like a text field (white, black line border, a JTextField's preferred size)
	 * whose text holds the rule. Starts with empty text.
	 */
	public static JButton getButton()
	{
		final JButton btn = new JButton();
		btn.setContentAreaFilled(false);
		btn.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		btn.setBackground(Color.WHITE);
		btn.setFocusPainted(false);
		btn.setPreferredSize(new JTextField().getPreferredSize());
		btn.setAction(new AbstractAction("")
		{
			public void actionPerformed(ActionEvent e)
			{
				// Opens the dialog on the button's current text and writes back the result. The
				// address pool is fetched at each click, not when the button is made.
				btn.setText(getRule(btn.getText(), CBuilder.getAddressPool()));
			}
		});
		return btn;
	}
}
