/*
 * A status-bar row that lays out a find panel, a fixed-width message label and a progress bar from
 * left to right. With onlyProgressBar, the find panel and label are still created but not added,
 * so only the bar shows, while the text setters still update the hidden label. A value of -1 marks
 * indeterminate mode in both setValue and getValue, so it round-trips.
 */
package ixvevo.ui.panels;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

import ixvevo.ui.MScanFrame;

public final class MScanStatusPanel extends JPanel
{
	private MScanFrame mParent = null;
	private JLabel mProgressLabel = null;
	private JProgressBar mProgressBar = null;
	private MScanFindPanel mFindPanel = null;
	
	public MScanStatusPanel(MScanFrame parent, boolean onlyProgressBar)
	{
		mParent = parent;
		doGui(onlyProgressBar);
	}
	
	public MScanStatusPanel(MScanFrame parent)
	{
		this(parent, false);
	}

	public MScanFindPanel getFindPanel()
	{
		return mFindPanel;
	}
	
	public void resetStatus()
	{
		mProgressLabel.setText("");
		// An empty string makes the painted bar show nothing, whereas the null used in setStatus
		// lets JProgressBar paint its percentage.
		mProgressBar.setString("");
		mProgressBar.setIndeterminate(false);
		mProgressBar.setValue(0);
	}

	public void setStatus(String msg)
	{
		mProgressLabel.setText(msg);
		mProgressBar.setString(null);
	}

	public void setStatus(String msg, int value)
	{
		mProgressLabel.setText(msg);
		mProgressBar.setString(null);
		setValue(value);
	}

	public void setRange(int minValue, int maxValue)
	{
		mProgressBar.setMinimum(minValue);
		mProgressBar.setMaximum(maxValue);
	}
	
	public int[] getRange()
	{
		return new int[]{mProgressBar.getMinimum(), mProgressBar.getMaximum()};
	}

	public int getMinimum()
	{
		return mProgressBar.getMinimum();
	}

	public int getMaximum()
	{
		return mProgressBar.getMaximum();
	}

	public void setIndeterminate(boolean indeterminate)
	{
		mProgressBar.setIndeterminate(indeterminate);
		// Blank text hides the percentage during the animation; switching back does not restore
		// it, but setStatus does by setting null.
		if (indeterminate)
			mProgressBar.setString("");
	}
	
	public void setValue(int value)
	{
		// setValue(-1) starts the animation and keeps the previous value, while setValue(40) stops
		// any animation and sets 40.
		if (value == -1)
			mProgressBar.setIndeterminate(true);
		else
		{	mProgressBar.setIndeterminate(false);
			mProgressBar.setValue(value);
		}
	}

	public int getValue()
	{
		// Returns -1 while the bar animates, even though the model still holds a value.
		return mProgressBar.isIndeterminate() ? -1 : mProgressBar.getValue();
	}
	
	public void setText(String msg)
	{
		mProgressLabel.setText(msg);
	}

	public String getText()
	{
		return mProgressLabel.getText();
	}
	
	private void doGui(boolean onlyProgressBar)
	{
    	BoxLayout box = new BoxLayout(this, BoxLayout.X_AXIS);
		Font font = null;

    	setLayout(box);
		setBorder(BorderFactory.createEtchedBorder());
		font = UIManager.getFont("Panel.font");
		// Uses the look-and-feel panel font with its size forced to 12.
		font = new Font(font.getName(), font.getStyle(), 12);

		// Always created, so getFindPanel returns a panel even when it is not shown.
		mFindPanel = new MScanFindPanel(mParent, false);
		if (!onlyProgressBar)
			add(mFindPanel);
		add(Box.createHorizontalGlue());
    	mProgressLabel = new JLabel();
		mProgressLabel.setFont(font);
    	mProgressLabel.setBorder(BorderFactory.createLoweredBevelBorder());
    	// Minimum, maximum and preferred sizes are all 170x20, which pins the label's width; the
    	// glue before it takes up the spare space.
    	mProgressLabel.setMinimumSize(new Dimension(170, 20));
    	mProgressLabel.setMaximumSize(new Dimension(170, 20));
    	mProgressLabel.setPreferredSize(new Dimension(170, 20));
    	if (!onlyProgressBar)
    		add(mProgressLabel);
    	add(Box.createRigidArea(new Dimension(10, 20)));
    	mProgressBar = new JProgressBar();
    	mProgressBar.setBorder(BorderFactory.createLoweredBevelBorder());
    	// String painting is needed for the setString calls to show anything; the initial empty
    	// string hides the percentage until setStatus is called.
    	mProgressBar.setStringPainted(true);
    	mProgressBar.setString("");
    	mProgressBar.setMinimumSize(new Dimension(100, 20));
    	mProgressBar.setMaximumSize(new Dimension(100, 20));
    	mProgressBar.setPreferredSize(new Dimension(100, 20));
    	add(mProgressBar);
	}
}
