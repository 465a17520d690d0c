/*
 * Declares read access to one MS/MS sample: its name, file header, data file path, queries and
 * their count, protein hit list, pH range, and whether it was merged and from which samples.
 */
package ixvevo.ms.msms.interfaces;

import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileHeader;

public interface MsMsSample {

	public String getName();
	
	public MsMsFileHeader getHeader();

	public String getMsDataFile();
	
	public MsMsQuery[] getQueries();
		
	public int getQueriesCount(boolean withIdentifiedPeptide);

	public Vector<MsMsProteinHit> getProteinsList();

	public double[] getPhRange();
	
	public boolean isMerged();
	
	public Vector<Sample> getMergedList();
	
	public int getMergedCount();
	
}
