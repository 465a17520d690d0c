package ixvevo.ui.interfaces;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import ixvevo.MScanException;

/**
 * <p>Interface:  MScanPanelListener </p>
 * <p>
 * Implemented by any object that listens to an MScanPanel.
 * Classes that implement this interface must be capable of
 * handling events fired by the MScanPanel.
 */
public interface MScanPanelListener
{

	/**
	 * This method is fired when an action is performed in the panel.
	 * <p>
	 * @param panel The panel in which the action was performed.
	 * @param e This action event.
	 */
	void panelAction( JPanel panel, ActionEvent e );

	/**
	 * This method is fired when a panel has been resized.
	 * <p>
	 * @param panel The panel that was resized.
	 */
	void panelResized( JPanel panel );

	/**
	 * This method is fired when a panel has been disabled.
	 * <p>
	 * @param panel The panel that was disabled.
	 */
	void panelDisabled( JPanel panel );

	/**
	 * This method is fired when an error occurs in the panel.
	 * <p>
	 * @param panel The panel where the error occured.
	 * @param e This exception.
	 */
	void panelError( JPanel panel, MScanException e );

}
