package apps.percolator;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;

/**
 * Static helpers that build b and y fragment series, with NH3 and H2O losses, from a peptide
 * sequence. Text from " +" on is not counted as residues.
 */
final class FragmentationTools {

    /**
	 * a-ion.
	 */
	public static final int A_ION = 0;
	
	/**
	 * a-ion doubly charged.
	 */
	public static final int A_DOUBLE_ION = 2;
	
	/**
	 * b-ion.
	 */
	public static final int B_ION = 3;
	
	/**
	 * b-ion doubly charged.
	 */
	public static final int B_DOUBLE_ION = 5;
	
	/**
	 * y-ion.
	 */
	public static final int Y_ION = 6;
	
	/**
	 * y-ion doubly charged.
	 */
	public static final int Y_DOUBLE_ION = 8;

	/**
	 * c-ion.
	 */
	public static final int C_ION = 9;
	
	/**
	 * c-ion doubly charged.
	 */
	public static final int C_DOUBLE_ION = 10;
	
	/**
	 * x-ion.
	 */
	public static final int X_ION = 11;
	
	/**
	 * x-ion doubly charged.
	 */
	public static final int X_DOUBLE_ION = 12;
	
	/**
	 * z-ion.
	 */
	public static final int Z_ION = 13;
	
	/**
	 * z-ion doubly charged.
	 */
	public static final int Z_DOUBLE_ION = 14;
	
	/**
	 * z.H-ion.
	 */
	public static final int ZH_ION = 15;
	
	/**
	 * z.H-ion doubly charged.
	 */
	public static final int ZH_DOUBLE_ION = 16;
	
	/**
	 * z.H2-ion.
	 */
	public static final int ZH2_ION = 17;
	
	/**
	 * z.H2-ion doubly charged.
	 */
	public static final int ZH2_DOUBLE_ION = 18;

	/**
	 * b-ion minus H2O.
	 */
	public static final int B_H2O_ION = 19;
	
	/**
	 * b-ion minus H2O doubly charged.
	 */
	public static final int B_H2O_DOUBLE_ION = 20;
	
	/**
	 * b-ion minus NH3.
	 */
	public static final int B_NH3_ION = 21;

	/**
	 * b-ion minus NH3 doubly charged.
	 */
	public static final int B_NH3_DOUBLE_ION = 22;
	
	/**
	 * y-ion minus H2O.
	 */
	public static final int Y_H2O_ION = 23;
	
	/**
	 * y-ion minus H2O doubly charged.
	 */
	public static final int Y_H2O_DOUBLE_ION = 24;
	
	/**
	 * y-ion minus NH3.
	 */
	public static final int Y_NH3_ION = 25;

	/**
	 * y-ion minus NH3 doubly charged.
	 */
	public static final int Y_NH3_DOUBLE_ION = 26;
	
	/**
	 * a-ion minus H2O.
	 */
	public static final int A_H2O_ION = 27;
	
	/**
	 * a-ion minus H2O doubly charged.
	 */
	public static final int A_H2O_DOUBLE_ION = 28;
	
	/**
	 * a-ion minus NH3.
	 */
	public static final int A_NH3_ION = 29;

	/**
	 * a-ion minus NH3 doubly charged.
	 */
	public static final int A_NH3_DOUBLE_ION = 30;
	
	/**
	 * Neutral loss ion.
	 */
	public static final int NEUTRAL_LOSS_ION = 31;
	
	/**
	 * Precursor loss ion.
	 */
	public static final int PRECURSOR_LOSS_ION = 32;
	
	/**
	 * Precursor ion.
	 */
	public static final int PRECURSOR_ION = 33;
	
	/**
	 * Immonium ion.
	 */
	public static final int IMMONIUM_ION = 34;
    
    /**
     * Keeps the ions whose value lies in [minMass, maxMass], with both bounds included. Returns
     * null when the sequence is null or no ion is in range. When every ion is in range, the
     * unfiltered array itself is returned.
     */
    public static double[] getYIons(String sequence, int charge, double minMass, double maxMass) {
    	double[] masses = null;
    	double[] fullMasses = null;
    	int counter = 0;
    	fullMasses = getYIonsMz(sequence, charge);
    	if (fullMasses != null) {
    		for (int i = 0; i < fullMasses.length; i++) {
    			if (fullMasses[i] >= minMass && fullMasses[i] <= maxMass) counter++; 
    		}
    		if (counter > 0) {
    			if (counter != fullMasses.length) {
    				masses = new double[counter];
    				counter = 0;
    				for (int i = 0; i < fullMasses.length; i++) {
    					if (fullMasses[i] >= minMass && fullMasses[i] <= maxMass) masses[counter++] = fullMasses[i]; 
    				}
    			} else masses = fullMasses;
    		}
    	}
    	return masses;
    }
    
