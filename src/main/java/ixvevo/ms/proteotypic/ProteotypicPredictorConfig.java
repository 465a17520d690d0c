/*
 * Loads one named proteotypic model. The libsvm model comes from the classpath resource
 * "<home><name>.svm" and the per-feature normalization coefficients from "<home><name>.xml". The
 * matching feature set is built from the coefficient names. Features and coefficients are stored
 * in the XML's order, so index i in mFeatures and in mNormCoeffs names the same feature, which
 * ProteotypicPredictor relies on when it pairs values with coefficients. Any failure while loading
 * surfaces as an MScanException.
 */
package ixvevo.ms.proteotypic;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Vector;

import libsvm.svm;
import libsvm.svm_model;

import ixvevo.MScanException;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.AminoAcidFeaturesConfig;
import ixvevo.ms.proteotypic.io.FeatureCoeffsParser;
import ixvevo.ms.rt.RTPredictor;

public class ProteotypicPredictorConfig {

	public static final String DEFAULT_MODEL_HOME = "ixvevo/ms/proteotypic/models/";

	/**
	 * Used whenever a null model name is passed to a constructor or to setModel.
	 */
	public static final String DEFAULT_MODEL_FILE = "24features";

	private String mModelName = null;
	
	private AminoAcidFeaturesConfig mFeatures = null;
	private svm_model mSvmModel = null;
	private FeatureCoeffs[] mNormCoeffs = null;
	
	/**
	 * A null name selects DEFAULT_MODEL_FILE.
	 */
	public ProteotypicPredictorConfig(String modelName) throws MScanException {
		setModel(modelName);
	}
	
	public ProteotypicPredictorConfig() throws MScanException {
		this(null);
	}
	
	public String getModelName() {
		return mModelName;
	}
	
	public int getFeatureCount() {
		return mFeatures.size();
	}
	
	public AminoAcidFeaturesConfig getFeatures() {
		return mFeatures;
	}
	
	public svm_model getSvmModel() {
		return mSvmModel;
	}

	public FeatureCoeffs[] getNormCoeffs() {
		return mNormCoeffs;
	}

	/**
	 * An out-of-range index returns null instead of throwing.
	 */
	public FeatureCoeffs getNormCoeff(int index) {
		if ((index >= 0) && (index < mNormCoeffs.length)) {
			return mNormCoeffs[index];
		} else {
			return null;
		}
	}
	
	public void setModel(String modelName) throws MScanException {
		
		LinkedHashMap<String, FeatureCoeffs> featureCoeffsMap = null;
		FeatureCoeffsParser featureCoeffsParser = null;
		Vector<String> featureNames = null;

		// load model
		try {

			if (modelName == null) {
				modelName = DEFAULT_MODEL_FILE;
			}
			
			// Fields are assigned as each step succeeds, so if a later step throws, the earlier
			// fields already hold the new model's values.
			mModelName = modelName;
			
			// load svm model from jar
			mSvmModel = svm.svm_load_model(new BufferedReader(new InputStreamReader(getClass().getClassLoader().getResourceAsStream(DEFAULT_MODEL_HOME + modelName + ".svm"))));

			// load feature normalization values
			featureCoeffsMap = new LinkedHashMap<String, FeatureCoeffs>();
			// The parser fills the map keyed by feature name; with fromJar true the path is read
			// as a resource.
			featureCoeffsParser = new FeatureCoeffsParser(DEFAULT_MODEL_HOME + modelName + ".xml", true, featureCoeffsMap);
			featureCoeffsParser.readFile();
			
			// LinkedHashMap keys keep first-insertion order. A name repeated in the XML keeps its
			// first position but takes the last entry's coefficients.
			featureNames = new Vector<String>(featureCoeffsMap.keySet());
			mNormCoeffs = new FeatureCoeffs[featureNames.size()];
			
			mFeatures = new AminoAcidFeaturesConfig();
			for (int i = 0; i < featureNames.size(); i ++) {
				// retention time feature needs its own predictor
				if (featureNames.get(i).equals(AminoAcidFeatures.getFeatureName(AminoAcidFeatures.RT))) {
					mFeatures.addFeature(featureNames.get(i), new RTPredictor(RTPredictor.METHOD_KROKHIN3));
				} else {
					mFeatures.addFeature(featureNames.get(i));
				}
				// Fills mNormCoeffs at the same index as the feature just added, keeping the two
				// arrays aligned.
				mNormCoeffs[i] = featureCoeffsMap.get(featureNames.get(i));
			}
			
		} catch (Exception e) {
			// Any exception is wrapped, including a missing resource; only its toString text is
			// kept.
			throw new MScanException(e.toString());
		}
		
	}
	
}
