/*
 * Modal dialog that shows the build date, version and build user from Version in a two-column
 * form, with a button that closes it.
 */
package de.evbelor.componentbuilder;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.evbelor.utils.Tools;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class AboutDialog extends JDialog {
	public AboutDialog(Frame owner) {
		// Passing true makes the dialog modal, so the setVisible call in showAbout blocks until
		// the dialog is closed.
		super(owner, true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		Container cp = getContentPane();
		// The columns are a gap, a 40dlu label, a gap, a 30dlu value and a gap, so content rows 2,
		// 4, 6 and 8 sit between 5dlu gaps.
		cp.setLayout(new FormLayout(
				"5dlu, 40dlu, 5dlu, 30dlu, 5dlu",
				"5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu"));
		cp.add(new JLabel("Build-Date: "), new CellConstraints(2, 2));
		cp.add(new JLabel(Version.getBuildDate()), new CellConstraints(4, 2));

		cp.add(new JLabel("Version: "), new CellConstraints(2, 4));
		cp.add(new JLabel(Version.getBuildVersion()), new CellConstraints(4, 4));

		cp.add(new JLabel("Built by: "), new CellConstraints(2, 6));
		cp.add(new JLabel(Version.getBuildUser()), new CellConstraints(4, 6));

		// The constraint (2, 8, 3, 1) makes the button span columns 2 to 4, which covers the
		// label, the gap and the value.
		cp.add(new JButton(new AbstractAction("Close") {
			@Override
			public void actionPerformed(ActionEvent e) {
				AboutDialog.this.setVisible(false);
				AboutDialog.this.dispose();
			}
		}), new CellConstraints(2, 8, 3, 1));

		// pack() fixes the size before the dialog is passed with its owner to
		// Tools.centerComponent.
		pack();
		Tools.centerComponent(this, owner);
	}

	public static void showAbout(Frame owner) {
		AboutDialog ad = new AboutDialog(owner);
		ad.setVisible(true);
	}
}
