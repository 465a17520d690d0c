/*
 * Writes samples and queries in the line-based text layout that MScanDbOutFileReader parses: a
 * header of "key: value" lines closed by a blank line, then one block per query closed by a blank
 * line. Each query block lists precursor values, score thresholds, iTRAQ values, an optional peak
 * list and one comma-separated line per assignment, rounded by the precision settings in the
 * writer config. The reader treats everything up to the first blank line as header, so
 * writeHeader(MsMsSample) has to run before the first writeQuery.
 */
package ixvevo.ms.msms.dbengines.mscandb.io;

import java.io.IOException;
import java.util.Iterator;

import ixvevo.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.QueriesFileWriter;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

public class MScanDbOutFileWriter extends QueriesFileWriter {

    public MScanDbOutFileWriter(String filename, QueriesFileWriterConfig config) throws MScanException {
    	
        super(filename, config);
     }
    
	@Override
    public void writeHeader(MsMsSample sample) throws MScanException {
		 
		 StringBuffer line = null;
		 
		 try {
			 
			 line = new StringBuffer("Data file: ");
			 
			 line.append(sample.getMsDataFile());
			 writeLine(line.toString());	
			 
			 // The reader reads back only "Total queries:" and the two mod lines; "Data file:" and
			 // "Queries:" are not read by MScanDbOutFileReader.
			 line = new StringBuffer("Total queries: ");
			 line.append(sample.getQueriesCount(false));
			 writeLine(line.toString());

			 line = new StringBuffer("Queries: ");
			 line.append(sample.getQueriesCount(true));
			 writeLine(line.toString());

			 
			 line = new StringBuffer("Fixed mods: ");
			 // The reader keeps everything after the colon, including the space written here.
			 line.append(sample.getHeader().getFixedPTMsString());
			 writeLine(line.toString());

			 line = new StringBuffer("Variable mods: ");
			 line.append(sample.getHeader().getVariablePTMsString());
			 writeLine(line.toString());
			 
			 // This blank line ends the header for the reader; without it the first query block
			 // would be consumed as header lines.
			 writeLine("");					 
		}
		 catch (IOException e) {
	    			
				throw new MScanException("Error while writing header of file:\n"+
						mFilename);
		}
	}

	@Override
	public void writeHeader(MsMsSample[] samples) throws MScanException {
	}
    
