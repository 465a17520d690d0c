package ixvevo.ms.rt;

import fastnn.DataNormalizer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * RTSequenceNormalizer is class used to normalize Retention Time prediction. To the input of 
 * the predicting network peptide sequence is passed. In order to use peptide as an ANN input 
 * 20 coefficients indicating occurrence of 20 aminoacids are used. 21st coefficient represents
 * sequence length. To the end 3 parameters are added which represent hydrophobicity of 
 * the first three aminoacids from the N-Terminal.
 * 
 */
public final class RTSequenceNormalizer implements DataNormalizer
{
	/**
	 * Normalization coefficients each of its rows contains:
	 * - coeffs[0] is an array containing minimum values for all of parameter
	 * - coeffs[1] is an array containing maximum values for all of parameter
	 */
	double[][] aminsNormCoeffs;
	
	/**
	 * Count the normalization coefficients for each aminoacids occurance in the input sequences.
	 * @param sequences array of all the peptide sequences in the training set. Contains objects 
	 * of type String.
	 */
	public void countNormalizationCoefficients(Object[] sequences) {
		//for each parameter count min-max normalization coefficients
		aminsNormCoeffs=new double[2][21];
		// The cast needs an actual String[] (or subtype). An Object[] that only holds strings
		// throws ClassCastException.
		String seq[]=(String [])sequences;
		
		int aminsTab[]=null;
		// Min and max are seeded from the first sequence, so an empty array throws
		// ArrayIndexOutOfBoundsException.
		aminsTab=analyseSequence(seq[0]);
		for(int i = 0; i < 20; i++) {
			aminsNormCoeffs[0][i] = aminsTab[i];
			aminsNormCoeffs[1][i] = aminsTab[i];
		}
		// Index 20 holds the raw string length, which includes characters that analyseSequence
		// does not count.
		aminsNormCoeffs[0][20] = seq[0].length();
		aminsNormCoeffs[1][20] = seq[0].length();
		// Running minimum and maximum over the remaining sequences. A parameter with the same
		// count in every sequence ends with min equal to max.
		for(int s=1; s < seq.length; s++){ // for each sequence - first sequence was already counted before this loop
			aminsTab=analyseSequence(seq[s]);
			for(int i = 0; i < 20; i++) {
				if (aminsNormCoeffs[0][i] > aminsTab[i])
					aminsNormCoeffs[0][i] = aminsTab[i];			
				if (aminsNormCoeffs[1][i] < aminsTab[i])
					aminsNormCoeffs[1][i] = aminsTab[i];
			}
			if (aminsNormCoeffs[0][20] > seq[s].length())
				aminsNormCoeffs[0][20] = seq[s].length();
			if (aminsNormCoeffs[1][20] < seq[s].length())
				aminsNormCoeffs[1][20] = seq[s].length();
		}
	}

	/**
	 * Return normalization coefficients, which have to be set before calling this method by using
	 * countNormalizationCoefficients() method or setNormalizationCoefficients() method.
	 * 
	 * @return normalization coefficients, array of 2 rows. Row 0 contains min values for all 
	 * parameters. Row 1 contains max values for all parameters.
	 */
	public double[][] getNormalizationCoefficients() {
		// Returns the internal array, not a copy, so changes made by the caller affect later
		// normalization. It is null until coefficients are counted or set.
		return aminsNormCoeffs;
	}

	/**
	 * This method normalize one Sequence. It generates 20 aminoacid occurrence counts and the 
	 * sequence length, and min-max scales each of them using the normalization coefficients 
	 * (counts to the range 0 - 0.9, length to the range 0.1 - 1). Then 3 N-terminal 
	 * hydrophobicity coefficients are appended.
	 *  
	 * @param sequenceObj Peptide sequence to be normalized. It's an object of type String.
	 * 
	 * @return table containing normalized aminoacid occurrence coefficients.
	 */
	public double[] makeNormalization(Object sequenceObj) {
		String sequence=(String)sequenceObj;
		int[] seq=analyseSequence(sequence);
		double[] normSeq=new double[21];
		for(int i = 0; i < 20 ; i++) {
			// When min equals max the count had no spread in training, so it is fixed at 0 instead
			// of being divided by zero. For example, min 0, max 4 and count 2 give 2/4*0.9 = 0.45.
			// Counts outside the training range fall outside 0 - 0.9.
			if(aminsNormCoeffs[1][i]==aminsNormCoeffs[0][i])
				normSeq[i]=0;
			else
				normSeq[i]=(seq[i] - aminsNormCoeffs[0][i]) / (aminsNormCoeffs[1][i] - aminsNormCoeffs[0][i]) * 0.9;
		}
		// Length is scaled into 0.1 - 1. For example, min 5, max 25 and length 15 give 0.5*0.9+0.1
		// = 0.55.
		normSeq[20]=(sequence.length() - aminsNormCoeffs[0][20]) / (aminsNormCoeffs[1][20] - aminsNormCoeffs[0][20]) * 0.9 + 0.1;
		
		// NEndAnalysis reads the first three characters, so the sequence must have at least three.
		double[] nEnd=NEndAnalysis(sequence);
		// Layout: 0-19 are scaled counts, 20 is scaled length, and 21-23 are hydrophobicity of
		// positions 1-3 from the N-terminus.
		double[] inputVector = new double[24];
		for(int i=0;i<21;i++){
			inputVector[i]=normSeq[i];
		}
		inputVector[21]=nEnd[0];
		inputVector[22]=nEnd[1];
		inputVector[23]=nEnd[2];
		return inputVector;
	}
	
