/*
 * Predicts peptide retention times with one of three methods chosen by an integer id: two static
 * Krokhin hydrophobicity formulas or a neural-network predictor. getRt trims the sequence and
 * dispatches on the current method, and getRtPred applies it to every peptide of a sample and
 * stores the rounded value on each peptide. The method ids double as indices into the display-name
 * array, which the static helpers use to convert between names and ids. The network predictor is
 * built in every constructor call, whatever method is selected, so construction can throw
 * MScanException even when a Krokhin method is chosen.
 */
package ixvevo.ms.rt;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;

public final class RTPredictor implements Serializable {

    private static final long serialVersionUID = 8140003513464539882L;

    /**
     * Display names indexed by the METHOD_ constants below; their order must match those values.
     */
    private static final String[] METHOD_STR = { "Krokhin v1", "Krokhin v3", "ANN" };

    public static final int METHOD_KROKHIN1 = 0; // Krokhin H-function, version 1

    public static final int METHOD_KROKHIN3 = 1; // Krokhin H-function, version 3

    public static final int METHOD_ANN = 2; // neural network


    /*
     * content
     */
    private RTPredictorAnn          mAnnPredictor      = null;
    /**
     * Any int is accepted; values outside the three constants make getRt return 0.0.
     */
    private int                     mPredictionMethod  = METHOD_KROKHIN3;


    /*************************************************************************************************/
    /***** constructors ******/
    
    public RTPredictor(int predictionMethod) throws MScanException {
        mPredictionMethod = predictionMethod;
        // Loading the network here can throw, which aborts construction.
        mAnnPredictor = new RTPredictorAnn();
        return;
    }


    /*************************************************************************************************/
    /***** standard methods ****/

    public double getRt(String sequence) {
        double rt = 0.0;
        int index = -1;

        // charge state or modifications 
        if((index = sequence.indexOf(" +")) != -1)
            sequence = sequence.substring(0, index);

        switch(mPredictionMethod) {
            case RTPredictor.METHOD_KROKHIN1:
                rt = RTPredictorKrokhin1.getRt(sequence);
                break;

            case RTPredictor.METHOD_KROKHIN3:
                rt = RTPredictorKrokhin3.getRt(sequence);
                break;

            case RTPredictor.METHOD_ANN:
                rt = mAnnPredictor.getRt(sequence);
                break;

            // An unrecognised method leaves rt at 0.0.
            default:
                break;
        }

        return rt;
    }

    public void getRtPred(Sample sample) {
        Iterator<Map.Entry<String, MsMsPeptideHit>> iterator = null;
        MsMsPeptideHit peptide = null;

        iterator = sample.getPeptidesIterator();
        while(iterator.hasNext()) {
            peptide = iterator.next().getValue();
            // Peptides flagged NA keep their existing calculated retention time.
            if(peptide.isNA())
                continue;

            // The prediction is passed through MathFun.toPrecision with 4 before it is stored.
            peptide.setCalcRt(MathFun.toPrecision(getRt(peptide.getSequence()), 4));
        }

        return;
    }

    public int getPredictionMethod() {
        return mPredictionMethod;
    }

    public RTPredictorAnn getAnnPredictor() {
        return mAnnPredictor;
    }

    public void setPredictionMethod(int predictionMethod) {
        mPredictionMethod = predictionMethod;
        return;
    }

    public void setAnnPredictor(RTPredictorAnn annPredictor) {
        mAnnPredictor = annPredictor;
        return;
    }


    /*************************************************************************************************/
    /***** static methods ****/

    public static String[] getMethodNames() {
        return METHOD_STR;
    }
    
    /**
     * The match ignores case. When no name matches, 0 (the Krokhin v1 id) is returned, and a null
     * name throws NullPointerException.
     */
    public static int getMethodIndex(String name) {
        int index = 0;
        
        for(int i = 0; i < METHOD_STR.length; ++i)
            if(METHOD_STR[i].toLowerCase().equals(name.toLowerCase())) {
                index = i;
                break;
            }
        
        return index;
    }

    public static String getMethodName(int predictionMethod) {
        String name = null;
        
        // Ids outside the name array return null instead of throwing.
        if(predictionMethod >= 0 && predictionMethod < METHOD_STR.length)
            name = METHOD_STR[predictionMethod];
        
        return name;
    }

}
