// A replacement in stubs/ for the unserved package fastnn, written from its callers in this
// project (RT prediction and RT training: ixvevo/optim/ann/AnnObject, ixvevo/ms/rt/RTPredictorAnn,
// ixvevo/ms/rt/RTSequenceNormalizer, apps/mascotscan/PeptidesUpdateFrame).
package fastnn;

/**
 * A multilayer perceptron working on the weights of its MLPConfig. Layer 0 is the input layer,
 * the last layer gives the outputs.
 */
public class MLPNetwork
{
    private MLPConfig mConf;

    public MLPNetwork(MLPConfig conf)
    {
        mConf = conf;
    }

    /**
     * @return the number of layers, the input layer included
     */
    public int getLayersCount()
    {
        return mConf.getWeights().length + 1;
    }

    /**
     * @param layer 0 for the inputs, 1 for the first hidden layer, and so on
     * @return the number of neurons (or inputs) of the layer
     */
    public int getNeuronsCount(int layer)
    {
        return (layer == 0) ? mConf.getInputs() : mConf.getWeights()[layer - 1].length;
    }

    /**
     * Forward pass.
     *
     * @param input one value per input
     * @return one value per output neuron
     */
    public double[] countOutput(double[] input)
    {
        return countOutput(mConf.getWeights(), input, null);
    }

    public MLPConfig getConf()
    {
        return mConf;
    }

    /**
     * Forward pass with the given weights.
     *
     * @param activations when not null, receives the output of every layer (index 0 the input)
     */
    double[] countOutput(double[][][] weights, double[] input, double[][] activations)
    {
        double[] values = input, next = null;
        double sum = 0.0;
        int fanIn = 0;

        if (input.length != mConf.getInputs())
        {
            throw new IllegalArgumentException("Network takes " + mConf.getInputs() + " inputs, not " + input.length);
        }
        if (activations != null)
        {
            activations[0] = input;
        }
        for (int l = 0; l < weights.length; l++)
        {
            next = new double[weights[l].length];
            fanIn = values.length;
            for (int n = 0; n < next.length; n++)
            {
                sum = mConf.hasBias() ? weights[l][n][fanIn] : 0.0;
                for (int i = 0; i < fanIn; i++)
                {
                    sum += weights[l][n][i] * values[i];
                }
                next[n] = (mConf.getType(l) == NeuronTypes.SIGMOIDAL) ? 1.0 / (1.0 + Math.exp(-sum)) : sum;
            }
            values = next;
            if (activations != null)
            {
                activations[l + 1] = values;
            }
        }

        return values;
    }
}