	public double[][] makeNormalization(Object[] sequenceObjs){
		// Same cast rule as above. Each sequence is scaled independently with the current
		// coefficients.
		String[] sequences=(String[])sequenceObjs;
		double result[][]=new double[sequences.length][];
		for(int s=0;s<sequences.length;s++){
			result[s]=makeNormalization(sequences[s]);
		}
		return result;
	}
	
	/**
	 * Not implemented, returns null.
	 */
	public double[] makeNormalizationInPlace(double[] data) {
		return null;
	}

	/**
	 * Not implemented, returns null.
	 */
	public double[][] makeNormalizationInPlace(double[][] data) {
		return null;
	}

	/**
	 * Not implemented, returns null.
	 */
	public double[] restoreData(double[] data) {
		return null;
	}

	/**
	 * Not implemented, returns null.
	 */
	public double[][] restoreData(double[][] data) {
		return null;
	}

	/**
	 * Not implemented, returns null.
	 */
	public double[] restoreDataInPlace(double[] data) {
		return null;
	}

	/**
	 * Not implemented, returns null.
	 */
	public double[][] restoreDataInPlace(double[][] data) {
		return null;
	}

	/**
	 *Put a copy of normalization coefficients into normalizer.
	 *
	 * @param coeffs normalization coefficients, array of 2 rows. Row 0 contains min values 
	 * for all parameters. Row 1 contains max values for all parameters.
	 */
	public void setNormalizationCoefficients(double[][] coeffs) {
		// Copies the values so later changes to the caller's array do not reach the normalizer.
		// Row width comes from coeffs[0], so all rows must be that long.
		aminsNormCoeffs = new double[coeffs.length][coeffs[0].length];
		for(int i=0;i<coeffs.length;i++)
			for(int j=0;j<coeffs[i].length;j++){
				aminsNormCoeffs[i][j]=coeffs[i][j];
			}

	}

	/**
	 * Save coefficients to file.
	 */
	public void saveNormCoeffs(String fileName) throws IOException {
		File f=new File(fileName);
		// FileWriter truncates an existing file, so previous contents are overwritten.
		f.createNewFile();
		FileWriter fw=new FileWriter(f);
		try {
		for(int i=0;i<aminsNormCoeffs.length;i++){
			// One row per line with values separated by spaces, including a trailing space. Row 0
			// holds minima and row 1 holds maxima.
			for(int j=0;j<aminsNormCoeffs[i].length;j++)
				fw.write((aminsNormCoeffs[i][j])+" ");
			fw.write("\n");
		}
		} finally {
			fw.close();
		}
	}
	
	/**
	 * Analyze one peptide sequence and return an array containing integers,
	 * where n-th element represents occurrence of n-th aminoacid in the sequence.
	 * Aminoacid code is one-letter code; letters other than the 20 standard 
	 * aminoacids are ignored.
	 * 
	 * @param sequence Peptide sequence, one-letter aminoacid code. It is an object
	 * of type String.
	 *  
	 * @return an array containing integers, where n-th element represents occurrence 
	 * of n-th aminoacid in the sequence. Each of this 20 occurrence coefficients 
	 * are one of parameters for normalization function.
	 */
	private int[] analyseSequence(String sequence){
		// Indices are not alphabetical; they follow this switch
		// (A,R,N,D,C,Q,E,G,H,I,L,K,M,F,P,S,T,W,Y,V). They must stay in this order for saved
		// coefficients to keep matching. Matching is case sensitive, so lowercase letters are not
		// counted.
		int[] aminsCount=new int[20];
		for (int i=0; i< sequence.length(); i++) {
			char amino = sequence.charAt(i);
			switch( amino ){
				case 'A':
					aminsCount[0]++;
					break;
				case 'C':
					aminsCount[4]++;
					break;
				case 'D':
					aminsCount[3]++;
					break;
				case 'E':
					aminsCount[6]++;
					break;
				case 'F':
					aminsCount[13]++;
					break;
				case 'G':
					aminsCount[7]++;
					break;
				case 'H':
					aminsCount[8]++;
					break;
				case 'I':
					aminsCount[9]++;
					break;
				case 'K':
					aminsCount[11]++;
					break;
				case 'L':
					aminsCount[10]++;
					break;
				case 'M':
					aminsCount[12]++;
					break;
				case 'N':
					aminsCount[2]++;
					break;
				case 'P':
					aminsCount[14]++;
					break;
				case 'Q':
					aminsCount[5]++;
					break;
				case 'R':
					aminsCount[1]++;
					break;
				case 'S':
					aminsCount[15]++;
					break;
				case 'T':
					aminsCount[16]++;
					break;
				case 'V':
					aminsCount[19]++;
					break;
				case 'W':
					aminsCount[17]++;
					break;
				case 'Y':
					aminsCount[18]++;
					break;
				default:
					break;
			}
		}
		return aminsCount;
	}
	
