package ixvevo.plots;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.plots.io.MScanPlotFileWriter;
import ixvevo.plots.ui.MScanPlotFileChooser;
import ixvevo.ui.plots.MScanPlotPanel;

/**
 * The plot panel of the generic plot frames, set up as the FDR worker sets it up, drawn and saved in every image
 * format; then the zoom levels, the ranges computed from the plottables and the file chooser the frames save with.
 */
class MScanPlotAreaTest
{
    @TempDir
    Path mDir;

    /** A q-value curve and a scatter plot, as FDRWorker.plotNumber and plotScore add them. */
    private static MScanPlotPanel fdrPlot()
    {
        MScanPlotPanel plot = new MScanPlotPanel(300, 200);
        plot.setLabelX("q-values");
        plot.setLabelY("N");
        plot.setRangeMarginX(0.0D);
        plot.setRangeMarginY(0.0D);
        plot.setGrid(true);
        plot.setBox(true);
        plot.addLinePlot(new double[] { 0, 0.1 }, new double[] { 0, 5 }, "sample A");
        plot.addScatterPlot(new double[] { 0.08 }, new double[] { 1 }, "sample B");
        plot.updatePlot();
        return plot;
    }

    @Test
    void savesThePlotInEveryFormat() throws Exception
    {
        MScanPlotPanel plot = fdrPlot();
        String[] ext = { ".png", ".jpg", ".bmp", ".pdf", ".svg", ".eps" };

        // without a margin the axes span exactly the data
        assertArrayEquals(new double[] { 0, 0.1 }, plot.getRangeX());
        assertArrayEquals(new double[] { 0, 5 }, plot.getRangeY());

        for (int format = 0; format < ext.length; format++)
            MScanPlotFileWriter.saveImage(mDir.resolve("plot" + ext[format]).toString(), format, plot);

        // the bitmaps show the blue curve in its middle and the red point, on white
        for (String bitmap : new String[] { "plot.png", "plot.bmp" })
        {
            BufferedImage image = ImageIO.read(mDir.resolve(bitmap).toFile());
            assertEquals(300, image.getWidth());
            assertEquals(200, image.getHeight());
            assertTrue(hasColor(image, (int) plot.getX(0.05), (int) plot.getY(2.5), 0x0000ff));
            assertTrue(hasColor(image, (int) plot.getX(0.08), (int) plot.getY(1), 0xff0000));
            assertEquals(0xffffff, image.getRGB((int) plot.getX(0.03), (int) plot.getY(4.5)) & 0xffffff);
        }
        assertEquals(300, ImageIO.read(mDir.resolve("plot.jpg").toFile()).getWidth());

        String pdf = new String(Files.readAllBytes(mDir.resolve("plot.pdf")), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("/MediaBox[0 0 300 200]"));

        String svg = Files.readString(mDir.resolve("plot.svg"));
        String png = svg.substring(svg.indexOf("base64,") + 7, svg.indexOf("\"/>"));
        BufferedImage embedded = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(png)));
        assertTrue(hasColor(embedded, (int) plot.getX(0.05), (int) plot.getY(2.5), 0x0000ff));

        String eps = Files.readString(mDir.resolve("plot.eps"));
        assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 300 200\n"));
        assertTrue(eps.trim().endsWith("%%EOF"));
    }

    /** Whether a pixel near (x, y) is close to a color. */
    private static boolean hasColor(BufferedImage image, int x, int y, int rgb)
    {
        for (int i = x - 1; i <= x + 1; i++)
            for (int j = y - 1; j <= y + 1; j++)
            {
                int pixel = image.getRGB(i, j);
                int diff = Math.abs(((pixel >> 16) & 0xff) - ((rgb >> 16) & 0xff))
                    + Math.abs(((pixel >> 8) & 0xff) - ((rgb >> 8) & 0xff)) + Math.abs((pixel & 0xff) - (rgb & 0xff));
                if (diff < 60)
                    return true;
            }
        return false;
    }

    @Test
    void zoomLevelsAreStacked()
    {
        MScanPlotPanel plot = fdrPlot();

        // an empty y entry keeps the y range
        plot.zoomIn(new double[][] { { 0.02, 0.06 }, {} });
        assertArrayEquals(new double[] { 0.02, 0.06 }, plot.getRangeX(), 1e-12);
        assertArrayEquals(new double[] { 0, 5 }, plot.getRangeY());

        // no range halves both axes around their centers
        plot.zoomIn(null);
        assertArrayEquals(new double[] { 0.03, 0.05 }, plot.getRangeX(), 1e-12);
        assertArrayEquals(new double[] { 1.25, 3.75 }, plot.getRangeY(), 1e-12);

        plot.zoomOut(false);
        assertArrayEquals(new double[] { 0.02, 0.06 }, plot.getRangeX(), 1e-12);
        assertArrayEquals(new double[] { 0, 5 }, plot.getRangeY(), 1e-12);

        plot.zoomIn(null);
        plot.zoomOut(true);
        assertArrayEquals(new double[] { 0, 0.1 }, plot.getRangeX());
        assertArrayEquals(new double[] { 0, 5 }, plot.getRangeY());
    }

    @Test
    void rangesComeFromTheFiniteBoundsWithTheMargin()
    {
        MScanPlotPanel plot = new MScanPlotPanel(300, 200);

        // the default margin is 5 % of the span on each side; NaN points and coefficient lines take no part
        plot.addScatterPlot(new double[] { 0, 10, Double.NaN }, new double[] { 2, 4, 100 }, "points");
        MScanLinePlot line = new MScanLinePlot(plot);
        line.setCoeffs(1, 0);
        plot.addPlot(line, true);

        assertArrayEquals(new double[] { -0.5, 10.5 }, plot.getRangeX(), 1e-12);
        assertArrayEquals(new double[] { 1.9, 4.1 }, plot.getRangeY(), 1e-12);
    }

    @Test
    void chooserSetsTheExtensionOfTheFormat()
    {
        MScanPlotFileChooser chooser = MScanPlotFileWriter.getFileChooser(mDir.toString(), JFileChooser.FILES_ONLY);
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);

        // a bare name gets the extension of the selected format
        chooser.setFileFilter(chooser.getChoosableFileFilters()[3]);
        chooser.setSelectedFile(new File(mDir.toFile(), "plot"));
        chooser.approveSelection();
        assertEquals(new File(mDir.toFile(), "plot.pdf"), chooser.getSelectedFileWithExt());
        assertEquals(3, chooser.getFileFormat());

        // a name typed with another format's extension selects that format
        chooser.setSelectedFile(new File(mDir.toFile(), "plot.eps"));
        chooser.approveSelection();
        assertEquals(new File(mDir.toFile(), "plot.eps"), chooser.getSelectedFileWithExt());
        assertEquals(5, chooser.getFileFormat());
    }

    @Test
    void unwritableFileIsReported()
    {
        MScanPlotPanel plot = fdrPlot();
        String file = mDir.resolve("missing").resolve("plot.png").toString();

        assertThrows(MScanPlotException.class, () -> MScanPlotFileWriter.saveImage(file, 0, plot));
    }
}
