package ixvevo.ui.interfaces;

import ixvevo.ui.MScanFrame;

/**
 * <p>Title: MScanDialog</p>
 * <p>Description: This interface describes the common behaviour of the MScan dialogs.</p>
 */
public interface MScanDialog
{
	/**
	 * This method returns the parent frame.
	 * <p>
	 * @return The parent frame.
	 */
	MScanFrame getParentFrame();

	/**
	 * This method closes this dialog.
	 */
	void close();

	/**
	 * This method sets the frame in which the dialog should be fixed.
	 */
	void setFrame();

	/**
	 * This method updates the visibility of this dialog.
	 * <p>
	 * @param visible If <code>true</code> the dialog is displayed.
	 */
	void setVisible( boolean visible );

	/**
	 * This method locks the GUI for this dialog.
	 */
	void lockGui();

	/**
	 * This method unlocks the GUI for this dialog.
	 */
	void unlockGui();

}
