/*
 * Neural-network retention-time predictor: a sequence is turned into a numeric input vector by a
 * sequence normalizer, and the first output of the trained network is taken as the retention time.
 * The base AnnObject is built from the given path and jar flag and uses the overridden hooks for
 * the file name and default weights location. Each constructor then installs a
 * RTSequenceNormalizer filled with coefficients loaded from the weights directory, so getRt has a
 * normalizer from construction onward. setRtNormalizer can replace that normalizer later.
 */
package ixvevo.ms.rt;

import fastnn.DataNormalizer;

import ixvevo.MScanException;
import ixvevo.math.io.MIOException;
import ixvevo.math.io.MathIO;
import ixvevo.optim.ann.AnnObject;

public class RTPredictorAnn extends AnnObject {

    public static final String DEFAULT_WEIGHTS_HOME = "ixvevo/ms/rt/weights/";
    public static final String DEFAULT_WEIGHTS = "RTPredictor";




    /*************************************************************************************************/
    /***** constructors ******/

    public RTPredictorAnn(String filepath, boolean fromJar) throws MScanException {
        // The base class is initialised first, so its network exists before the normalizer is set
        // up.
        super(filepath, fromJar);
        initRtNorm(null, null);
        return;
    }

    public RTPredictorAnn() throws MScanException {
        // A null path with fromJar true leaves the weights location to the default-weights hooks.
        this(null, true);
        return;
    }




    /*************************************************************************************************/
    /***** standard methods ****/

    public double getRt(String sequence) {
        double rt = 0.0;
        // Throws NullPointerException if setRtNormalizer has cleared the normalizer.
        double[] inp = mNormalizer.makeNormalization(sequence);

        // Only the first network output is used.
        rt = mNet.countOutput(inp)[0];

        return rt;
    }




    /*************************************************************************************************/
    /***** get/set methods ****/

    public DataNormalizer getRtNormalizer() {
        return mNormalizer;
    }

    public void setRtNormalizer(DataNormalizer normalizer) {
        mNormalizer = normalizer;
        return;
    }




    /*************************************************************************************************/
    /***** init methods ********/

    @Override
    protected String getFullName(String filename) {
        // Names are used exactly as given, with no prefix or extension added.
        return filename;
    }

    @Override
    protected String getDefaultWeightsHome() {
        return DEFAULT_WEIGHTS_HOME;
    }

    @Override
    protected String getDefaultWeightsName() {
        return DEFAULT_WEIGHTS;
    }

    public void initRtNorm(String aminsFilename, String rtFilename) throws MScanException {
        try {
            // The coefficient table is always read from the default weights directory under a
            // fixed file name.
            double[][] aminsNormTab = MathIO.loadData("RTPredictor.norm_seq", DEFAULT_WEIGHTS_HOME);
            mNormalizer = new RTSequenceNormalizer();
            mNormalizer.setNormalizationCoefficients(aminsNormTab);
        }
        catch(MIOException mio) {
            // Load failures are rethrown as MScanException carrying the original message, so
            // constructors fail instead of leaving no normalizer.
            throw new MScanException("Error while loading RT normalization coefficients: " + mio.getMessage());
        }
        return;
    }
}
