/*
 * Provides an abstract internal frame that hosts a plot area supplied by subclasses through
 * getPlot and turns popup menu commands into zoom, image save and value save operations.
 * getDefaultPopupMenu builds menu items whose action commands are handled in actionPerformed, with
 * this frame registered as their listener, and setPopupMenu installs a menu on the plot area. Each
 * plot operation except saveValues first checks getPlot() for null, so subclasses that have no
 * plot area can return null. The image directory kept in the shared configuration seeds the save
 * dialog and is updated after each successful save.
 */
package ixvevo.ui.plots;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.MScanPlotListener;
import ixvevo.plots.MScanPlottable;
import ixvevo.plots.io.ImageTools;
import ixvevo.plots.io.MScanPlotFileWriter;
import ixvevo.plots.ui.MScanPlotFileChooser;
import ixvevo.ui.MScanConfig;
import ixvevo.ui.MScanDesktop;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalFrame;

/********************************************************************************************************************//**
**
** Abstract frame class derived from MScanInternalFrame and implementing the MScanPlotListener interface. It provides
** methods to manage a plot area and the corresponding plot configuration.
**
************************************************************************************************************************/

abstract public class MScanIntPlotFrame extends MScanInternalFrame implements MScanPlotListener{

    /** The configuration. */
    protected MScanConfig mConfig = null;

    /****************************************************************************************************************//**
    ** Creates a new empty MScanIntPlotFrame.
    **
    ** @param desktop The parent desktop.
    ** @param title   The internal frame title.
    ********************************************************************************************************************/

    public MScanIntPlotFrame(MScanDesktop desktop, String title){

        super(desktop,title,true,true,true,true);

        setFrameIcon(MScanGuiTools.getImageIcon("chart"));

        // mParent is set by the superclass constructor, so this must follow super(). The
        // configuration object is held by reference, so writing mImageDir in saveImage changes it
        // for every other holder of that same object.
        mConfig=mParent.getConfig();

    }

    /****************************************************************************************************************//**
    ** Returns the MScanPlotArea.
    **
    ** @return The plot area.
    ********************************************************************************************************************/

    abstract public MScanPlotArea getPlot();

    /****************************************************************************************************************//**
    ** Saves the plot values.
    ********************************************************************************************************************/

    abstract protected void saveValues();

    /****************************************************************************************************************//**
    ** Manages actions
    **
    ** @param evt The event.
    ********************************************************************************************************************/

    @Override public void actionPerformed(ActionEvent evt){

        /* Save plot image */

        if(evt.getActionCommand().equals("plot_save_image")){

            // The null check is repeated inside saveImage, so either guard alone would prevent a
            // null plot area from reaching the file writer.
            if(getPlot()!=null) saveImage();

        }

        /* Save plot values */

        if(evt.getActionCommand().equals("plot_save_values")){

            // No null check here because saveValues is entirely up to the subclass, and it may
            // have no plot area at all.
            saveValues();

        }

        /* Zoom in */

        else if(evt.getActionCommand().equals("plot_zoom_in")){

            // Zoom commands are ignored unless the plot area exists and reports itself zoomable.
            // The zoom menu is also disabled in that case, but this guard still covers commands
            // that arrive some other way.
            if(getPlot()!=null &&  getPlot().isZoomable()) getPlot().zoomIn(null);

        }

        /* Zoom out */

        else if(evt.getActionCommand().equals("plot_zoom_out")){

            // Zoom out and reset differ only in the flag passed to zoomOut: false here and true
            // for the reset command.
            if(getPlot()!=null && getPlot().isZoomable()) getPlot().zoomOut(false);
            
        }

        /* Reset plot zoom */

        else if(evt.getActionCommand().equals("plot_zoom_reset")){

            if(getPlot()!=null && getPlot().isZoomable()) getPlot().zoomOut(true);

        }

        else super.actionPerformed(evt);

    }

    /****************************************************************************************************************//**
    ** Manages zoomed plot areas. Does nothing.
    ********************************************************************************************************************/

    public void plotZoomed(MScanPlotArea plotArea){;}

    /****************************************************************************************************************//**
    ** Manages clicks on plot areas. Does nothing.
    ********************************************************************************************************************/

    public void plotClicked(MScanPlotArea plotArea, MScanPlot plot, MScanPlottable plottable){;}

    /****************************************************************************************************************//**
    ** Manages resized plot areas.
    **
    ** @param plotArea The MScanPlotArea firing the event.
    ********************************************************************************************************************/

    public void plotResized(MScanPlotArea plotArea){

        // Repacks the frame to the plot area's new preferred size, so the internal frame grows or
        // shrinks with it instead of clipping or padding the plot.
        pack();

    }

    /****************************************************************************************************************//**
    ** Manages selected actions from the plot popup menu.
    **
    ** @param plotArea The MScanPlotArea firing the event.
    ** @param evt      The event.
    ********************************************************************************************************************/

    public void plotPopupAction(MScanPlotArea plotArea, ActionEvent evt){;}

    /****************************************************************************************************************//**
    ** Manages errors.
    **
    ** @param plotArea The MScanPlotArea firing the error.
    ** @param mpe      The MScanPlotException.
    ********************************************************************************************************************/

    public void plotError(MScanPlotArea plotArea, MScanPlotException mpe){

        // Plot errors are shown as a modal error dialog over the desktop, with a title built from
        // the application name plus " error".
        JOptionPane.showMessageDialog(mDesktop,mpe.getMessage(),mParent.getAppName()+" error",JOptionPane.ERROR_MESSAGE);

    }

