// A replacement in stubs/ for the unserved package fastnn, written from its callers in this
// project (RT prediction and RT training: ixvevo/optim/ann/AnnObject, ixvevo/ms/rt/RTPredictorAnn,
// ixvevo/ms/rt/RTSequenceNormalizer, apps/mascotscan/PeptidesUpdateFrame).
package fastnn;

/**
 * Activation of the neurons of a layer.
 */
public enum NeuronTypes
{
    /** Logistic function 1 / (1 + e^-x) */
    SIGMOIDAL,
    /** The weighted sum itself */
    LINEAR
}
