package ixvevo.plots;

import java.awt.event.ActionEvent;

/********************************************************************************************************************//**
**
** Interface of the objects that receive the notifications of a MScanPlotArea: zooming, clicks on plottables, resizing,
** popup menu actions and errors.
**
************************************************************************************************************************/

public interface MScanPlotListener
{

    /****************************************************************************************************************//**
    ** Called after the visible range of the plot area has changed by zooming.
    **
    ** @param plotArea The MScanPlotArea firing the event.
    ********************************************************************************************************************/

    public void plotZoomed(MScanPlotArea plotArea);

    /****************************************************************************************************************//**
    ** Called after a click on a selectable plottable.
    **
    ** @param plotArea  The MScanPlotArea firing the event.
    ** @param plot      The MScanPlot holding the clicked plottable, or null if the plottable belongs to no plot.
    ** @param plottable The clicked plottable.
    ********************************************************************************************************************/

    public void plotClicked(MScanPlotArea plotArea, MScanPlot plot, MScanPlottable plottable);

    /****************************************************************************************************************//**
    ** Called after the plot area has changed its size.
    **
    ** @param plotArea The MScanPlotArea firing the event.
    ********************************************************************************************************************/

    public void plotResized(MScanPlotArea plotArea);

    /****************************************************************************************************************//**
    ** Called when an item of a user-defined popup menu is selected, if notification is on.
    **
    ** @param plotArea The MScanPlotArea firing the event.
    ** @param evt      The event.
    ********************************************************************************************************************/

    public void plotPopupAction(MScanPlotArea plotArea, ActionEvent evt);

    /****************************************************************************************************************//**
    ** Called when the plot area meets an error.
    **
    ** @param plotArea The MScanPlotArea firing the error.
    ** @param mpe      The MScanPlotException.
    ********************************************************************************************************************/

    public void plotError(MScanPlotArea plotArea, MScanPlotException mpe);

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
