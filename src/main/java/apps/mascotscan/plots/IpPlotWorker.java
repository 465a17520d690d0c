package apps.mascotscan.plots;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanFrame;
import ixvevo.ui.plots.MScanIntGenericPlotFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Builds the IEF scatter plot of the selected samples: for every query of an assigned peptide,
 * the experimental pI (the middle of the pH range of the IEF fraction the query comes from; the
 * sub-sample of a merged sample) against the pI calculated from the peptide sequence. One
 * series is drawn per sample.
 */
public final class IpPlotWorker extends MScanWorker
{
    private Sample[] mSamples = null;
    private double[][] mIpIndex = null;

    /**
     * Experimental (x) and calculated (y) pI values of each sample.
     */
    private double[][][] mPoints = null;


    /**
     * @param parent The main frame.
     * @param samples The samples to plot.
     * @param ipIndex The pK table used for the calculated pI.
     */
    public IpPlotWorker(MScanFrame parent, Sample[] samples, double[][] ipIndex)
    {
        super(parent);

        mSamples = samples;
        mIpIndex = ipIndex;
    }

    @Override
    public Object construct()
    {
        Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
        MsMsPeptideHit peptide = null;
        MsMsQuery query = null;
        Vector<double[]> points = null;
        double calcPi = 0.0, expPi = 0.0;

        mPoints = new double[mSamples.length][][];
        for (int i = 0; i < mSamples.length; i++)
        {
            points = new Vector<double[]>();
            if ((iterator = mSamples[i].getPeptidesIterator()) != null)
            {
                while (iterator.hasNext())
                {
                    peptide = iterator.next().getValue();
                    if (peptide.isNA())
                        continue;
                    calcPi = MathFun.toPrecision(AminoAcidFeatures.getPi(peptide.getSequence(), mIpIndex), 2);
                    for (int j = 0; j < peptide.getQueriesCount(); j++)
                    {
                        query = peptide.getQuery(j);
                        if (!Double.isNaN(expPi = getExperimentalPi(mSamples[i], query)))
                            points.add(new double[] {expPi, calcPi});
                    }
                }
            }
            mPoints[i] = new double[2][points.size()];
            for (int j = 0; j < points.size(); j++)
            {
                mPoints[i][0][j] = points.get(j)[0];
                mPoints[i][1][j] = points.get(j)[1];
            }
            updateProgress(90.0 * (i + 1) / mSamples.length);
        }

        updateProgress("Done...", 100.0);
        return "Done";
    }

    /**
     * Draws the plot frame, or tells that there is nothing to plot.
     */
    @Override
    public void finished()
    {
        MScanIntGenericPlotFrame frame = null;
        double[][] values = null;
        int pointsCount = 0;

        for (int i = 0; i < mPoints.length; i++)
            pointsCount += mPoints[i][0].length;

        if (pointsCount == 0)
            JOptionPane.showInternalMessageDialog(mParent.getDesktop(), "No assigned peptides to plot.",
                    mParent.getAppName(), JOptionPane.INFORMATION_MESSAGE);
        else
        {
            frame = new MScanIntGenericPlotFrame(mParent.getDesktop(), "IEF scatter plot" +
                    (mSamples.length == 1 ? ": " + mSamples[0].getName() : ""));
            frame.getPlot().setLabelX("Experimental pI");
            frame.getPlot().setLabelY("Calculated pI");
            frame.getPlot().setGrid(true);
            frame.getPlot().setBox(true);
            values = new double[2 * mPoints.length][];
            for (int i = 0; i < mPoints.length; i++)
            {
                if (mPoints[i][0].length != 0)
                {
                    frame.getPlot().addScatterPlot(mPoints[i][0], mPoints[i][1], mSamples[i].getName(),
                            frame.getPlot().getPlotColor(), null, true);
                    frame.getPlot().nextPlotColor();
                }
                values[2 * i] = mPoints[i][0];
                values[2 * i + 1] = mPoints[i][1];
            }
            frame.getPlot().updatePlot();
            frame.setFrame();
            frame.setPopupMenu();
            frame.setValues(values);
        }

        notifyFinished();
    }

    /**
     * Middle of the pH range of the IEF fraction of a query: the sub-sample of a merged sample,
     * else the sample. NaN without a range.
     */
    private static double getExperimentalPi(Sample sample, MsMsQuery query)
    {
        Sample fraction = sample;
        double[] phRange = null;

        if (sample.isMerged() && query.getSubSample() >= 0 && sample.getMergedSample(query.getSubSample()) != null)
            fraction = sample.getMergedSample(query.getSubSample());
        if ((phRange = fraction.getPhRange()) == null || phRange.length < 2)
            return Double.NaN;
        return (phRange[0] + phRange[1]) / 2.0;
    }
}
