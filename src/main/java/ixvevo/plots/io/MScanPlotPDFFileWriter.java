package ixvevo.plots.io;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.Consumer;

import javax.swing.JComponent;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import ixvevo.plots.MScanPlotException;

/********************************************************************************************************************//**
**
** Writer of PDF files: one page of the size of the plot (one pixel per point), drawn through the iText Graphics2D.
**
************************************************************************************************************************/

public final class MScanPlotPDFFileWriter extends MScanPlotFileWriter
{

    /****************************************************************************************************************//**
    ** Creates a new writer.
    **
    ** @param filename The file name.
    ********************************************************************************************************************/

    public MScanPlotPDFFileWriter(String filename)
    {
        super(filename);
    }

    /****************************************************************************************************************//**
    ** Writes an image to the file, on a page of the image size.
    **
    ** @param image The image.
    **
    ** @throws MScanPlotException If the file cannot be written.
    ********************************************************************************************************************/

    @Override public void saveImage(BufferedImage image) throws MScanPlotException
    {
        writePage(image.getWidth(),image.getHeight(),g2d -> g2d.drawImage(image,0,0,null));
    }

    /****************************************************************************************************************//**
    ** Writes a component to the file by letting it print itself on the page, which keeps its drawing as vectors.
    **
    ** @param component The component.
    ** @param width     The page width.
    ** @param height    The page height.
    **
    ** @throws MScanPlotException If the file cannot be written.
    ********************************************************************************************************************/

    void saveComponent(JComponent component, int width, int height) throws MScanPlotException
    {
        writePage(width,height,g2d -> component.printAll(g2d));
    }

    /****************************************************************************************************************//**
    ** Writes the file as a document of one page without margins, drawn by a painter.
    **
    ** @param width   The page width.
    ** @param height  The page height.
    ** @param painter The painter, given the Graphics2D of the page.
    **
    ** @throws MScanPlotException If the file cannot be written.
    ********************************************************************************************************************/

    private void writePage(int width, int height, Consumer<Graphics2D> painter) throws MScanPlotException
    {
        Document document=null;

        PdfWriter writer=null;

        Graphics2D g2d=null;

        try(OutputStream stream=new FileOutputStream(mFilename))
        {
            document=new Document(new Rectangle(width,height),0,0,0,0);
            writer=PdfWriter.getInstance(document,stream);
            document.open();

            g2d=writer.getDirectContent().createGraphics(width,height);
            painter.accept(g2d);
            // The drawing reaches the page only when its Graphics2D is disposed, before the document is closed.
            g2d.dispose();

            document.close();
        }
        catch(IOException | DocumentException | RuntimeException e)
        {
            throw new MScanPlotException("Error writing "+mFilename+": "+e.getMessage());
        }
    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
