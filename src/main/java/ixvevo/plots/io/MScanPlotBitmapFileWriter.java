package ixvevo.plots.io;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import ixvevo.plots.MScanPlotException;

/********************************************************************************************************************//**
**
** Writer of bitmap images. The format follows the file extension: .jpg or .jpeg for JPEG, .bmp for BMP, and PNG for
** any other name.
**
************************************************************************************************************************/

public final class MScanPlotBitmapFileWriter extends MScanPlotFileWriter
{

    /****************************************************************************************************************//**
    ** Creates a new writer.
    **
    ** @param filename The file name.
    ********************************************************************************************************************/

    public MScanPlotBitmapFileWriter(String filename)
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
        BufferedImage rgbImage=null;

        Graphics2D g2d=null;

        String name=null, format=null;

        boolean written=false;

        name=mFilename.toLowerCase();

        if(name.endsWith(".jpg") || name.endsWith(".jpeg")) format="jpg";
        else if(name.endsWith(".bmp")) format="bmp";
        else format="png";

        rgbImage=image;

        // JPEG and BMP have no alpha channel: such images are flattened on white first.
        if(!format.equals("png") && image.getType()!=BufferedImage.TYPE_INT_RGB)
        {
            rgbImage=new BufferedImage(image.getWidth(),image.getHeight(),BufferedImage.TYPE_INT_RGB);
            g2d=rgbImage.createGraphics();
            g2d.setColor(Color.white);
            g2d.fillRect(0,0,image.getWidth(),image.getHeight());
            g2d.drawImage(image,0,0,null);
            g2d.dispose();
        }

        // The stream is opened here, so that a file that cannot be created is reported like any other error.
        try(OutputStream stream=new FileOutputStream(mFilename))
        {
            written=ImageIO.write(rgbImage,format,stream);
        }
        catch(IOException ioe)
        {
            throw new MScanPlotException("Error writing "+mFilename+": "+ioe.getMessage());
        }

        if(!written)
        {
            new File(mFilename).delete();

            throw new MScanPlotException("No "+format.toUpperCase()+" writer available for "+mFilename);
        }
    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
