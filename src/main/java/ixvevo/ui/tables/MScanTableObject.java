package ixvevo.ui.tables;

/**
 * Base class of the objects held in the cells of the MScan tables. One object wraps one
 * item (a query, a peptide, a protein...) and its text depends on the view mode, so a
 * whole column can be switched to another view by changing the mode of its objects,
 * without rebuilding the table. Subclasses give the text in toString.
 */
public abstract class MScanTableObject
{
    /**
     * The view mode: one of the VIEW_* constants of the subclass.
     */
    protected int mViewMode = 0;


    /**
     * Creates a table object.
     *
     * @param viewMode The view mode of the object.
     */
    public MScanTableObject(int viewMode)
    {
        mViewMode = viewMode;
    }

    /**
     * Returns the view mode of the object.
     *
     * @return The view mode.
     */
    public int getViewMode()
    {
        return mViewMode;
    }

    /**
     * Sets the view mode of the object. It takes effect on the next toString call, so the
     * table must be repainted afterwards.
     *
     * @param viewMode The new view mode.
     */
    public void setViewMode(int viewMode)
    {
        mViewMode = viewMode;
    }
}
