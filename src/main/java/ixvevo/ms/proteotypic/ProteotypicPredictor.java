/*
 * Scores a peptide sequence with a libsvm model. Feature values are computed by AminoAcidFeatures
 * for the config's feature set and rescaled with the matching FeatureCoeffs. They are passed as
 * svm_nodes to svm_predict_probability, and the label and first class probability are reduced to
 * one number according to a mode code. A config must be set before any scoring call, and
 * normalizeValues applies the same rescaling to a caller's array in place.
 */
package ixvevo.ms.proteotypic;

import java.util.Vector;

import libsvm.svm;
import libsvm.svm_node;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.system.MScanSystemTools;

public class ProteotypicPredictor {
	
	private ProteotypicPredictorConfig mConfig = null;
	
	public ProteotypicPredictor(ProteotypicPredictorConfig config) {
		setConfig(config);
	}
	
	public void setConfig(ProteotypicPredictorConfig config) {
		mConfig = config;
	}
	
	public ProteotypicPredictorConfig getConfig() {
		return mConfig;
	}
	
	public double getProbability(String sequence, int apexVersion) {
		
		double[] values = null;
		svm_node[] nodes = null;
		svm_node node = null;
		FeatureCoeffs featureCoeffs = null;
		double[] probEstimates = null;
		double predictedValue = 0;
		double p = 0;
		int featuresCount = 0;
		
		// Only feature extraction runs under the instance lock; the scaling and prediction below
		// run without it.
		synchronized(this) {
			values = AminoAcidFeatures.getProperties(sequence, mConfig.getFeatures());
		}

		featuresCount = mConfig.getFeatureCount();

		// Index i of values and of the config's coefficients refer to the same feature, so values
		// needs at least featuresCount entries and every getNormCoeff(i) must be non-null.
		nodes = new svm_node[featuresCount];
		for (int i = 0; i < featuresCount; i ++) {
			featureCoeffs = mConfig.getNormCoeff(i);
			node = new svm_node();
			node.index = featureCoeffs.getId();
			// Maps [xmin, xmin+xrange] linearly onto [ymin, ymin+yrange], for example xmin 0,
			// xrange 10, ymin -1, yrange 2 turns 5 into 5*0.2-1 = 0.
			node.value = (values[i] - featureCoeffs.getXMin()) * (featureCoeffs.getYRange() / featureCoeffs.getXRange()) + featureCoeffs.getYMin();
			nodes[i] = node;
		}
		
		probEstimates = new double[mConfig.getSvmModel().nr_class];
		
		predictedValue = svm.svm_predict_probability(mConfig.getSvmModel(), nodes, probEstimates);

		// Mode 0 gives 1 for a positive label, otherwise 0. Mode 1 gives probEstimates[0] for a
		// positive label, otherwise 0. Mode 2 always gives probEstimates[0]. Any other code leaves
		// p at 0.
		switch (apexVersion) {
			case 0: // Apex
				if (predictedValue > 0) {
					p = 1.0;
				}
				break;
			case 1: // Apex prob
				if (predictedValue > 0) {
					p = probEstimates[0];
				}
				break;
			case 2: // Soft Apex prob
				p = probEstimates[0];
		}
		
		return(MathFun.toPrecision(p, 7));
		
	}

	/**
	 * Uses mode 2, which returns the class probability whatever the predicted label.
	 */
	public double getProbability(String sequence) {
		return(getProbability(sequence, 2));
	}
	
	/**
	 * Overwrites the first featuresCount entries of values with the same scaling used in
	 * getProbability.
	 */
	public void normalizeValues(double[] values) {

		FeatureCoeffs featureCoeffs = null;
		int featuresCount = 0;
		
		featuresCount = mConfig.getFeatureCount();

		for (int i = 0; i < featuresCount; i ++) {
			featureCoeffs = mConfig.getNormCoeff(i);
			values[i] = (values[i] - featureCoeffs.getXMin()) * (featureCoeffs.getYRange() / featureCoeffs.getXRange()) + featureCoeffs.getYMin();
		}
		
	}
	
	/**
	 * On MScanException the list falls back to one entry, the default model name, so callers
	 * always get a non-null array.
	 */
	public static String[] getModelsList() {
		
		String[] modelNames = null;
		Vector<String> list = null;
		
		try {
			list = MScanSystemTools.listDirectory(ProteotypicPredictorConfig.DEFAULT_MODEL_HOME, "svm", true);
			modelNames = list.toArray(new String[list.size()]);
		} catch (MScanException mte) {
			modelNames = new String[1];
			modelNames[0] = ProteotypicPredictorConfig.DEFAULT_MODEL_FILE;
			
		}
		
		return(modelNames);
		
	}
	
}
