package ixvevo.plots;

/********************************************************************************************************************//**
**
** Abstract plot: a named data set drawn on a MScanPlotArea in plot units, such as a scatter plot or a line plot. Each
** new plot takes the current palette color of its area as face color, and moves the area to the next color.
**
************************************************************************************************************************/

public abstract class MScanPlot extends MScanPlottable
{

    /** The plot id. */
    protected String mId="";

    /****************************************************************************************************************//**
    ** Creates a new MScanPlot.
    **
    ** @param plotArea The plot area.
    ** @param type     The kind of plottable (see MScanPlottable).
    ********************************************************************************************************************/

    public MScanPlot(MScanPlotArea plotArea, int type)
    {
        super(plotArea,type,true);

        mFaceColor=plotArea.getPlotColor();

        plotArea.nextPlotColor();
    }

    /****************************************************************************************************************//**
    ** Sets the plot id.
    **
    ** @param id The id.
    ********************************************************************************************************************/

    public void setId(String id)
    {
        mId=id;
    }

    /****************************************************************************************************************//**
    ** Returns the item of this plot lying at a panel point. Plots without clickable items return null.
    **
    ** @param x The x coordinate in panel pixels.
    ** @param y The y coordinate in panel pixels.
    **
    ** @return The item, or null.
    ********************************************************************************************************************/

    MScanPlottable getPlottable(double x, double y)
    {
        return null;
    }

    /****************************************************************************************************************//**
    ** Deselects the plot and its items.
    ********************************************************************************************************************/

    void clearSelection()
    {
        mIsSelected=false;
    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