    /**
     * Entry i holds water plus residues i+1 to the end, so there is one entry fewer than residues.
     * For "GA", entry 0 is 18.0105647 + 71.0371138 = 89.0476785. Charge 0 keeps neutral masses.
     * Any other charge converts to m/z and applies MathFun.toPrecision with 3, which the b series
     * does not do.
     */
    public static double[] getYIonsMz(String sequence, int charge) {
    	
    	double[] masses = null;
    	int sequenceLength = -1;
    	int index = -1;
    	
    	if (sequence != null) {
    		sequenceLength = (index = sequence.indexOf(" +")) == -1 ? sequence.length() : index;
    		if (sequenceLength > 0) {
    			masses = new double[sequenceLength - 1];
    			
    			masses[sequenceLength - 2] = 18.0105647 + getAminoacidMass(sequence.charAt(sequenceLength - 1));
    			
                // Filled backwards from the C-terminal end, each entry adding one residue to the
                // next shorter ion.
                for (int i = sequenceLength - 3; i >= 0; i--) {
                	masses[i] = masses[i + 1] + getAminoacidMass(sequence.charAt(i + 1));
                }
                
                if (charge != 0) {
                	for (int i = 0; i < sequenceLength - 1; i++) {
                		masses[i] = MathFun.toPrecision(MassTools.getMz(masses[i], (byte) charge), 3);
                	}
                }    			
    		}
    	}
    	return masses;
    }
    
    /**
     * Running residue sums without water: entry i holds residues 0 to i, and the full-length sum
     * is left out. For "GA", the single entry is 57.0214637.
     */
    public static double[] getBIonsMz(String sequence, int charge) {
    	
    	double[] masses = null;
    	int sequenceLength = -1;
    	int index = -1;
    	
    	if (sequence != null) {
    		sequenceLength = (index = sequence.indexOf(" +")) == -1 ? sequence.length() : index;
    		if (sequenceLength > 0) {
    			masses = new double[sequenceLength - 1];
    			
    			masses[0] = getAminoacidMass(sequence.charAt(0));
    			
    			for (int i = 1; i < sequenceLength - 1; i++) {
    				masses[i] = masses[i-1] + getAminoacidMass(sequence.charAt(i));
    			}
                
                if (charge != 0) {
                	for (int i = 0; i < sequenceLength - 1; i++) {
                		masses[i] = MassTools.getMz(masses[i], (byte) charge);
                	}
                }    			
    		}
    	}
    	return masses;
    }
    
    
    /**
     * Expects the sequence without its first residue, so character j lines up with y entry j,
     * which holds residues j onward. Every entry up to the last R, K, N or Q contains one of them.
     * With none present the result still has one entry, so callers check first.
     */
    public static double[] getYIonsNH3Mass (String sequence, double[] mass) {
    	double NH3Mass = 17.026549101;
    	// Fragmentation rule 13: NH3 neutral loss for y ions may be present (R, K, N, Q).
    	int index = 0;
    	
    	// Find the last amino acid that could lose NH3.
    	index = Math.max(index, sequence.lastIndexOf('R'));
    	index = Math.max(index, sequence.lastIndexOf('K'));
    	index = Math.max(index, sequence.lastIndexOf('N'));
    	index = Math.max(index, sequence.lastIndexOf('Q'));
    	// Every ion up to that amino acid gets the NH3 loss.
    	double[] ions = new double[index + 1];
    	for (int i = 0; i <= index; i++)
    	{ ions[i] = mass[i] - NH3Mass; }
    	return ions;
    }
    
    /**
     * Same alignment as getYIonsNH3Mass, keyed on the last S, T, E or D.
     */
    public static double[] getYIonsH2OMass (String sequence, double[] mass) {
    	double H2OMass = 18.010564686;
    	// Fragmentation rule 14: H2O neutral loss for y ions may be present (S, T, E, D).
    	int index = 0;
    	
    	// Find the last amino acid that could lose H2O.
    	index = Math.max(index, sequence.lastIndexOf('S'));
    	index = Math.max(index, sequence.lastIndexOf('T'));
    	index = Math.max(index, sequence.lastIndexOf('E'));
    	index = Math.max(index, sequence.lastIndexOf('D'));
    	// Every ion up to that amino acid gets the H2O loss.
    	double[] ions = new double[index + 1];
    	for (int i = 0; i <= index; i++)
    	{ ions[i] = mass[i] - H2OMass; }
    	return ions;
    }
    
