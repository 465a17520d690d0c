package ixvevo.plots.io;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import ixvevo.plots.MScanPlotException;
import ixvevo.plots.ui.MScanPlotFileChooser;

/********************************************************************************************************************//**
**
** Abstract writer of plot images. Each subclass writes one kind of file from an image; the static methods give the
** file chooser of the plot formats and save a component in the format picked there. The format numbers are those of
** MScanPlotFileChooser: 0 PNG, 1 JPEG, 2 BMP, 3 PDF, 4 SVG, 5 EPS.
**
************************************************************************************************************************/

public abstract class MScanPlotFileWriter
{

    /** The format numbers written by the vector writers; every other number is written as a bitmap. */
    protected static final int FORMAT_PDF=3;

    protected static final int FORMAT_SVG=4;

    protected static final int FORMAT_EPS=5;

    /** The file name. */
    protected String mFilename=null;

    /****************************************************************************************************************//**
    ** Creates a new writer.
    **
    ** @param filename The file name.
    ********************************************************************************************************************/

    public MScanPlotFileWriter(String filename)
    {
        mFilename=filename;
    }

    /****************************************************************************************************************//**
    ** Writes an image to the file.
    **
    ** @param image The image.
    **
    ** @throws MScanPlotException If the file cannot be written.
    ********************************************************************************************************************/

    abstract public void saveImage(BufferedImage image) throws MScanPlotException;

    /****************************************************************************************************************//**
    ** Returns a save chooser of the plot formats.
    **
    ** @param directory     The directory the chooser starts in.
    ** @param selectionMode The file selection mode (JFileChooser.FILES_ONLY, ...).
    **
    ** @return The file chooser.
    ********************************************************************************************************************/

    public static MScanPlotFileChooser getFileChooser(String directory, int selectionMode)
    {
        return getFileChooser(directory,null,selectionMode);
    }

    /****************************************************************************************************************//**
    ** Returns a save chooser of the plot formats, filled in with a file name.
    **
    ** @param directory     The directory the chooser starts in.
    ** @param filename      The proposed file name, or null.
    ** @param selectionMode The file selection mode (JFileChooser.FILES_ONLY, ...).
    **
    ** @return The file chooser.
    ********************************************************************************************************************/

    public static MScanPlotFileChooser getFileChooser(String directory, String filename, int selectionMode)
    {
        return new MScanPlotFileChooser(directory,filename,selectionMode);
    }

    /****************************************************************************************************************//**
    ** Saves what a component shows. PDF files receive the component drawing itself, so plots stay vector graphics;
    ** the other formats receive an image of it. A component not laid out yet is given its preferred size.
    **
    ** @param filename   The file name.
    ** @param fileFormat The format number (see the class comment).
    ** @param component  The component, e.g. a MScanPlotArea.
    **
    ** @throws MScanPlotException If the file cannot be written.
    ********************************************************************************************************************/

    public static void saveImage(String filename, int fileFormat, JComponent component) throws MScanPlotException
    {
        MScanPlotFileWriter writer=null;

        BufferedImage image=null;

        Graphics2D g2d=null;

        Dimension size=null;

        size=component.getSize();

        if(size.width<=0 || size.height<=0)
        {
            size=component.getPreferredSize();

            if(size.width<=0 || size.height<=0) throw new MScanPlotException("The plot has no size to save");

            component.setSize(size);
        }

        if(fileFormat==FORMAT_PDF)
        {
            new MScanPlotPDFFileWriter(filename).saveComponent(component,size.width,size.height);
        }
        else
        {
            image=new BufferedImage(size.width,size.height,BufferedImage.TYPE_INT_RGB);

            g2d=image.createGraphics();
            g2d.setColor(Color.white);
            g2d.fillRect(0,0,size.width,size.height);

            // Printing leaves out what only the screen shows, such as the zoom rectangle and the cursor coordinates.
            component.printAll(g2d);

            g2d.dispose();

            if(fileFormat==FORMAT_EPS) writer=new MScanPlotEPSFileWriter(filename);
            else if(fileFormat==FORMAT_SVG) writer=new MScanPlotSVGFileWriter(filename);
            else writer=new MScanPlotBitmapFileWriter(filename);

            writer.saveImage(image);
        }
    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
