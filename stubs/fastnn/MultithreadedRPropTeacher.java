// A replacement in stubs/ for the unserved package fastnn, written from its callers in this
// project (RT prediction and RT training: ixvevo/optim/ann/AnnObject, ixvevo/ms/rt/RTPredictorAnn,
// ixvevo/ms/rt/RTSequenceNormalizer, apps/mascotscan/PeptidesUpdateFrame).
package fastnn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Trains an MLPNetwork by RPROP (resilient back-propagation, batch mode) on a training set, and
 * keeps the weights that gave the lowest error on a test set held apart. The gradient of every
 * epoch is summed over the training rows by several threads.
 * <p>
 * startTraining and startOntogenicTraining return at once: training runs on a background thread,
 * so a window can show the errors as they come. Listeners hear about every epoch and then about
 * the end, on that thread; the trained weights are in the network's MLPConfig by the time
 * trainingFinished is called.
 */
public class MultithreadedRPropTeacher
{
    /** Seed of the test-set draw and of the weights of ontogenic training */
    private static final long SEED = 20100102L;

    private int mThreads;
    private MLPNetwork mNet = null;
    private TeacherConfig mConfig = null;
    private double[][] mTrainIn = null;
    private double[][] mTrainOut = null;
    private double[][] mTestIn = null;
    private double[][] mTestOut = null;
    private List<TeacherListener> mListeners = new CopyOnWriteArrayList<TeacherListener>();
    private Thread mThread = null;

    /**
     * @param threads number of threads that sum the gradient (at least 1 is used)
     */
    public MultithreadedRPropTeacher(int threads)
    {
        mThreads = Math.max(1, threads);
    }

    /**
     * Sets the network and the data. A random share testFraction of the rows (at least one when
     * there are two rows or more and the share is above 0) becomes the test set, the rest the
     * training set.
     *
     * @param net network to train
     * @param inputs one row of network inputs per example
     * @param outputs one row of expected outputs per example
     * @param testFraction share of the rows held apart for testing, 0 to 1
     * @param config training settings
     */
    public void setDataWithTestSet(MLPNetwork net, double[][] inputs, double[][] outputs, double testFraction,
                                   TeacherConfig config)
    {
        ArrayList<Integer> order = new ArrayList<Integer>();
        Random random = new Random(SEED);
        int testCount = 0, j = 0;

        if (inputs.length != outputs.length || inputs.length == 0)
        {
            throw new IllegalArgumentException("Training needs as many output rows as input rows, at least one");
        }
        mNet = net;
        mConfig = config;

        for (int i = 0; i < inputs.length; i++)
        {
            order.add(i);
        }
        for (int i = order.size() - 1; i > 0; i--)
        {
            j = random.nextInt(i + 1);
            order.set(j, order.set(i, order.get(j)));
        }
        testCount = (int)Math.round(inputs.length * testFraction);
        if (testFraction > 0.0 && testCount == 0 && inputs.length > 1)
        {
            testCount = 1;
        }
        testCount = Math.min(testCount, inputs.length - 1);

        mTestIn = new double[testCount][];
        mTestOut = new double[testCount][];
        mTrainIn = new double[inputs.length - testCount][];
        mTrainOut = new double[inputs.length - testCount][];
        for (int i = 0; i < order.size(); i++)
        {
            if (i < testCount)
            {
                mTestIn[i] = inputs[order.get(i)];
                mTestOut[i] = outputs[order.get(i)];
            }
            else
            {
                mTrainIn[i - testCount] = inputs[order.get(i)];
                mTrainOut[i - testCount] = outputs[order.get(i)];
            }
        }
    }

    public void addListener(TeacherListener listener)
    {
        mListeners.add(listener);
    }

    /**
     * Trains the network as it is, starting from its current weights.
     *
     * @throws IllegalStateException when no data was set or a training still runs
     */
    public void startTraining()
    {
        start(false);
    }

    /**
     * Trains networks whose first hidden layer has 1, 2, 3... neurons, each from fresh random
     * weights, until a larger layer has failed to lower the test error a few times in a row; then
     * keeps the best size and its weights in the network's config. A network without a hidden
     * layer is trained as by startTraining.
     *
     * @throws IllegalStateException when no data was set or a training still runs
     */
    public void startOntogenicTraining()
    {
        start(true);
    }

