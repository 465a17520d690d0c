package apps.mascotscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.tables.MScanTableFrame;

/**
 * <code>MScanInternalDialogFrame</code> that
 * shows various options for printing. It's used to input parameters for
 * printing of a <code>JTable</code>.<br><br>
 */
public final class PrintSettingsFrame
	extends MScanInternalDialogFrame
	implements ActionListener {
	/* combo box used to set PrintMode */
	private JComboBox mPrintModeCombo = null;
	/* checkbox used to set if pages should be numbered */
	private JCheckBox mPrintPagesCheck = null;
	/* checkbox used to set if table name will be printed */
	private JCheckBox mPrintHeaderCheck = null;

	/**
	 * Flags passed to the dialog base class differ from PeptidesUpdateFrame only in the seventh
	 * argument.
	 */
	public PrintSettingsFrame(MScanDesktop desktop) {
		super(desktop, "Print", false, true, false, false, true, true);
		doGui();
		setFrameIcon(MScanGuiTools.getImageIcon("print"));
		mHelpString = "print";
	}

	/**
	 * Implementation of the interface <code>ActionListener</code>.
	 * Handles frame buttons.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals("Print")) {
			JInternalFrame frame = null;
			MessageFormat footerText = null;
			MessageFormat headerText = null;
			JTable.PrintMode printMode = JTable.PrintMode.FIT_WIDTH;
			// Set before any check, so mValue is 1 even when nothing gets printed.
			mValue = 1;

			// hide this frame
			setVisible(false);
			mGlassPanel.setVisible(false);
			// check if the selected frame in desktop is a table frame
			if ((frame = mDesktop.getSelectedFrame()) != null) {
				if (frame instanceof MScanTableFrame) {
					// get parameters
					try {
						// print mode
						printMode = (mPrintModeCombo.getSelectedIndex() == 0 ?
							JTable.PrintMode.FIT_WIDTH : JTable.PrintMode.NORMAL);
						// page numbers
						if (mPrintPagesCheck.isSelected()) {
							// JTable.print fills {0} with the page number, e.g. "Page - 3".
							footerText = new MessageFormat("Page - {0}");
						}
						// table name
						if (mPrintHeaderCheck.isSelected()) {
							// The title is quoted so braces and single quotes in it print literally.
							headerText = new MessageFormat(
								"'" + frame.getTitle().replace("'", "''") + "'");
						}
						// print
						((MScanTableFrame)frame).getTablePanel().getTable().
							print(printMode, headerText, footerText, true, null, true);
					} catch (PrinterException pe) {
						// A null parent shows the error independently of the desktop, since this
						// frame is already hidden.
						JOptionPane.showMessageDialog(null, pe.toString(),
							"MScan error",
							JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		} else {
			super.actionPerformed(evt);
		}
	}

	public void updateIndex() {
	}

	/**
	 * Creates and shows the frame GUI. It should be called in the
	 * <code>PrintSettingsFrame</code> constructor.
	 */
	private void doGui() {
		JPanel settingsPanel;
		BoxLayout box;
		JButton button;
		// *************************************************
		// ******************   PRINT MODE   ********************
		// *************************************************
		settingsPanel = new JPanel();
		box = new BoxLayout(settingsPanel, BoxLayout.Y_AXIS);
		settingsPanel.setLayout(box);
		settingsPanel.setBorder(
			BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(), "Settings:"));
		JPanel subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		// print mode
		subpanel.add(Box.createRigidArea(new Dimension(5, 20)));
		JLabel label = new JLabel("Print mode:");
		// Equal minimum, preferred and maximum sizes stop BoxLayout from stretching the component.
		label.setMinimumSize(new Dimension(120, 20));
		label.setPreferredSize(new Dimension(120, 20));
		label.setMaximumSize(new Dimension(120, 20));
		subpanel.add(label);
		// Item order is tied to the index test in actionPerformed.
		mPrintModeCombo = new JComboBox(new String[] {"Fit width", "Normal"});
		MScanGuiTools.forceHeavyWeight(mPrintModeCombo);
		mPrintModeCombo.setMinimumSize(new Dimension(100, 20));
		mPrintModeCombo.setPreferredSize(new Dimension(100, 20));
		mPrintModeCombo.setMaximumSize(new Dimension(100, 20));
		subpanel.add(mPrintModeCombo);
		subpanel.setMinimumSize(new Dimension(230, 30));
		subpanel.setPreferredSize(new Dimension(230, 30));
		subpanel.setMaximumSize(new Dimension(230, 30));
		settingsPanel.add(subpanel);
		// print page numbers
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		mPrintPagesCheck = new JCheckBox("Print page numbers");
		mPrintPagesCheck.setMinimumSize(new Dimension(200, 20));
		mPrintPagesCheck.setPreferredSize(new Dimension(200, 20));
		mPrintPagesCheck.setMaximumSize(new Dimension(200, 20));
		subpanel.add(mPrintPagesCheck);
		subpanel.setMinimumSize(new Dimension(230, 25));
		subpanel.setPreferredSize(new Dimension(230, 25));
		subpanel.setMaximumSize(new Dimension(230, 25));
		settingsPanel.add(subpanel);
		// print table name
		subpanel = new JPanel();
		box = new BoxLayout(subpanel, BoxLayout.X_AXIS);
		subpanel.setLayout(box);
		mPrintHeaderCheck = new JCheckBox("Print table name");
		mPrintHeaderCheck.setMinimumSize(new Dimension(200, 20));
		mPrintHeaderCheck.setPreferredSize(new Dimension(200, 20));
		mPrintHeaderCheck.setMaximumSize(new Dimension(200, 20));
		subpanel.add(mPrintHeaderCheck);
		subpanel.setMinimumSize(new Dimension(230, 25));
		subpanel.setPreferredSize(new Dimension(230, 25));
		subpanel.setMaximumSize(new Dimension(230, 25));
		settingsPanel.add(subpanel);
		// ok and cancel buttons
		JPanel commandPanel = new JPanel();
		box = new BoxLayout(commandPanel, BoxLayout.X_AXIS);
		commandPanel.setLayout(box);
		commandPanel.add(Box.createHorizontalGlue());
		button = new JButton("Print");
		button.addActionListener(this);
		commandPanel.add(button);
		// Print becomes the default button of the dialog.
		mDefaultButton = button;
		commandPanel.add(Box.createHorizontalStrut(10));
		button = new JButton("Cancel");
		button.addActionListener(this);
		commandPanel.add(button);
		commandPanel.add(Box.createHorizontalStrut(2));
		// putting panels together
		JPanel mainPanel = new JPanel();
		box = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
		mainPanel.setLayout(box);
		mainPanel.add(settingsPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(commandPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		// showing frame
		getContentPane().add(mainPanel);
		setFrame();
	}

	/**
	 * Forces GUI update. This method is called if Look & Feel was changed.
	 */
	public void updateLookAndFeel() {
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