	/**
	 * Analyze 3 aminoacids from the N-terminal of the peptide sequence, and assign coefficient
	 * expressing aminoacid hydrophobicity.
	 * This analysis is performed by normalizer and added as one of the inputs to network.
	 * 
	 * @param sequence Peptide sequence, one-letter aminoacid code.
	 * 
	 * @return an array of doubles where each element indicates aminoacids hydrophobicity.
	 * First element of array is connected to N-Terminal aminoacid. Hydrophobicity
	 * not existing in table is treated as 0, aminoacids are coded one-letter.
	 */
	private double[] NEndAnalysis(String sequence){
		// Letters outside the table, including lowercase, leave 0. All three positions use one
		// scale, from 0.05 for R to 1 for F.
		double[] NEnd=new double[3];
		// Throws StringIndexOutOfBoundsException for sequences shorter than three characters.
		switch ( sequence.charAt(0) ){
			case 'A':
				NEnd[0]=0.65;
				break;
			case 'C':
				NEnd[0]=0.75;
				break;
			case 'D':
				NEnd[0]=0.1;
				break;
			case 'E':
				NEnd[0]=0.2;
				break;
			case 'F':
				NEnd[0]=1;
				break;
			case 'G':
				NEnd[0]=0.55;
				break;
			case 'H':
				NEnd[0]=0.35;
				break;
			case 'I':
				NEnd[0]=0.9;
				break;
			case 'K':
				NEnd[0]=0.15;
				break;
			case 'L':
				NEnd[0]=0.85;
				break;
			case 'M':
				NEnd[0]=0.95;
				break;
			case 'N':
				NEnd[0]=0.25;
				break;
			case 'P':
				NEnd[0]=0.45;
				break;
			case 'Q':
				NEnd[0]=0.3;
				break;
			case 'R':
				NEnd[0]=0.05;
				break;
			case 'S':
				NEnd[0]=0.5;
				break;
			case 'T':
				NEnd[0]=0.6;
				break;
			case 'V':
				NEnd[0]=0.8;
				break;
			case 'W':
				NEnd[0]=0.7;
				break;
			case 'Y':
				NEnd[0]=0.4;
				break;				
		}
		
		// Same table as position 0; the three switches must be kept identical.
		switch ( sequence.charAt(1) ){
			case 'A':
				NEnd[1]=0.65;
				break;
			case 'C':
				NEnd[1]=0.75;
				break;
			case 'D':
				NEnd[1]=0.1;
				break;
			case 'E':
				NEnd[1]=0.2;
				break;
			case 'F':
				NEnd[1]=1;
				break;
			case 'G':
				NEnd[1]=0.55;
				break;
			case 'H':
				NEnd[1]=0.35;
				break;
			case 'I':
				NEnd[1]=0.9;
				break;
			case 'K':
				NEnd[1]=0.15;
				break;
			case 'L':
				NEnd[1]=0.85;
				break;
			case 'M':
				NEnd[1]=0.95;
				break;
			case 'N':
				NEnd[1]=0.25;
				break;
			case 'P':
				NEnd[1]=0.45;
				break;
			case 'Q':
				NEnd[1]=0.3;
				break;
			case 'R':
				NEnd[1]=0.05;
				break;
			case 'S':
				NEnd[1]=0.5;
				break;
			case 'T':
				NEnd[1]=0.6;
				break;
			case 'V':
				NEnd[1]=0.8;
				break;
			case 'W':
				NEnd[1]=0.7;
				break;
			case 'Y':
				NEnd[1]=0.4;
				break;				
		}

		switch ( sequence.charAt(2) ){
			case 'A':
				NEnd[2]=0.65;
				break;
			case 'C':
				NEnd[2]=0.75;
				break;
			case 'D':
				NEnd[2]=0.1;
				break;
			case 'E':
				NEnd[2]=0.2;
				break;
			case 'F':
				NEnd[2]=1;
				break;
			case 'G':
				NEnd[2]=0.55;
				break;
			case 'H':
				NEnd[2]=0.35;
				break;
			case 'I':
				NEnd[2]=0.9;
				break;
			case 'K':
				NEnd[2]=0.15;
				break;
			case 'L':
				NEnd[2]=0.85;
				break;
			case 'M':
				NEnd[2]=0.95;
				break;
			case 'N':
				NEnd[2]=0.25;
				break;
			case 'P':
				NEnd[2]=0.45;
				break;
			case 'Q':
				NEnd[2]=0.3;
				break;
			case 'R':
				NEnd[2]=0.05;
				break;
			case 'S':
				NEnd[2]=0.5;
				break;
			case 'T':
				NEnd[2]=0.6;
				break;
			case 'V':
				NEnd[2]=0.8;
				break;
			case 'W':
				NEnd[2]=0.7;
				break;
			case 'Y':
				NEnd[2]=0.4;
				break;				
		}
		return NEnd;
	}
}