    // starts the training thread
    private synchronized void start(boolean ontogenic)
    {
        if (mNet == null)
        {
            throw new IllegalStateException("No training data set");
        }
        if (mThread != null && mThread.isAlive())
        {
            throw new IllegalStateException("Training already running");
        }
        mThread = new Thread(() -> train(ontogenic), "RPROP training");
        mThread.setDaemon(true);
        mThread.start();
    }

    // body of the training thread
    private void train(boolean ontogenic)
    {
        ExecutorService executor = Executors.newFixedThreadPool(mThreads);
        MLPConfig conf = mNet.getConf();
        double[][][] weights = conf.getWeights();
        double[][][] bestWeights = null;
        TrainingResults result = null, bestResult = null;
        Random random = new Random(SEED);
        int[] neurons = new int[weights.length];
        int misses = 0;

        try
        {
            if (ontogenic && weights.length > 1)
            {
                for (int l = 0; l < weights.length; l++)
                {
                    neurons[l] = weights[l].length;
                }
                for (int hidden = 1; hidden <= mConfig.mMaxHiddenNeurons; hidden++)
                {
                    neurons[0] = hidden;
                    weights = conf.randomWeights(neurons, random);
                    result = runRProp(weights, executor);
                    if (bestResult == null || result.getTestError() < bestResult.getTestError())
                    {
                        bestResult = result;
                        bestWeights = weights;
                        misses = 0;
                    }
                    else if (++misses >= mConfig.mOntogenicPatience)
                    {
                        break;
                    }
                }
            }
            else
            {
                bestWeights = MLPConfig.copy(weights);
                bestResult = runRProp(bestWeights, executor);
            }
        }
        finally
        {
            executor.shutdown();
        }

        conf.setWeights(bestWeights);
        for (TeacherListener listener : mListeners)
        {
            listener.trainingFinished(bestResult);
        }
    }

    /**
     * RPROP epochs on the weights, which end holding the weights of the lowest test error.
     *
     * @return the errors of the weights kept
     */
    private TrainingResults runRProp(double[][][] weights, ExecutorService executor)
    {
        double[][][] gradient = null, previous = zeroLike(weights), delta = zeroLike(weights);
        double[][][] best = MLPConfig.copy(weights);
        TrainingResults results = null, bestResults = null;
        double trainError = 0.0, testError = 0.0, change = 0.0;
        int sinceBest = 0;

        fill(delta, mConfig.mInitialDelta);
        for (int epoch = 0; epoch < mConfig.mMaxEpochs && sinceBest < mConfig.mPatience; epoch++)
        {
            gradient = zeroLike(weights);
            trainError = sumGradient(weights, gradient, executor);
            testError = (mTestIn.length > 0) ? error(weights, mTestIn, mTestOut) : trainError;
            results = new TrainingResults(trainError, testError);
            if (bestResults == null || testError < bestResults.getTestError())
            {
                bestResults = results;
                best = MLPConfig.copy(weights);
                sinceBest = 0;
            }
            else
            {
                sinceBest++;
            }
            for (TeacherListener listener : mListeners)
            {
                listener.iterationFinished(results);
            }

            // iRprop-: the step grows while the gradient keeps its sign, shrinks and pauses when it flips
            for (int l = 0; l < weights.length; l++)
            {
                for (int n = 0; n < weights[l].length; n++)
                {
                    for (int i = 0; i < weights[l][n].length; i++)
                    {
                        change = gradient[l][n][i] * previous[l][n][i];
                        if (change > 0.0)
                        {
                            delta[l][n][i] = Math.min(delta[l][n][i] * mConfig.mEtaPlus, mConfig.mMaxDelta);
                        }
                        else if (change < 0.0)
                        {
                            delta[l][n][i] = Math.max(delta[l][n][i] * mConfig.mEtaMinus, mConfig.mMinDelta);
                            gradient[l][n][i] = 0.0;
                        }
                        weights[l][n][i] -= Math.signum(gradient[l][n][i]) * delta[l][n][i];
                        previous[l][n][i] = gradient[l][n][i];
                    }
                }
            }
        }

        for (int l = 0; l < weights.length; l++)
        {
            for (int n = 0; n < weights[l].length; n++)
            {
                System.arraycopy(best[l][n], 0, weights[l][n], 0, weights[l][n].length);
            }
        }

        return bestResults;
    }