    /**
     * Expects the sequence without its last residue, so character i lines up with b entry i, which
     * holds residues 0 to i. Entries from the first R, K, N or Q on contain one, and the result is
     * the tail of mass from there. With none present one entry is returned, so callers check
     * first.
     */
    public static double[] getBIonsNH3Mass (String sequence, double[] mass) {
    	double NH3Mass = 17.026549101;
    	// Fragmentation rule 8: NH3 neutral loss for b ions may be present (R, K, N, Q).
    	int seqLen = sequence.length();
    	int index = seqLen - 1;
    	
    	// Find the first amino acid that could lose NH3.
    	if (sequence.indexOf('R') != -1)
    	{ index = Math.min(index, sequence.indexOf('R')); }    	
    	if (sequence.indexOf('K') != -1)
    	{ index = Math.min(index, sequence.indexOf('K')); }    	
    	if (sequence.indexOf('N') != -1)
    	{ index = Math.min(index, sequence.indexOf('N')); }    	
    	if (sequence.indexOf('Q') != -1)
    	{ index = Math.min(index, sequence.indexOf('Q')); }    	
    	// Every ion from that amino acid on gets the NH3 loss.
    	double[] ions = new double[seqLen - index];
    	for (int i = 0; i < ions.length; i++)
    	{ ions[i] = mass[i+index] - NH3Mass; }
    	return ions;
    }
    
    /**
     * Same alignment as getBIonsNH3Mass, keyed on the first S, T, E or D.
     */
    public static double[] getBIonsH2OMass (String sequence, double[] mass) {
    	double H2OMass = 18.010564686;
    	int seqLen = sequence.length();
    	// Fragmentation rule 9: H2O neutral loss for b ions may be present (S, T, E, D).
    	int index = seqLen - 1;
    	
    	// Find the first amino acid that could lose H2O.
    	if (sequence.indexOf('S') != -1)
    	{ index = Math.min(index, sequence.indexOf('S')); }    	
    	if (sequence.indexOf('T') != -1)
    	{ index = Math.min(index, sequence.indexOf('T')); }    	
    	if (sequence.indexOf('E') != -1)
    	{ index = Math.min(index, sequence.indexOf('E')); }    	
    	if (sequence.indexOf('D') != -1)
    	{ index = Math.min(index, sequence.indexOf('D')); }    	
    	// Every ion from that amino acid on gets the H2O loss.
    	double[] ions = new double[seqLen - index];
    	for (int i = 0; i < ions.length; i++)
    	{ ions[i] = mass[i+index] - H2OMass; }
    	return ions;
    }
    
    /**
     * Output length matches input, so an empty series stays empty.
     */
    public static double[] getChargedIons (byte charge, double[] mass) {
    	double[] chargedIons = new double[mass.length];
    	for (int i = 0; i < chargedIons.length; i++)
    	{ chargedIons[i] = MassTools.getMz(mass[i], charge); }
    	return chargedIons;
    }
    
    public static boolean rulesContains (int[] rules, int rule) {
    	boolean result = false;
    	for (int i = 0; i < rules.length; i++) {
    		if (rules[i] == rule) {
    			result = true;
    			break;
    		}
    	}
    	return result;
    }

