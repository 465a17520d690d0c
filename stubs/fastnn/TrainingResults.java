// A replacement in stubs/ for the unserved package fastnn, written from its callers in this
// project (RT prediction and RT training: ixvevo/optim/ann/AnnObject, ixvevo/ms/rt/RTPredictorAnn,
// ixvevo/ms/rt/RTSequenceNormalizer, apps/mascotscan/PeptidesUpdateFrame).
package fastnn;

/**
 * Errors of a network after a training epoch: mean squared error over the training set and over
 * the test set.
 */
public class TrainingResults
{
    private double mTrainError;
    private double mTestError;

    TrainingResults(double trainError, double testError)
    {
        mTrainError = trainError;
        mTestError = testError;
    }

    public double getTrainError()
    {
        return mTrainError;
    }

    /**
     * @return the test-set error; the training error when there is no test set
     */
    public double getTestError()
    {
        return mTestError;
    }
}
