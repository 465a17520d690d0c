package ixvevo.ui.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanSearchable;

/**
 * <p>Title: MScanFindPanel</p>
 * <p>Description: This panel is a placeholder for displaying a search panel.</p>
 */
public final class MScanFindPanel extends JPanel implements ActionListener
{
	//--------------------------------------------------------------------------------------
	private MScanSearchable mParent        = null;
	private JTextField      mFindEdit      = null;
	private JButton         mFindNextButton     = null;
	private JButton         mFindPreviousButton = null;
	private JButton         mToggleButton  = null;
	private Component[]     mRigidAreas    = null;
	private JCheckBox       mExactCheck    = null;
	private Dimension       mSize          = null;
	private boolean         mShowButtons   = true;
	private boolean         mShowExact     = true;
	private boolean         mShowText      = true;
	private boolean         mFullView      = false;
	//--------------------------------------------------------------------------------------

	/**
	 * Constructor
	 * <p>
	 * @param parent The searchable parent, which should do the find in itself.
	 * @param fullView If this is <code>true</code> a full view of the find panel is displayed.
	 * @param showButtons <code>true</code> if the direction buttons should be displayed.
	 * @param showText <code>true</code> if text labels should be used.
	 * @param showExact <code>true</code> if a exact button should be displayed.
	 * @param width The width of the find edit field.
	 */
	public MScanFindPanel( MScanSearchable parent, boolean fullView, boolean showButtons,
						   boolean showText, boolean showExact, int width )
	{
		//### Call super ###///
		super();
		//------------------//

		mParent        = parent;
		mFullView      = fullView;
		mShowButtons   = showButtons;
		mShowText      = showText;
		mShowExact     = showExact;
		// The height of 20 matches the rigid areas built in doGui.
		mSize          = new Dimension( width, 20 );
		doGui();
	}

	/**
	 * Constructor
	 * <p>
	 * @param parent The searchable parent, which should do the find in itself.
	 * @param fullView If this is <code>true</code> a full view of the find panel is displayed.
	 */
	public MScanFindPanel( MScanSearchable parent, boolean fullView )
	{
		this( parent, fullView, true, true, true, 220 );
	}

	/**
	 * This method is called if a button or the edit field fires an action.
	 */
	public void actionPerformed( ActionEvent evt )
	{
		// The commands compared here must match the ones given to the buttons in doGui.
		if ( evt.getSource() != mFindEdit && evt.getActionCommand().equals( "Toggle" ) )
		{
			toggleView( ! mFullView );
			return;
		}

		// Pressing Enter in the edit field fires with the field as source and searches forward.
		// Exact is only honoured while the checkbox can be shown.
		if ( evt.getActionCommand().equals( "Find next" ) || evt.getSource() == mFindEdit )
			mParent.find( mFindEdit.getText().trim(), false, mShowButtons && mShowExact && mExactCheck.isSelected() );
		else if ( evt.getActionCommand().equals( "Find previous" ) )
			mParent.find( mFindEdit.getText().trim(), true, mShowButtons && mShowExact && mExactCheck.isSelected() );
	}

	/**
	 * This method returns <code>true</code> for a full view.
	 * <p>
	 * @return <code>true</code> if the find panel is displayed in full view.
	 */
	public boolean isFullView()
	{
		return mFullView;
	}

	/**
	 * This method returns the text in the edit field.
	 * <p>
	 * @return The current text of this find panel.
	 */
	public String getText()
	{
		// The text is trimmed, so leading and trailing spaces are never searched for.
		return mFindEdit.getText().trim();
	}

	/**
	 * This method toggles the view between full and min view.
	 * <p>
	 * @param fullView If <code>true</code> the view is changed to a full view, otherwise this panel is minimized.
	 */
	public void toggleView( boolean fullView )
	{
		//--- adjust view buttons ---------------------------------------------------------------------
		mFullView = fullView;
		mFindEdit.setVisible( mFullView );
		mFindNextButton.setVisible( mFullView && mShowButtons );
		mFindPreviousButton.setVisible( mFullView && mShowButtons );
		mExactCheck.setVisible( mFullView && mShowButtons && mShowExact );

		//--- adjust GUI ------------------------------------------------------------------------------
		if ( mFullView )
		{
			MScanGuiTools.setButtonIcons( mToggleButton, "stop" );
			mToggleButton.setText( mShowText ? "Find: " : "" );
			mToggleButton.setToolTipText( "Hide find" );
			// Focus is only requested when it is missing, so the text is not reselected while the
			// user is typing.
			if ( ! mFindEdit.hasFocus() )
			{
				mFindEdit.requestFocus();
				mFindEdit.select( 0, mFindEdit.getText().length() );
			}
		}
		else
		{
			MScanGuiTools.setButtonIcons( mToggleButton, "search" );
			mToggleButton.setText( "" );
			mToggleButton.setToolTipText( "Show find" );
		}
		// The three spacers after the edit field are hidden too. The spacers around the toggle
		// button stay, so the minimized view keeps its margins.
		for ( int i = 0; i < mRigidAreas.length; i++ )
			mRigidAreas[ i ].setVisible( mFullView );

		// This also runs from doGui, while the constructor is still in progress. The parent must
		// therefore accept this callback before it can use the panel.
		mParent.findPanelToggled( mFullView );
	}

