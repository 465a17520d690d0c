/*
 * A base Swing panel that optionally draws an etched titled border and passes panel events on to a
 * list of MScanPanelListener objects. The constructors lead to the four-argument one, which stores
 * the width, creates the listener vector and, through doGui, sets a vertical BoxLayout and the
 * border. The no-argument constructor only creates the vector and sets no layout or border. When
 * the border carries a checkbox, clicking it locks or unlocks the child components and reports
 * panelDisabled; any other action event reaching this panel is forwarded as a panel action.
 * Listeners are called in the order they were added.
 */
package ixvevo.ui.panels;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import ixvevo.MScanException;
import ixvevo.ui.MScanCheckBoxBorder;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanPanelListener;

public class MScanPanel extends JPanel implements ActionListener
{
	protected Window mParentFrame = null;
	protected int mPanelWidth = -1;
	protected int mPanelHeight = -1;
	/**
	 * Stays null unless the panel is built framed with allowDisable, so isEnabled and setEnabled
	 * test it before use.
	 */
	protected JCheckBox mEnableCheck = null;
	/**
	 * Every constructor creates this vector, so the notify methods loop over it without a null
	 * check.
	 */
	protected Vector<MScanPanelListener> mListeners = null;
	
	public MScanPanel()
	{	//	Initialize the listeners vector (to be used by subclasses)
		mListeners = new Vector<MScanPanelListener>();
	}

	public MScanPanel(int panelWidth, boolean frame, String title, boolean allowDisable)
	{
		mPanelWidth = panelWidth;
		mListeners = new Vector<MScanPanelListener>();
		doGui(frame, title, allowDisable);
	}

	public MScanPanel(int panelWidth, String title, boolean allowDisable)
	{
		this(panelWidth, true, title, allowDisable);
	}

	public MScanPanel(String title, boolean allowDisable)
	{
		this(-1, true, title, allowDisable);
	}

	public MScanPanel(int panelWidth, String title)
	{
		this(panelWidth, true, title, false);
	}

	public MScanPanel(String title)
	{
		this(-1, true, title, false);
	}

	public MScanPanel(int panelWidth)
	{
		// Width only: no frame, no title and no checkbox, so doGui sets the layout but no border.
		this(panelWidth, false, null, false);		
	}

	//	ActionListener interface method
	public void actionPerformed(ActionEvent evt)
	{
		// A checkbox click applies the new state to the children, then sends panelDisabled for
		// both ticking and unticking.
		if (evt.getSource() == mEnableCheck)
		{
			setEnabled(mEnableCheck.isSelected());
			notifyDisabled();
		}
		else
			notifyAction(this, evt);
	}

	public void panelAction(JPanel subpanel, ActionEvent evt)
	{	//	Only intended for subclasses to notify MScanPanelListeners
		notifyAction(subpanel, evt);
	}

	public void panelResized(JPanel subpanel)
	{	//	Only intended for subclasses to notify MScanPanelListeners
		notifyResized();
	}

	public void panelDisabled(JPanel panel)
	{	//	Only intended for subclasses to notify MScanPanelListeners
		notifyDisabled();
	}

	public void panelError(JPanel panel, MScanException mse)
	{	//	Only intended for subclasses to notify MScanPanelListeners
		notifyError(mse);
	}

	public void setParentFrame(Window parentFrame)
	{
		mParentFrame = parentFrame;
	}

	public void setEnabled(boolean enabled)
	{
		// Overrides JComponent.setEnabled without calling super; the work is done by locking the
		// child components.
		MScanGuiTools.lockChildComponents(this, enabled);
		if (mEnableCheck != null)
		{
			mEnableCheck.setSelected(enabled);
			// The checkbox itself is kept enabled so the user can tick it again after the panel is
			// switched off.
			mEnableCheck.setEnabled(true);
			repaint();
		}
	}

	public Window getParentFrame()
	{
		return mParentFrame;
	}

	public JCheckBox getEnableCheck()
	{
		return mEnableCheck;
	}

	public boolean isEnabled()
	{
		// Reports the checkbox state when one exists and true otherwise, without reading the
		// JComponent enabled flag.
		if (mEnableCheck != null && !mEnableCheck.isSelected())
			return false;
		return true;
	}

	public Vector<MScanPanelListener> getPanelListeners()
	{
		return mListeners;
	}

	public void addPanelListeners(Vector<MScanPanelListener> listeners)
	{
		// A null vector is ignored; entries are appended one by one, with no check for duplicates
		// or null items.
		if (listeners != null)
		{
			for (int i=0; i<listeners.size(); i++)
				mListeners.add(listeners.get(i));
		}
	}

	public void addPanelListener(MScanPanelListener listener)
	{
		if (listener != null)
			mListeners.add(listener);
	}

	public void removePanelListener(MScanPanelListener listener)
	{
		// Vector.remove(Object) drops only the first match, so a listener added twice stays
		// registered once.
		if (mListeners.indexOf(listener) != -1)
			mListeners.remove(listener);
	}

	/**
	 * This public form always names this panel as the source; the protected overload below names
	 * the given subpanel.
	 */
	public void notifyAction(ActionEvent evt)
	{	//	Only intended for subclasses to notify MScanPanelListeners
		for (int i=0; i<mListeners.size(); i++)
			mListeners.get(i).panelAction(this, evt);
	}

	protected void notifyAction(JPanel subpanel, ActionEvent evt)
	{
		for (int i=0; i<mListeners.size(); i++)
			mListeners.get(i).panelAction(subpanel, evt);
	}

	protected void notifyResized()
	{
		for (int i=0; i<mListeners.size(); i++)
			mListeners.get(i).panelResized(this);
	}

	protected void notifyDisabled()
	{
		for (int i=0; i<mListeners.size(); i++)
			mListeners.get(i).panelDisabled(this);
	}

	protected void notifyError(MScanException mse)
	{
		for (int i=0; i<mListeners.size(); i++)
			mListeners.get(i).panelError(this, mse);
	}	
	
	private void doGui(boolean frame, String title, boolean allowDisable)
	{
    	BoxLayout box = new BoxLayout(this, BoxLayout.Y_AXIS);

		setLayout(box);
		//	Titled border only when a frame is requested
		if (frame)
		{
			if (allowDisable)
			{
				// The border receives this panel and supplies the checkbox, which starts ticked so
				// the panel begins in the enabled state that isEnabled reports.
				MScanCheckBoxBorder border = new MScanCheckBoxBorder(BorderFactory.createEtchedBorder(), title, this);
				mEnableCheck = border.getCheckBox();
				mEnableCheck.addActionListener(this);
				mEnableCheck.setSelected(true);
				setBorder(border);
			}
			else
				setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
		}
	}
}
