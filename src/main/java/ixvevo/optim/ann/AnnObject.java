package ixvevo.optim.ann;

import fastnn.DataNormalizer;
import fastnn.MLPConfig;
import fastnn.MLPNetwork;

import java.util.Scanner;

import ixvevo.MScanException;
import ixvevo.system.MScanSystemTools;

/**
 * Base class for objects that use a neural network for calculations
 * 
 * All Ann have two parts:
 * 	- weights (.net)
 *  - normalizer (.norm)
 * 
 * @see MLPNetwork
 * @see DataNormalizer
 *
 */
public abstract class AnnObject {

	// constants for default extensions of network and normalization files
	public final static String WEIGHTS_EXTENSION = ".net";
	public final static String NORM_EXTENSION = ".norm";
	
	protected String mWeightsHome = null;
	protected String mWeightsName = null;
	
	// neural network descriptor
	protected MLPConfig mConf = null;

	// basic neural network
	protected MLPNetwork mNet = null;

	// normalizer
	protected DataNormalizer mNormalizer = null;

	// return filepath for default network
	protected abstract String getFullName(String weightsName);
	
	// returns (MUST override) the correct weights home for the network class
	protected abstract String getDefaultWeightsHome();

	// returns (MUST override) the correct default name
	protected abstract String getDefaultWeightsName();

	/**
	 * Class constructor from filepath (weights +  normalizer)
	 * 
	 * @param filepath - filepath name to weights (that is, the filepath name without extensions)
	 * @param fromJar - boolean. If files are to be read from stream (in our Jar file)
	 * @throws MScanException 
	 */
	public AnnObject( String filepath, boolean fromJar ) throws MScanException {
		
		// A null path always loads the default weights with fromJar forced to true, whatever
		// fromJar says. The abstract getters run here, before any subclass field initializers.
		if( filepath == null ) {
			initNetwork( getDefaultWeightsPath(), true );
		}
		else {
			initNetwork( filepath, fromJar );
		}

	}
	
	public MLPNetwork getNet() {
		return mNet;
	}

	public MLPConfig getConf() {
		return mConf;
	}

	/**
	 * Throws NullPointerException if mNet is null, which happens only before a successful load or
	 * after setNet(null).
	 */
	public int getLayersCount() {
		return mNet.getLayersCount();
	}

	public int getNeuronCount( int layer ) {
		return mNet.getNeuronsCount( layer );
	}

	public DataNormalizer getNormalizer() {
		return mNormalizer;
	}
	
	public void setNet( MLPNetwork net ) {
		mNet = net;
	}

	public void setConf( MLPConfig conf ) {
		mConf = conf;
	}
	
	public void setNormalizer( DataNormalizer normalizer ) {
		mNormalizer = normalizer;
	}
	
	/**
	 * Reads NN file, given a filepath and setting default flag.
	 * Initializes mNet, mWeightsName and mWeightsHome from the given path.
	 * 
	 * Files are read whether from system file or from Jar file.
	 * 
	 * @param filepath - filepath to NN
	 * @param fromJar - read files from Jar file (true) or from file system (false)
	 * @throws MScanException 
	 */
	public void initNetwork( String filepath, boolean fromJar ) throws MScanException {

		Scanner in = null;
		String structString = null, typesString = null;
		
		// read network config (from Jar file or file system)
		try {
			in = new Scanner(MScanSystemTools.getInputStream(filepath, fromJar));
			// The file must start with two lines: the layer structure string, then the activation
			// types string. Fewer lines throw NoSuchElementException, which is reported as an
			// MScanException.
			structString = in.nextLine();
			typesString = in.nextLine();
			
			// loading file
			mNet = new MLPNetwork(new MLPConfig(structString, typesString));
			// Name and home are set only after the network is built, so a file that does not parse
			// leaves the previous name and home unchanged.
			mWeightsName = MScanSystemTools.getFileName( filepath, false );
			mWeightsHome = MScanSystemTools.getFileParent( filepath );
			
			// init network normalizer
			initNormalizer(null, false);

		} catch (Exception e) {
			// Every failure is reduced to its message and the cause is dropped; a null message
			// shows as "null".
			throw new MScanException("Error while loading network: "+e.getMessage());
		} finally {
			if( in != null ) {
				in.close();
			}
		}

	}

	/**
	 * Hook for loading the normalizer file; does nothing in this class.
	 * 
	 * @param filepath - filepath to normalizer file
	 * @param fromJar - read files from Jar file (true) or from file system (false)
	 * @throws MScanException 
	 */
	public void initNormalizer( String filepath, boolean fromJar ) throws MScanException {
	}
	
	/**
	 * Gets the complete path for default weights file (JAR)
	 * 
	 * @return filepath of default weights file (JAR)
	 */
	public String getDefaultWeightsPath() {
		// For example, a default name "x" resolves to "x.net" under the default home.
		return MScanSystemTools.getFilePath(getDefaultWeightsHome(), getDefaultWeightsName()+WEIGHTS_EXTENSION, true);
	}
	
	/**
	 * Lists weights file names, whether in local environment or in JAR params
	 * @return - String[] with weigths names (without extension)
	 */
	public String[] getWeightsNames() {
		
		String weightsHome = null;
		String[] weightsList = new String[1];
	
		try {
			// A home taken from a loaded network takes precedence over the subclass default.
			weightsHome = (mWeightsHome!=null)?(mWeightsHome):(getDefaultWeightsHome());
			// toArray reuses the one-element array when at most one name is found. An empty
			// directory therefore yields {null}, not an empty array.
			weightsList = MScanSystemTools.listDirectory(weightsHome, WEIGHTS_EXTENSION, true).toArray(weightsList);
		} catch( MScanException mte ) {
			// if no network could be found "default" option is set
			weightsList[0] = getDefaultWeightsName();
		}
		
		return weightsList;
	}
}