	/**
	 * This method sets the keybindings.
	 */
	private void setKeyBindings()
	{
		// These bindings work only while the edit field has focus.
		InputMap  iMap = mFindEdit.getInputMap( WHEN_FOCUSED );
		ActionMap aMap = mFindEdit.getActionMap();
		// This is Ctrl on most platforms and Command on macOS.
		int       keyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		// Open find
		iMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_F, keyMask ), "Open find" );
		aMap.put( "Open find", new AbstractAction()
								{
									public void actionPerformed( ActionEvent e )
									{
										// Pressing the find shortcut while the field is already
										// open just selects its text for replacement.
										mFindEdit.select( 0, mFindEdit.getText().length() );
									}
								} );

		// Close find
		iMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_F, keyMask | InputEvent.SHIFT_MASK ), "Close find" );
		aMap.put( "Close find", new AbstractAction()
								{
									public void actionPerformed( ActionEvent e )
									{
										// Adding Shift to the find shortcut minimizes the panel.
										toggleView( false );
									}
								} );
	}

	/**
	 * This method builds the GUI.
	 */
	private void doGui()
	{
		//--------------------------------------------------------------------------------------
		BoxLayout     box = new BoxLayout( this, BoxLayout.X_AXIS );
		Font          font = null;
		//--------------------------------------------------------------------------------------

		//--- create search panel ----------------------------------------------------------------
		setLayout( box );
		setBorder( BorderFactory.createMatteBorder( 0, 0, 0, 1, Color.gray ) );
		font = UIManager.getFont( "Panel.font" );
		// The family and style come from the look and feel, while the size is fixed at 12.
		font = new Font( font.getName(), font.getStyle(), 12 );

		add( Box.createRigidArea( new Dimension( 2, 20 ) ) );
		// The icon, text and tooltip given here are overwritten by toggleView in the last steps of
		// this method.
		mToggleButton = MScanGuiTools.createButton( "stop", "Toggle", "Show find", mShowText ? "Find: " : "", font, true, false, this );
		add( mToggleButton );
		add( Box.createRigidArea( new Dimension( 4, 20 ) ) );
		mFindEdit = new JTextField();
		mFindEdit.setBorder( BorderFactory.createLoweredBevelBorder() );
		mFindEdit.setMinimumSize( mSize );
		mFindEdit.setPreferredSize( mSize );
		mFindEdit.setMaximumSize( mSize );
		mFindEdit.addActionListener( this );
		add( mFindEdit );

		// This holds exactly the three spacers that toggleView shows and hides along with the
		// buttons.
		mRigidAreas = new Component[ 3 ];

		add( mRigidAreas[ 0 ] = Box.createRigidArea( new Dimension( 4, 20 ) ) );
		mFindPreviousButton = MScanGuiTools.createButton( "previous", "Find previous", null, null, font, true, false, this );
		add( mFindPreviousButton );
		mFindPreviousButton.setVisible( mShowButtons );

		add( mRigidAreas[ 1 ] = Box.createRigidArea( new Dimension( 4, 20 ) ) );
		mFindNextButton = MScanGuiTools.createButton( "next", "Find next", null, null, font, true, false, this );
		add( mFindNextButton );
		mFindNextButton.setVisible( mShowButtons );

		add( mRigidAreas[ 2 ] = Box.createRigidArea( new Dimension( 4, 20 ) ) );
		mExactCheck = new JCheckBox();
		add( mExactCheck );
		mExactCheck.setVisible( mShowButtons && mShowExact );

		// This must come after every component exists, because toggleView touches them all. It
		// also notifies the parent.
		toggleView( mFullView );
		// This must run after mFindEdit has been created.
		setKeyBindings();
	}

	//--------------------------------------------------------------------------------------
}