    /**
     * Always returns twelve series; unused ones stay empty arrays, never null. Rule 7 enables b
     * ions, with 8 and 9 for their losses. Rule 12 enables y ions, with 13 and 14 for theirs.
     * Without doublyCharged, slots 6 to 11 stay empty.
     */
    public static double[][] getIonsMz (MsMsAssignment assignment, int[] fragmentationRules, boolean doublyCharged) {
    	double[][] series;
    	String sequence = assignment.getSequence();
    	// Series 0-2: b, b-NH3, b-H2O; 3-5: y, y-NH3, y-H2O; 6-11: their doubly charged forms.
    	series = new double[12][];   	
    	for (int i = 0; i < series.length; i++)
    	{ series[i] = new double[0]; }
    	  	
    	// B IONS, if among the rules.
    	if (rulesContains(fragmentationRules, 7)) {
        	int index = 0;
        	// Getting the b-ions as neutral mass.
        	series[0] = getBIonsMz(sequence, 0);
        	
        	int sequenceLength = (index = sequence.indexOf(" +")) == -1 ? sequence.length() : index;
        	
   			// Drops the last residue so characters align with b entries.
   			String subSeq = sequence.substring(0, sequenceLength - 1);
        	// Fragmentation rule 8: NH3 neutral loss for b ions (R, K, N, Q).
        	if (rulesContains(fragmentationRules, 8)) {
        		if (subSeq.indexOf('R') != -1 || subSeq.indexOf('K') != -1 || subSeq.indexOf('N') != -1 || subSeq.indexOf('Q') != -1) {
        			series[1] = getBIonsNH3Mass(subSeq, series[0]); 
        		}
        	}
        	
        	// Fragmentation rule 9: H2O neutral loss for b ions (S, T, E, D).
        	if (rulesContains(fragmentationRules, 9)) {
        		if (subSeq.indexOf('S') != -1 || subSeq.indexOf('T') != -1 || subSeq.indexOf('E') != -1 || subSeq.indexOf('D') != -1) {
        			series[2] = getBIonsH2OMass(subSeq, series[0]);
        		}
        	}
        	
        	int doubleChargedIndex = 6;
        	// Must run before the singly charged pass below overwrites slots 0 to 2, since both
        	// conversions start from neutral mass.
        	if (doublyCharged) {
            	for (int i = 0; i < 3; i++) {
            		series[doubleChargedIndex++] = getChargedIons((byte) 2, series[i]);
            	}
        	}   		
   			// Calculate the m/z considering the charge state of the fragment.
   			for (int i = 0; i < 3; i++) {
   				series[i] = getChargedIons((byte) 1, series[i]);
   			}
    	}
    	
    	// Y IONS, if among the rules.
    	if (rulesContains(fragmentationRules, 12)) {
        	int index = 0;
        	// Getting the y-ions as neutral mass.
        	series[3] = getYIonsMz(sequence, 0);
           	
        	int sequenceLength = (index = sequence.indexOf(" +")) == -1 ? sequence.length() : index;        	
        	// Drops the first residue so characters align with y entries.
        	String subSeq = sequence.substring(1, sequenceLength);
        	// Fragmentation rule 13: NH3 neutral loss for y ions (R, K, N, Q).
        	if (rulesContains(fragmentationRules, 13)) {
        		if (subSeq.indexOf('R') != -1 || subSeq.indexOf('K') != -1 || subSeq.indexOf('N') != -1 || subSeq.indexOf('Q') != -1) {
        			series[4] = getYIonsNH3Mass(subSeq, series[3]);
        		}
        	}
        	
        	// Fragmentation rule 14: H2O neutral loss for y ions (S, T, E, D).
        	if (rulesContains(fragmentationRules, 14)) {
        		if (subSeq.indexOf('S') != -1 || subSeq.indexOf('T') != -1 || subSeq.indexOf('E') != -1 || subSeq.indexOf('D') != -1) {
        			series[5] = getYIonsH2OMass(subSeq, series[3]);
        		}
        	}
        	
        	int doubleChargedIndex = 9;
        	// As for b ions, this reads neutral masses before slots 3 to 5 are converted.
        	if (doublyCharged) {
            	for (int i = 3; i < 6; i++) {
            		series[doubleChargedIndex++] = getChargedIons((byte) 2, series[i]);
            	}
        	}
        	
   			// Calculate the m/z considering the charge state of the fragment.
   			for (int i = 3; i < 6; i++) {
   				series[i] = getChargedIons((byte) 1, series[i]);
   			}
    	}
		return series;
    }
    
	/**
	 * Residue masses in the letter order shown; lookups rely on AminoAcid.getIndex returning the
	 * matching position.
	 */
	public static final double[] MASSES = {
		71.0371138,		//A
		114.53494,		//B
		103.0091845,		//C
		115.026943,		//D
		129.0425931,		//E
		147.0684139,		//F
		57.0214637,		//G
		137.0589119,		//H
		113.084064,		//I
		0.0,		//J
		128.094963,		//K
		113.084064,		//L
		131.0404846,		//M
		114.0429274,		//N
		237.1477268,		//O
		97.0527639,		//P
		128.0585775,		//Q
		156.101111,		//R
		87.0320284,		//S
		101.0476785,		//T
		150.95363,		//U
		99.0684139,		//V
		186.079313,		//W
		111.0,		//X
		163.0633285,		//Y
		128.55059		//Z
	};
	
	public static double getAminoacidMass(char symbol) {
		
		double mass = -1;
		int index = -1;
		
		// C always gets 160.0306482, so the table's C entry is never read here.
		if (symbol == 'C') {
			mass = 160.0306482;
		} else {
			index = AminoAcid.getIndex(symbol);
			mass = MASSES[index];							
		}
		return mass;
	}
	
}