    /**
     * Adds the error gradient over the training rows to gradient, the rows shared among the threads.
     *
     * @return mean squared error of the training rows
     */
    private double sumGradient(double[][][] weights, double[][][] gradient, ExecutorService executor)
    {
        ArrayList<Future<double[][][]>> parts = new ArrayList<Future<double[][][]>>();
        ArrayList<double[]> errors = new ArrayList<double[]>();
        int chunk = (mTrainIn.length + mThreads - 1) / mThreads;
        double errorSum = 0.0;

        for (int start = 0; start < mTrainIn.length; start += chunk)
        {
            final int from = start, to = Math.min(mTrainIn.length, start + chunk);
            final double[] error = new double[1];
            errors.add(error);
            parts.add(executor.submit(() -> backPropagate(weights, from, to, error)));
        }
        try
        {
            for (Future<double[][][]> part : parts)
            {
                add(gradient, part.get());
            }
        }
        catch (InterruptedException ie)
        {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Training interrupted", ie);
        }
        catch (ExecutionException ee)
        {
            throw new IllegalStateException("Training failed", ee.getCause());
        }
        for (double[] error : errors)
        {
            errorSum += error[0];
        }

        return errorSum / (mTrainIn.length * (double)mTrainOut[0].length);
    }

    // gradient of half the squared error over training rows from..to-1; error[0] gets the squared error sum
    private double[][][] backPropagate(double[][][] weights, int from, int to, double[] error)
    {
        double[][][] gradient = zeroLike(weights);
        double[][] activations = new double[weights.length + 1][];
        double[] output = null, deltas = null, lower = null;
        boolean bias = mNet.getConf().hasBias();
        double difference = 0.0;
        int fanIn = 0;

        for (int row = from; row < to; row++)
        {
            output = mNet.countOutput(weights, mTrainIn[row], activations);
            deltas = new double[output.length];
            for (int n = 0; n < output.length; n++)
            {
                difference = output[n] - mTrainOut[row][n];
                error[0] += difference * difference;
                deltas[n] = difference * derivative(weights.length - 1, output[n]);
            }
            for (int l = weights.length - 1; l >= 0; l--)
            {
                fanIn = activations[l].length;
                lower = (l > 0) ? new double[fanIn] : null;
                for (int n = 0; n < weights[l].length; n++)
                {
                    for (int i = 0; i < fanIn; i++)
                    {
                        gradient[l][n][i] += deltas[n] * activations[l][i];
                        if (lower != null)
                        {
                            lower[i] += weights[l][n][i] * deltas[n];
                        }
                    }
                    if (bias)
                    {
                        gradient[l][n][fanIn] += deltas[n];
                    }
                }
                if (lower != null)
                {
                    for (int i = 0; i < fanIn; i++)
                    {
                        lower[i] *= derivative(l - 1, activations[l][i]);
                    }
                }
                deltas = lower;
            }
        }

        return gradient;
    }

    // derivative of the activation of a layer, from its output
    private double derivative(int layer, double output)
    {
        return (mNet.getConf().getType(layer) == NeuronTypes.SIGMOIDAL) ? output * (1.0 - output) : 1.0;
    }

    // mean squared error of the weights on the rows
    private double error(double[][][] weights, double[][] inputs, double[][] outputs)
    {
        double sum = 0.0, difference = 0.0;
        double[] output = null;

        for (int row = 0; row < inputs.length; row++)
        {
            output = mNet.countOutput(weights, inputs[row], null);
            for (int n = 0; n < output.length; n++)
            {
                difference = output[n] - outputs[row][n];
                sum += difference * difference;
            }
        }

        return sum / (inputs.length * (double)outputs[0].length);
    }

    // zero array of the shape of weights
    private static double[][][] zeroLike(double[][][] weights)
    {
        double[][][] result = new double[weights.length][][];

        for (int l = 0; l < weights.length; l++)
        {
            result[l] = new double[weights[l].length][weights[l].length > 0 ? weights[l][0].length : 0];
        }

        return result;
    }

    // sets every value
    private static void fill(double[][][] array, double value)
    {
        for (double[][] layer : array)
        {
            for (double[] neuron : layer)
            {
                Arrays.fill(neuron, value);
            }
        }
    }

    // adds b into a
    private static void add(double[][][] a, double[][][] b)
    {
        for (int l = 0; l < a.length; l++)
        {
            for (int n = 0; n < a[l].length; n++)
            {
                for (int i = 0; i < a[l][n].length; i++)
                {
                    a[l][n][i] += b[l][n][i];
                }
            }
        }
    }
}
