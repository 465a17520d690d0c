// A replacement in stubs/ for the unserved package fastnn, written from its callers in this
// project (RT prediction and RT training: ixvevo/optim/ann/AnnObject, ixvevo/ms/rt/RTPredictorAnn,
// ixvevo/ms/rt/RTSequenceNormalizer, apps/mascotscan/PeptidesUpdateFrame).
package fastnn;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Scales every column of a data table to 0 - 1 by its minimum and maximum. A column whose values
 * are all equal maps to 0.
 */
public class DataMinMaxNormalizer implements DataNormalizer
{
    /** Row 0: minimum of every column, row 1: maximum */
    private double[][] mCoeffs = null;

    public DataMinMaxNormalizer()
    {
    }

    /**
     * Counts the minimum and maximum of every column.
     *
     * @param data rows of equal length, at least one
     */
    public void countNormalizationCoefficients(double[][] data)
    {
        int width = data[0].length;

        mCoeffs = new double[2][width];
        for (int j = 0; j < width; j++)
        {
            mCoeffs[0][j] = Double.POSITIVE_INFINITY;
            mCoeffs[1][j] = Double.NEGATIVE_INFINITY;
        }
        for (double[] row : data)
        {
            for (int j = 0; j < width; j++)
            {
                mCoeffs[0][j] = Math.min(mCoeffs[0][j], row[j]);
                mCoeffs[1][j] = Math.max(mCoeffs[1][j], row[j]);
            }
        }
    }

    /**
     * @return every row scaled, in new arrays
     */
    public double[][] makeNormalization(double[][] data)
    {
        double[][] result = new double[data.length][];

        for (int i = 0; i < data.length; i++)
        {
            result[i] = scale(data[i]);
        }

        return result;
    }

    /**
     * @param data a double[] row
     * @return the row scaled, in a new array
     */
    @Override
    public double[] makeNormalization(Object data)
    {
        return scale((double[])data);
    }

    @Override
    public void setNormalizationCoefficients(double[][] coeffs)
    {
        mCoeffs = new double[coeffs.length][];
        for (int i = 0; i < coeffs.length; i++)
        {
            mCoeffs[i] = coeffs[i].clone();
        }
    }

    @Override
    public void saveNormCoeffs(String fileName) throws IOException
    {
        try (FileWriter writer = new FileWriter(fileName))
        {
            for (double[] row : mCoeffs)
            {
                for (double value : row)
                {
                    writer.write(value + " ");
                }
                writer.write("\n");
            }
        }
    }

    // one row scaled by the coefficients
    private double[] scale(double[] row)
    {
        double[] result = new double[row.length];
        double range = 0.0;

        for (int j = 0; j < row.length; j++)
        {
            range = mCoeffs[1][j] - mCoeffs[0][j];
            result[j] = (range == 0.0) ? 0.0 : (row[j] - mCoeffs[0][j]) / range;
        }

        return result;
    }
}