	@Override
	public int writeQuery(MsMsQuery query) throws MScanException {

		// Stays 0 for a null query, so the return value counts written queries, 0 or 1.
		int saved = 0;
		MsMsAssignment assignment = null;
		MsMsProteinHit protein = null;
		StringBuffer line = null;
		double itraq[] = null;
		MsMsSpectrum spectrum = null;
		Iterator<MsMsProteinHit> it = null;
		
		if (query != null) {
			
			try {
					
					line = new StringBuffer("Query: ");
					line.append(query.getNr());	
					writeLine(line.toString());
					
					line = new StringBuffer("File: ");
					// mFiles is indexed by the query's sub-sample number; "-" is written when no
					// file list is set or the index is past its end.
					if (mFiles != null && query.getSubSample() < mFiles.length) {
						
						line.append(mFiles[query.getSubSample()]);	
					}
					else {
						
						line.append("-");	
					}
					writeLine(line.toString());
					
					// set to precision
					line = new StringBuffer("Exp. mass: ");
					// Mass, m/z and RT are rounded to the config precisions, while intensity is
					// fixed at 3 digits and spectrum quality at 4.
					line.append(MathFun.toPrecision(query.getMass(), mConfig.mMassPrecision));
					writeLine(line.toString());

					// set to precision
					line = new StringBuffer("Exp. m/z: ");
					line.append(MathFun.toPrecision(query.getMz(), mConfig.mMassPrecision));
					writeLine(line.toString());

					line = new StringBuffer("Charge: ");
					line.append(query.getCharge());
					writeLine(line.toString());

					// set to precision
					line = new StringBuffer("RT: ");
					line.append(MathFun.toPrecision(query.getRt(), mConfig.mRtPrecision));
					writeLine(line.toString());

					// set to precision
					line = new StringBuffer("Intensity: ");
					line.append(MathFun.toPrecision(query.getPrecursorIntensity(), 3));
					writeLine(line.toString());
				
					line = new StringBuffer("Spectrum quality: ");
					line.append(MathFun.toPrecision(query.getSpectrumQuality(), 4));
					writeLine(line.toString());
					
					line = new StringBuffer("Identity: ");
					// THR_NA marks an unavailable threshold and is written as "N/A".
					line.append((query.getMIT() == DbEngineScoring.THR_NA ? "N/A" : String.valueOf(query.getMIT())));
					writeLine(line.toString());
					
					line = new StringBuffer("Homology: ");
					line.append((query.getMHT() == DbEngineScoring.THR_NA ? "N/A" : String.valueOf(query.getMHT())));
					writeLine(line.toString());
					
					line = new StringBuffer("iTRAQ: ");
					itraq = query.getITraq();
					if (itraq != null) {
					// Values are rounded to 6 digits and joined with commas and no trailing comma;
					// a null array writes "N".
					for (int i = 0; i< itraq.length; i++) {
						
						line.append(MathFun.toPrecision(itraq[i], 6));
						if (i < itraq.length-1) {
							
							line.append(",");
						}
					}}
					else {
						line.append("N");
					}
					writeLine(line.toString());
					
					
					spectrum = query.getSpectrum();
					
					// An empty or missing spectrum writes no spectrum lines at all. The points and
					// range lines have no colon directly after "Spectrum", so the reader parses
					// back only the final "Spectrum:" line.
					if (spectrum != null && spectrum.getPeaksCount() != 0) {
												
						line = new StringBuffer("Spectrum points: ");
						line.append(spectrum.getPeaksCount());	
						writeLine(line.toString());
						
						line = new StringBuffer("Spectrum m/z range: ");
						line.append(spectrum.getMzMin());
						line.append(",");
						line.append(spectrum.getMzMax());
						writeLine(line.toString());

						line = new StringBuffer("Spectrum intensity range: ");
						line.append(spectrum.getIntensityMin());
						line.append(",");
						line.append(spectrum.getIntensityMax());
						writeLine(line.toString());
						
						line = new StringBuffer("Spectrum: ");
						
						// Peaks are written as "m/z:intensity" pairs separated by commas, the
						// layout parseSpectrum splits on; only the m/z is rounded.
						for (int i=0; i<spectrum.getPeaksCount(); i++) {
							
							line.append(MathFun.toPrecision(spectrum.getPeakMz(i), mConfig.mMassPrecision));
							line.append(":");
							line.append(spectrum.getPeakIntensity(i));
							if (i<spectrum.getPeaksCount()-1) {
								
								line.append(",");
							}
						}
						
						writeLine(line.toString());
					}

					if (query.getAssignmentsCount() > 0) {
		    		
	        			for (int h=0; h<query.getAssignmentsCount(); h++) {
	        					
	        				assignment = query.getAssignment(h);
	        				
							line = new StringBuffer("Assignment ");
	        				// Assignments are numbered from 1; the reader ignores the number and
	        				// strips up to ": ".
	        				line.append((h+1));
	        				line.append(": ");
	        				
	        				// An N/A assignment writes "N/A" in place of both sequence and PTMs,
	        				// so its line has one field fewer than usual.
	        				if (assignment.isNA()) {
	        					
	        					line.append("N/A");
	        				}
	        				else {
	        					
								line.append(assignment.getSequence());
								line.append(",");
								// An empty PTM string yields ",," between sequence and mass, which
								// parseAssignment checks for.
								line.append(assignment.getPTMsString());
	        				}
	        				
            				line.append(",");
            				line.append(MathFun.toPrecision(assignment.getCalcMass(), mConfig.mMassPrecision));
            				line.append(",");
							line.append(assignment.getScore());
            				line.append(",");
            				line.append(assignment.getScoreDelta());
            				line.append(",");
            				// The Q-value goes through the config's formatter, unlike score and
            				// delta, which use default double-to-string output.
            				line.append(mConfig.mFormatter.format(assignment.getQValue()));
    						
							// protein hits (if any)
            				it = assignment.getProteinHitsIterator();
        					// Each protein id adds one trailing field; the reader treats every
        					// field after the Q-value as a protein.
        					while (it.hasNext()) {            							
        						
        						protein = it.next();
        						line.append(",");
        						line.append(protein.getId());
        					}
						
							writeLine(line.toString());
	        			}
					}
				
					// This blank line closes the query block; parseQuery stops reading the block
					// there.
					mBuffer.newLine();        	        
					saved = 1;
			}
			catch (IOException e) {
		    			
					throw new MScanException("Error while writing queries to file:\n"+
							mFilename);
			}
		}
    	
		return saved;
	}
}
