package ixvevo.plots.io;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import ixvevo.plots.MScanPlotException;

/********************************************************************************************************************//**
**
** Writer of Encapsulated PostScript files: the image as an RGB bitmap of its own size, in hexadecimal.
**
************************************************************************************************************************/

public final class MScanPlotEPSFileWriter extends MScanPlotFileWriter
{

    /** The hexadecimal digits. */
    private static final char[] HEX="0123456789abcdef".toCharArray();

    /****************************************************************************************************************//**
    ** Creates a new writer.
    **
    ** @param filename The file name.
    ********************************************************************************************************************/

    public MScanPlotEPSFileWriter(String filename)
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
        StringBuilder line=null;

        int width=0, height=0, rgb=0;

        width=image.getWidth();
        height=image.getHeight();

        try(Writer writer=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mFilename),StandardCharsets.US_ASCII)))
        {
            writer.write("%!PS-Adobe-3.0 EPSF-3.0\n");
            writer.write("%%BoundingBox: 0 0 "+width+" "+height+"\n");
            writer.write("%%Pages: 1\n");
            writer.write("%%EndComments\n");
            writer.write("gsave\n");
            writer.write("/picstr "+(3*width)+" string def\n");
            writer.write(width+" "+height+" scale\n");
            // The image matrix maps the first row of data to the top of the box.
            writer.write(width+" "+height+" 8 ["+width+" 0 0 -"+height+" 0 "+height+"]\n");
            writer.write("{currentfile picstr readhexstring pop} false 3 colorimage\n");

            for(int y=0;y<height;y++)
            {
                line=new StringBuilder(6*width+1);

                for(int x=0;x<width;x++)
                {
                    rgb=image.getRGB(x,y);

                    for(int shift=16;shift>=0;shift-=8)
                    {
                        line.append(HEX[(rgb>>(shift+4))&0xf]);
                        line.append(HEX[(rgb>>shift)&0xf]);
                    }

                    // PostScript reads hex data whatever the line breaks; lines are kept short.
                    if((x+1)%40==0) line.append('\n');
                }

                line.append('\n');
                writer.write(line.toString());
            }

            writer.write("grestore\n");
            writer.write("showpage\n");
            writer.write("%%EOF\n");
        }
        catch(IOException ioe)
        {
            throw new MScanPlotException("Error writing "+mFilename+": "+ioe.getMessage());
        }
    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
