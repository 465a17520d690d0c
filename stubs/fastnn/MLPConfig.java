// A replacement in stubs/ for the unserved package fastnn, written from its callers in this
// project (RT prediction and RT training: ixvevo/optim/ann/AnnObject, ixvevo/ms/rt/RTPredictorAnn,
// ixvevo/ms/rt/RTSequenceNormalizer, apps/mascotscan/PeptidesUpdateFrame).
package fastnn;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

/**
 * Structure and weights of a multilayer perceptron. The network built on it reads the weights
 * from here, so training a network changes its config and saving the config saves the trained
 * weights.
 * <p>
 * A network file has two lines:
 * <pre>
 * inputs,neurons1,...,neuronsN;bias;w,w,w,...
 * TYPE1,...,TYPEN
 * </pre>
 * bias is 1 when every neuron has a bias weight, 0 otherwise. The weights come layer by layer,
 * neuron by neuron: the weight of each input of the layer, then the bias weight when there is one.
 * TYPE is a NeuronTypes name. For example a net of 2 inputs, 2 sigmoidal hidden neurons and one
 * linear output with biases has 2 * 3 + 3 = 9 weights:
 * <pre>
 * 2,2,1;1;0.5,-0.3,0.1,0.2,0.8,-0.1,1.5,-1.2,0.4
 * SIGMOIDAL,LINEAR
 * </pre>
 */
public class MLPConfig
{
    /** Seed of the starting weights, so a training run can be repeated */
    private static final long WEIGHTS_SEED = 20100101L;

    private int mInputs;
    private NeuronTypes[] mTypes;
    private boolean mBias;
    /** weights[layer][neuron][input], the bias weight last; its shape gives the layer sizes */
    private volatile double[][][] mWeights;

    /**
     * Reads the two lines of a network file.
     *
     * @param structString first line: structure, bias flag and weights
     * @param typesString second line: neuron type of every layer
     * @throws IllegalArgumentException when the lines do not describe a network
     */
    public MLPConfig(String structString, String typesString)
    {
        String[] parts = structString.trim().split(";");
        String[] sizes = null, values = null, types = null;
        int[] neurons = null;
        int k = 0;

        if (parts.length != 3)
        {
            throw new IllegalArgumentException("Network line needs structure;bias;weights: " + structString);
        }
        try
        {
            sizes = parts[0].split(",");
            mInputs = Integer.parseInt(sizes[0].trim());
            neurons = new int[sizes.length - 1];
            for (int l = 0; l < neurons.length; l++)
            {
                neurons[l] = Integer.parseInt(sizes[l + 1].trim());
            }
            mBias = parts[1].trim().equals("1");
            types = typesString.trim().split(",");
            if (neurons.length == 0 || types.length != neurons.length)
            {
                throw new IllegalArgumentException("Network needs one neuron type per layer: " + typesString);
            }
            mTypes = new NeuronTypes[types.length];
            for (int l = 0; l < types.length; l++)
            {
                mTypes[l] = NeuronTypes.valueOf(types[l].trim());
            }

            mWeights = shape(mInputs, neurons, mBias);
            values = parts[2].split(",");
            if (values.length != countWeights(mWeights))
            {
                throw new IllegalArgumentException("Network has " + countWeights(mWeights) + " weights, the file "
                                                   + values.length);
            }
            for (double[][] layer : mWeights)
            {
                for (double[] neuron : layer)
                {
                    for (int i = 0; i < neuron.length; i++)
                    {
                        neuron[i] = Double.parseDouble(values[k++].trim());
                    }
                }
            }
        }
        catch (NumberFormatException nfe)
        {
            throw new IllegalArgumentException("Bad number in network file: " + nfe.getMessage());
        }
    }

    /**
     * A new network with small random weights.
     *
     * @param inputs number of inputs
     * @param neuronsPerLayer neurons of every layer, the output layer last
     * @param types neuron type of every layer
     * @param bias whether every neuron has a bias weight
     */
    public MLPConfig(int inputs, int[] neuronsPerLayer, NeuronTypes[] types, boolean bias)
    {
        if (neuronsPerLayer.length == 0 || types.length != neuronsPerLayer.length)
        {
            throw new IllegalArgumentException("Network needs one neuron type per layer");
        }
        mInputs = inputs;
        mTypes = types.clone();
        mBias = bias;
        mWeights = randomWeights(neuronsPerLayer, new Random(WEIGHTS_SEED));
    }

    /**
     * Writes the two lines of the network file.
     *
     * @throws UncheckedIOException when the file cannot be written
     */
    public void saveNetWeightsToFile(String fileName)
    {
        double[][][] weights = mWeights;
        StringBuilder text = new StringBuilder();
        String separator = "";

        text.append(mInputs);
        for (double[][] layer : weights)
        {
            text.append(',').append(layer.length);
        }
        text.append(';').append(mBias ? '1' : '0').append(';');
        for (double[][] layer : weights)
        {
            for (double[] neuron : layer)
            {
                for (double weight : neuron)
                {
                    text.append(separator).append(weight);
                    separator = ",";
                }
            }
        }
        text.append('\n');
        for (int l = 0; l < mTypes.length; l++)
        {
            text.append(l > 0 ? "," : "").append(mTypes[l].name());
        }
        text.append('\n');

        try (FileWriter writer = new FileWriter(fileName))
        {
            writer.write(text.toString());
        }
        catch (IOException ioe)
        {
            throw new UncheckedIOException("Cannot write network file " + fileName, ioe);
        }
    }

    int getInputs()
    {
        return mInputs;
    }

    NeuronTypes getType(int layer)
    {
        return mTypes[layer];
    }

    boolean hasBias()
    {
        return mBias;
    }

    /** The weights in use; the network reads one snapshot per pass */
    double[][][] getWeights()
    {
        return mWeights;
    }

    /** Replaces the weights (and so maybe the layer sizes) at once */
    void setWeights(double[][][] weights)
    {
        mWeights = weights;
    }

    /** New small random weights for the given layer sizes */
    double[][][] randomWeights(int[] neuronsPerLayer, Random random)
    {
        double[][][] weights = shape(mInputs, neuronsPerLayer, mBias);
        double scale = 0.0;

        for (double[][] layer : weights)
        {
            for (double[] neuron : layer)
            {
                scale = 1.0 / Math.sqrt(neuron.length);
                for (int i = 0; i < neuron.length; i++)
                {
                    neuron[i] = (2.0 * random.nextDouble() - 1.0) * scale;
                }
            }
        }

        return weights;
    }

    /** A deep copy of weights */
    static double[][][] copy(double[][][] weights)
    {
        double[][][] result = new double[weights.length][][];

        for (int l = 0; l < weights.length; l++)
        {
            result[l] = new double[weights[l].length][];
            for (int n = 0; n < weights[l].length; n++)
            {
                result[l][n] = weights[l][n].clone();
            }
        }

        return result;
    }

    // zero weights of the given shape
    private static double[][][] shape(int inputs, int[] neurons, boolean bias)
    {
        double[][][] weights = new double[neurons.length][][];
        int fanIn = inputs;

        for (int l = 0; l < neurons.length; l++)
        {
            weights[l] = new double[neurons[l]][fanIn + (bias ? 1 : 0)];
            fanIn = neurons[l];
        }

        return weights;
    }

    // total number of weights
    private static int countWeights(double[][][] weights)
    {
        int count = 0;

        for (double[][] layer : weights)
        {
            for (double[] neuron : layer)
            {
                count += neuron.length;
            }
        }

        return count;
    }
}
