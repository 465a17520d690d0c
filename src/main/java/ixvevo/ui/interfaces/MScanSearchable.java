package ixvevo.ui.interfaces;

/**
 * <p>Title: MScanSearchable</p>
 * <p>Description: This interface represents search.</p>
 */
public interface MScanSearchable
{

	/**
	 * This method finds an occurance of <i>text</i> in this implementing panel.
	 * <p>
	 * @param text The text to be found.
	 * @param backwards The find direction.
	 * @param exact Indicates if exact search should be performed.
	 */
	public void find( String text, boolean backwards, boolean exact );

	/**
	 * This method toggles the view of the find panel.
	 * <p>
	 * @param visible Indicates whether the find panel should be displayed or not.
	 */
	public void toggleFindPanel( boolean visible );

	/**
	 * This method is called when the view state of the panel has been altered.
	 * <p>
	 * @param visible If <code>true</code> the find panel is displayed.
	 */
	public void findPanelToggled( boolean visible );

}
