// A replacement in stubs/ for the unserved package fastnn, written from its callers in this
// project (RT prediction and RT training: ixvevo/optim/ann/AnnObject, ixvevo/ms/rt/RTPredictorAnn,
// ixvevo/ms/rt/RTSequenceNormalizer, apps/mascotscan/PeptidesUpdateFrame).
package fastnn;

import java.io.IOException;

/**
 * Turns raw data into network inputs or outputs with coefficients counted beforehand.
 */
public interface DataNormalizer
{
    /**
     * @param data one raw data item
     * @return its normalized values
     */
    double[] makeNormalization(Object data);

    /**
     * Sets a copy of the coefficients: row 0 holds the minima, row 1 the maxima.
     */
    void setNormalizationCoefficients(double[][] coeffs);

    /**
     * Writes the coefficients, one row per line, values separated by spaces.
     */
    void saveNormCoeffs(String fileName) throws IOException;
}
