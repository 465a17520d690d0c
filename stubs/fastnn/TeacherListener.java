// A replacement in stubs/ for the unserved package fastnn, written from its callers in this
// project (RT prediction and RT training: ixvevo/optim/ann/AnnObject, ixvevo/ms/rt/RTPredictorAnn,
// ixvevo/ms/rt/RTSequenceNormalizer, apps/mascotscan/PeptidesUpdateFrame).
package fastnn;

/**
 * Told about the progress of a training. Called on the training thread.
 */
public interface TeacherListener
{
    /** After every epoch */
    void iterationFinished(TrainingResults results);

    /** Once, when training has ended, with the errors of the network kept */
    void trainingFinished(TrainingResults results);
}