    /****************************************************************************************************************//**
    ** Updates the parent index.
    ********************************************************************************************************************/

    @Override public void updateIndex(){;}

    /****************************************************************************************************************//**
    ** Updates the look and feel.
    ********************************************************************************************************************/

    @Override public void updateLookAndFeel(){;}

    /****************************************************************************************************************//**
    ** Saves the plot image to file. Does nothing if the MScanPlotArea is not set.
    ********************************************************************************************************************/

    protected void saveImage(){

        MScanPlotFileChooser fileChooser=null;

        if(getPlot()!=null){

            // The chooser opens in the last directory an image was saved to and allows only files
            // to be selected.
            fileChooser=MScanPlotFileWriter.getFileChooser(mConfig.mImageDir,JFileChooser.FILES_ONLY);

            // Cancelling or closing the dialog returns something other than APPROVE_OPTION, so
            // nothing is written and the stored directory is left as it was.
            if(fileChooser.showSaveDialog(this)==JFileChooser.APPROVE_OPTION){

                try{

                    // The path includes the extension added by the chooser, and the format is the
                    // one picked in the dialog. Both come from the same chooser, so the file name
                    // and the written format match.
                    MScanPlotFileWriter.saveImage(fileChooser.getSelectedFileWithExt().getPath(),fileChooser.getFileFormat(),getPlot());

                    // Runs only if saveImage did not throw, so a failed save never moves the
                    // remembered directory. For example, after a save to /data/plots/a.png, the
                    // next dialog opens in /data/plots.
                    mConfig.mImageDir=fileChooser.getSelectedFileWithExt().getParent();

                }
                catch(MScanPlotException mse){

                    // Write failures are reported in the same dialog style as plotError, and the
                    // frame stays open.
                    JOptionPane.showMessageDialog(mDesktop,mse.getMessage(),mParent.getAppName()+" error",JOptionPane.ERROR_MESSAGE);

                }

            }

        }

    }

    /****************************************************************************************************************//**
    ** Sets the MScanPlotArea popup menu.
    **
    ** @param popupMenu The popup menu.
    ********************************************************************************************************************/

    public void setPopupMenu(JPopupMenu popupMenu){

        if(getPlot()!=null){

            getPlot().setPopupMenu(popupMenu);
            // The items built by getDefaultPopupMenu already have this frame as their
            // ActionListener, so their commands reach actionPerformed directly.
            getPlot().setNotifyPopupActions(false);
            
        }

    }

    /****************************************************************************************************************//**
    ** Sets the MScanPlotArea popup menu including the basic functionalities.
    ********************************************************************************************************************/

    public void setPopupMenu(){

        // This guard is needed because getDefaultPopupMenu calls getPlot().isZoomable() without
        // checking for null and would throw a NullPointerException when there is no plot area.
        if(getPlot()!=null){

            setPopupMenu(getDefaultPopupMenu());

        }

    }

    /****************************************************************************************************************//**
    ** Returns the default popup menu.
    **
    ** @return The popup menu.
    ********************************************************************************************************************/

    protected JPopupMenu getDefaultPopupMenu(){

        // The menu has a Zoom submenu, a Save submenu, a separator and a Close item. Each item's
        // action command must match a string tested in actionPerformed, or its click falls through
        // to the superclass.
        JPopupMenu popupMenu=null;
        
        JMenuItem menuItem=null;

        JMenu menu=null;

        /* Create popup menu */

        popupMenu=new JPopupMenu();

        /* Zoom menu */

        menu=new JMenu("Zoom...");

        menu.setIcon(ImageTools.getImageIcon("zoom"));

        // When the plot area is not zoomable, disabling the whole submenu makes its three items
        // unreachable from this menu.
        menu.setEnabled(getPlot().isZoomable());

        popupMenu.add(menu);

        menuItem=new JMenuItem("Zoom in",ImageTools.getImageIcon("zoomin"));

        menuItem.setActionCommand("plot_zoom_in");

        menuItem.addActionListener(this);

        menu.add(menuItem);

        menuItem=new JMenuItem("Zoom out",ImageTools.getImageIcon("zoomout"));

        menuItem.setActionCommand("plot_zoom_out");

        menuItem.addActionListener(this);

        menu.add(menuItem);

        menu.addSeparator();

        menuItem=new JMenuItem("Reset zoom",ImageTools.getImageIcon("zoomout_full"));

        menuItem.setActionCommand("plot_zoom_reset");

        menuItem.addActionListener(this);

        menu.add(menuItem);

        /* Save menu */

        menu=new JMenu("Save...");

        menu.setIcon(ImageTools.getImageIcon("save"));

        popupMenu.add(menu);

        // The Save values and Save image items have no icons, unlike the zoom and close items.
        menuItem=new JMenuItem("Save values");

        menuItem.setActionCommand("plot_save_values");

        menuItem.addActionListener(this);

        menu.add(menuItem);

        menu.addSeparator();

        menuItem=new JMenuItem("Save image");

        menuItem.setActionCommand("plot_save_image");

        menuItem.addActionListener(this);

        menu.add(menuItem);

        popupMenu.addSeparator();

        /* Frame closing menu */

        menuItem=new JMenuItem("Close",ImageTools.getImageIcon("close"));

        // No action command is set, so Swing uses the item text "Close" as the command. It matches
        // none of the plot commands and is passed on to super.actionPerformed.
        menuItem.addActionListener(this);

        popupMenu.add(menuItem);

        return popupMenu;

    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
