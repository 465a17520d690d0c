// A replacement in stubs/ for the unserved package fastnn, written from its callers in this
// project (RT prediction and RT training: ixvevo/optim/ann/AnnObject, ixvevo/ms/rt/RTPredictorAnn,
// ixvevo/ms/rt/RTSequenceNormalizer, apps/mascotscan/PeptidesUpdateFrame).
package fastnn;

/**
 * Settings of RPROP training. The no-argument constructor gives the usual values.
 */
public class TeacherConfig
{
    /** Step growth when the gradient keeps its sign */
    double mEtaPlus = 1.2;
    /** Step shrink when the gradient changes sign */
    double mEtaMinus = 0.5;
    /** Starting step of every weight */
    double mInitialDelta = 0.1;
    /** Largest step */
    double mMaxDelta = 50.0;
    /** Smallest step */
    double mMinDelta = 1e-6;
    /** Most epochs of one training */
    int mMaxEpochs = 1000;
    /** Training stops after this many epochs without a better test error */
    int mPatience = 50;
    /** Largest hidden layer tried by ontogenic training */
    int mMaxHiddenNeurons = 20;
    /** Ontogenic training stops after this many larger hidden layers without a better test error */
    int mOntogenicPatience = 2;

    public TeacherConfig()
    {
    }
}
