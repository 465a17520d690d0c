/*
 * Encodes the image as PNG in memory, Base64-encodes those bytes and writes them as a data URI in
 * one SVG image element, so the file holds a bitmap rather than vector shapes. The width, height
 * and viewBox all take the image's pixel size, so one user unit is one pixel. The base class's
 * static saveImage calls this for format 4, after printing the component onto a white RGB image.
 */
package ixvevo.plots.io;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

import ixvevo.plots.MScanPlotException;

/********************************************************************************************************************//**
**
** Writer of SVG files: an SVG document of the image size holding the image as an embedded PNG.
**
************************************************************************************************************************/

public final class MScanPlotSVGFileWriter extends MScanPlotFileWriter
{

    /****************************************************************************************************************//**
    ** Creates a new writer.
    **
    ** @param filename The file name.
    ********************************************************************************************************************/

    public MScanPlotSVGFileWriter(String filename)
    {
        super(filename);
    }

    /****************************************************************************************************************//**
    ** Writes an image to the file.
    **
    ** @param image The image.
    **
    ** @throws MScanPlotException If the file cannot be written.
    ********************************************************************************************************************/

    @Override public void saveImage(BufferedImage image) throws MScanPlotException
    {
        ByteArrayOutputStream png=null;

        int width=0, height=0;

        // Both the svg size and the viewBox use the pixel size: an 800x600 image gives viewBox "0
        // 0 800 600" and is shown unscaled.
        width=image.getWidth();
        height=image.getHeight();

        try(Writer writer=new OutputStreamWriter(new FileOutputStream(mFilename),StandardCharsets.UTF_8))
        {
            // The PNG is built in memory because Base64 encoding here takes the whole byte array
            // at once.
            png=new ByteArrayOutputStream();

            ImageIO.write(image,"png",png);

            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
            // The xlink namespace is declared because the image element names its data through
            // xlink:href.
            writer.write("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.1\"");
            writer.write(" width=\""+width+"\" height=\""+height+"\" viewBox=\"0 0 "+width+" "+height+"\">\n");
            writer.write("<image x=\"0\" y=\"0\" width=\""+width+"\" height=\""+height+"\" xlink:href=\"data:image/png;base64,");
            // Base64 output has only letters, digits, '+', '/' and '=', so it needs no escaping
            // inside the attribute value.
            writer.write(Base64.getEncoder().encodeToString(png.toByteArray()));
            writer.write("\"/>\n</svg>\n");
        }
        catch(IOException ioe)
        {
            // Failures of the file stream and of the PNG encoding both end here, with the file
            // name in the message.
            throw new MScanPlotException("Error writing "+mFilename+": "+ioe.getMessage());
        }
    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
