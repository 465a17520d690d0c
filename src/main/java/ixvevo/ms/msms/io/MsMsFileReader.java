/*
 * Abstract base for text readers of MS/MS search results: a subclass parses the file, fills
 * mQueries through setQueries, and the update methods then normalise the queries in place. The
 * header built in the constructor carries the file format, a private copy of the scan config and
 * the merged-sample list, and the post-processing steps read their flags from it. mQueries is
 * indexed by query number minus one and may hold null slots for absent queries, which every loop
 * skips. Problems found while post-processing are collected in mWarnings instead of being thrown.
 */
package ixvevo.ms.msms.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.io.MScanTextFileReader;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FDRTools;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.interfaces.MsMsSample;

public abstract class MsMsFileReader extends MScanTextFileReader implements MsMsSample
{		
	protected MsMsFileHeader mHeader=null;
	/**
	 * Slot i holds query number i+1 (see getQuery); slots can be null when numbering has gaps.
	 */
	protected MsMsQuery[]    mQueries=null;
	/**
	 * Collects non-fatal findings such as queries with 0 m/z or 0 charge and incomplete merge
	 * information.
	 */
	protected ArrayList<String>   mWarnings=null;
	protected ArrayList<String>   mErrors=null;	
	public abstract void    readFile() throws MScanException;
	public abstract String  readLine() throws IOException;
		
	/**
	 * The header gets its own MsMsScanConfig copy, so later edits to the caller's config object do
	 * not change this reader's flags, except for the fields the copy constructor shares by
	 * reference.
	 */
	public MsMsFileReader(MsMsFileFormat fileFormat, String filename, MsMsScanConfig scanConfig) throws MScanException
	{
		super(filename,"Missing "+fileFormat.getName()+" file: "+filename);
		mHeader=new MsMsFileHeader(fileFormat);
		mHeader.setScanConfig(new MsMsScanConfig(scanConfig));
		mHeader.setFileName(filename);
		mWarnings=new ArrayList<String>();
		mErrors=new ArrayList<String>();
	}
	public void             openFile() throws MScanException{super.openFile(this.getFileFormatName()+" file error (open file)");}
	public void             closeFile() throws MScanException{super.closeFile(this.getFileFormatName()+" file error (close file)");}
	public MsMsFileHeader   getHeader(){return mHeader;}
	public MsMsQuery[]      getQueries(){return mQueries;}
	/**
	 * With nonEmpty, only non-null slots count; otherwise the array length is returned, gaps
	 * included. For example, queries 1 and 3 in an array of 3 give 2 versus 3. A null array gives
	 * 0.
	 */
	public int              getQueriesCount(boolean nonEmpty)
	{		
		int queriesCount=0;
		if(mQueries!=null)
		{
			if(nonEmpty)
			{
				for(int i=0;i<mQueries.length;i++)if(mQueries[i]!=null)queriesCount++;
			}
			else queriesCount=mQueries.length;
		}
		return queriesCount;
	}	
	public Vector<MsMsProteinHit> getProteinsList(){return null;}
	public String           getMsDataFile(){return mHeader!=null?mHeader.getMsDataFile():null;}
	public double[]         getPhRange(){return new double[]{0,14};}

	public boolean          isMerged(){return mHeader.isMerged();}
	public Vector<Sample>   getMergedList(){return mHeader.getMergedList();}
	public int              getMergedCount(){return mHeader.getMergedCount();}	
	
	public ArrayList<String>  getWarnings(){return mWarnings;}
	public ArrayList<String>  getErrors(){return mErrors;}

	public MsMsFileFormat getFileFormat(){MsMsFileFormat format=null;if(mHeader!=null)format=mHeader.getFileFormat();return format;}
	public String         getFileFormatName(){return mHeader!=null?mHeader.getFileFormatName():"Unknown format";}
	public boolean        hasSequences(){return mHeader!=null?mHeader.hasSequences():false;}	
	public boolean        hasSpectra(){return mHeader!=null?mHeader.hasSpectra():false;}
	public boolean        isQuantitative(){return mHeader.isQuantitative();}
	public boolean        isITraq(){return mHeader.isITraq();}
	public boolean        isITraq4Plex(){return mHeader.isITraq4Plex();}
	public boolean        isITraq8Plex(){return mHeader.isITraq8Plex();}
	/**
	 * Returns 4 or 8 for the plex type, testing 4-plex first, and -1 when neither is set.
	 */
	public int            getITraqType(){int itraqType=-1;if(isITraq4Plex())itraqType=4;else if(isITraq8Plex())itraqType=8;return itraqType;}
	
	/**
	 * With zero or one merged file, merging is switched off: a single entry becomes the msdatafile
	 * name and every query is put in subsample 0. With two or more, every non-null query must
	 * carry a subsample index; a single -1 adds one warning and skips the per-sample counts.
	 * Otherwise the list is reordered and each sample's query count is the number of queries whose
	 * subsample equals its index.
	 */
	protected void updateMerged()
	{
		int     counter=0;
		Sample  mergedSample=null;
		boolean mergeError=false;
		if(mQueries!=null)
		{
			if(mHeader.getMergedCount()<=1)//no merge or false merge with only one msdatafile
			{
        //correct merge file if necessary and delete merge list
				if(mHeader.getMergedCount()==1)
				{
					mHeader.reorderMergedList();
					mHeader.setMsDataFile((mHeader.getMergedList().get(0).getName()));
				}
				mHeader.setMerged(false,-1);
				//update queries subsample information
				for(int j=0;j<mQueries.length;j++)if(mQueries[j]!=null)mQueries[j].setSubSample(0);
			}
			else//true merge with more than one msdatafile
			{
				//check merge information
				for(int i=0;i<mQueries.length;i++)if(mQueries[i]!=null&&mQueries[i].getSubSample()==-1)
				{
					//merge information is incomplete or missing
					mergeError=true;
					mWarnings.add("WARNING: queries without merge information detected!!!");
					break;
				}
				if(!mergeError)
				{
					//order merge list
					mHeader.reorderMergedList();
					//update queries counts for each subsample
					for(int i=0;i<this.getMergedCount();i++)
					{
						mergedSample=mHeader.getMergedSample(i);
						counter=0;
						for(int j=0;j<mQueries.length;j++)
						{
							if(mQueries[j]!=null&&mQueries[j].getSubSample()==i)counter++;
						}
						mergedSample.setQueriesCount(counter);
					}
				}
			}
		}
	}

	/**
	 * Decodes %5b and %5d, then takes the text between the first '[' and the first ']' as a merged
	 * file name. The header is switched to merged on the first hit, and a name not yet listed is
	 * appended. Returns the name's list index, or -1 when there is no bracket pair. For example,
	 * "x[a.raw]" gives 0, "y[b.raw]" gives 1, and "z[a.raw]" again gives 0.
	 */
	protected int parseMergedSample(String line)
	{
		int mergedSampleIndex=-1;
		int index1=-1;
		int index2=-1;
		String mergedName=null;
		//parse merged [] field
		line=line.replace("%5b","[");
		line=line.replace("%5d","]");
		if((index1=line.indexOf("["))!=-1 && (index2=line.indexOf("]"))!=-1 && index1<index2)
		{
			//msdatafile merged list needed it has not been found yet
			if(!mHeader.isMerged())mHeader.setMerged(true,0);
			mergedName=line.substring(index1+1,index2);//exclusive endpoint
			//check if merged list has already an entry for that name
			if((mergedSampleIndex=mHeader.getMergedSampleIndex(mergedName))==-1)
			{
				mHeader.getMergedList().add(new Sample(mergedName));
				mergedSampleIndex=mHeader.getMergedList().size()-1;                  
			}
		}
		return mergedSampleIndex;
	}
	
	/**
	 * Lowercases the title and decodes a fixed set of URL escapes before searching for markers.
	 * The query number is taken from the text before the first colon. Rt is filled only when not
	 * yet positive, and the scan only when still -1, so values already present are kept. Trace:
	 * "12: scan 345 (rt=20.5,21)" gives query 12, rt "20.5" (the text after the comma is dropped)
	 * and scan 345. Non-numeric tokens throw NumberFormatException.
	 */
	protected int parseScanTitle(MsMsQuery query, String title, boolean parseQueryNr) throws NumberFormatException, IndexOutOfBoundsException
	{
		int    queryNr=-1;
		String token=null;
		int    index1=-1;
		int    index2=-1;
		if(title==null||query==null){return queryNr;}
		title=title.toLowerCase();
		//replace url parameters
		title=title.replace("%20"," ");
		title=title.replace("%3a",":");
		title=title.replace("%28","(");
		title=title.replace("%29",")");
		title=title.replace("%3d","=");
		title=title.replace("%2e",".");
		title=title.replace("%2c",",");
		//get query nr
		if(parseQueryNr)
		{
			if((index1=title.indexOf(":"))!=-1)queryNr=Integer.parseInt(title.substring(0,index1));
		}
		//get rt
		if(query.getRt()<=0)
		{
			if((index1=title.indexOf("(rt="))!=-1 && (index2=title.indexOf(")",index1))!=-1)
			{
				token=title.substring(index1+4,index2);
				if((index1=token.indexOf(","))!=-1)token=token.substring(0,index1);
				query.setRt(Double.parseDouble(token));
			}
		}
		//get scan nr
		if(query.getScan()==-1)
		{
			// "in range " is tried before "scan ". The charAt test tells which one matched, and 5
			// and 9 are the lengths of "scan " and "in range ".
			if(((index1=title.indexOf("in range "))!=-1 || (index1=title.indexOf("scan "))!=-1) && (index2=title.indexOf("(",index1))!=-1)
			{
				token=(title.charAt(index1)=='s')?title.substring(index1+5,index2).trim():title.substring(index1+9,index2).trim();
				query.setScan(Integer.parseInt(token));
			}
		}
		return queryNr;
	}
	
	/**
	 * Query numbers are 1-based; returns null when out of range or when the slot is empty.
	 */
	public MsMsQuery getQuery(int queryNr)
	{
		MsMsQuery query=null;
		if(mQueries!=null&&queryNr>0&&queryNr<=mQueries.length)query=mQueries[queryNr-1];
		return query;
	}
	public MsMsQuery getFirstNonEmptyQuery()
	{
		MsMsQuery query=null;
		int index=-1;
		if((index=this.getFirstNonEmptyQueryIndex())!=-1)query=mQueries[index];
		return query;
	}
	public int getFirstNonEmptyQueryIndex()
	{
		int index=-1;
		if(mQueries!=null)
		{
			for(int i=0;i<mQueries.length;i++)if(mQueries[i]!=null)
			{
				index=i;
				break;
			}
		}
		return index;
	}

	/**
	 * Places each query at getNr()-1 in an array of totalQueries, so missing numbers leave null
	 * slots. A number below 1 or above totalQueries throws ArrayIndexOutOfBoundsException, and a
	 * repeated number overwrites the earlier query. A null or empty vector leaves mQueries
	 * unchanged.
	 */
	protected void setQueries(Vector<MsMsQuery> queries, int totalQueries)
	{
		if(queries!=null&&queries.size()>0)
		{
			mQueries=new MsMsQuery[totalQueries];
			for(int i=0;i<queries.size();i++)
			{
				mQueries[queries.get(i).getNr()-1]=queries.get(i);
			}
		}
	}
	/**
	 * Keeps vector order, so array positions match query numbers only if the vector holds queries
	 * 1..n in order.
	 */
	protected void setQueries(Vector<MsMsQuery> queries)
	{
		if(queries!=null&&queries.size()>0)
		{
			mQueries=new MsMsQuery[queries.size()];
			for(int i=0;i<queries.size();i++)
			{
				mQueries[i]=queries.get(i);
			}
		}
	}
	
	protected void updateQueries()
	{
		// The order matters: updateAssignments gives every non-null query an assignment 0, which
		// updateMass and updateScanInfo read without checking.
		if(mQueries!=null&&mQueries.length>0){updateAssignments();updateMass();updateDecoy();updateScanInfo();}
	}

	/**
	 * Queries without assignments get a not-assigned placeholder, and all of them share one N/A
	 * protein hit. Otherwise, when the first assignment is real, PTM names are appended to its
	 * sequence and to the later ones. With mOnlyFirstAssignment, later assignments scoring below
	 * the first are removed and equal scores are kept. The inner loop runs backwards so that
	 * removeAssignment does not shift indices still to be visited.
	 */
	protected void updateAssignments()
	{
		MsMsQuery      query=null;
		MsMsAssignment firstAssignment=null;
		MsMsAssignment assignment=null;
		MsMsProteinHit naProtein=new MsMsProteinHit("N/A");
		for(int i=0;i<mQueries.length;i++)
		{
			if((query=mQueries[i])==null)continue;
			if(mQueries[i].getAssignmentsCount()==0)
			{
				//no assignments: add a not assigned one
				query.addAssignment(createNotAssigned(query,naProtein),false);
			}
			else
			{
				firstAssignment=query.getAssignment(0);
				if(!firstAssignment.isNA())
				{
					//if at least one assignment we process first one
					updatePtms(firstAssignment);
					//then we process subsequent ones, dropping lower scored ones if only the first is wanted
					for(int j=mQueries[i].getAssignmentsCount()-1;j>=1;j--)
					{													
						assignment=mQueries[i].getAssignment(j);
						if(mHeader.getScanConfig().mOnlyFirstAssignment && assignment.getMascotScore()<firstAssignment.getMascotScore())
						{
              mQueries[i].removeAssignment(j);
						}
						else
						{
							updatePtms(assignment);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Appends " + " and the PTM names built from the header's variable PTM map to the sequence.
	 * Nothing happens for a null or empty PTM string, and a second call appends again.
	 */
	protected void updatePtms(MsMsAssignment assignment)
	{
		StringBuffer sequence=null;
		String ptmStr=null;
		if((ptmStr=assignment.getPTMsString())!=null && ptmStr.length()>0)
		{
      sequence=new StringBuffer(assignment.getSequence());
      sequence.append(" + ");
      sequence.append(PTMTools.createPeptidePTMNamesString(ptmStr,mHeader.getVariablePTMsMap()));
      assignment.setSequence(sequence.toString());
		}
	}
	
	/**
	 * A zero mass is derived from m/z and charge. When mUpdateMass is set, the first real
	 * assignment's calculated mass comes from its sequence with the header's fixed and variable
	 * mods, rounded to 5 digits. It is set to 0 when MassCalc reports errors.
	 */
	protected void updateMass()
	{
		MsMsQuery     query=null;
		MsMsAssignment assignment=null;
		MassCalc MT=null;
		if(hasSequences()){MT=new MassCalc();MT.setFixedMods(mHeader.getFixedPTMs());MT.setVariableMods(mHeader.getVariablePTMs());}
		for(int i=0;i<mQueries.length;i++)
		{
			if((query=mQueries[i])==null)continue;
			if(query.getMz()==0)mWarnings.add("WARNING: query "+query.getNr()+" with 0 m/z");
			if(query.getCharge()==0)mWarnings.add("WARNING: query "+query.getNr()+" with 0 charge");
			//missing mass is calculated from mz and charge
			if(query.getMass()==0)query.setMass(MassTools.getMass(query.getMz(),query.getCharge()));										
			//PSM calculate mass
			if(mHeader.getScanConfig().mUpdateMass)
			{
				assignment=query.getAssignment(0);
				if(!assignment.isNA())
				{	
					MT.setAminoacidsSequence(assignment.getSequence());
					if(MT.getErrorsCount()!=0){assignment.setCalcMass(0);}
					else assignment.setCalcMass(MathFun.toPrecision(MT.getSequenceMass(0),5));
				}
			}
		}		
	}

	/**
	 * Runs only when the file has sequences and decoy protein ids are configured; a null id array
	 * disables decoy marking.
	 */
	protected void updateDecoy()
	{
		if(mHeader.hasSequences()&&mHeader.getScanConfig().mDecoyProteinId!=null){FDRTools.setDecoy(mQueries,mHeader.getScanConfig().mDecoyProteinId);}
	}

	/**
	 * Builds "Not assigned: " plus m/z through MathFun.toPrecision to 5 digits, then " +" and the
	 * charge, so charge 2 ends in " +2".
	 */
	protected String getNotAssignedName(double mz, byte charge, double rt){StringBuffer seqBuff=null;seqBuff=new StringBuffer("Not assigned: ");seqBuff.append(MathFun.toPrecision(mz,5));seqBuff.append(" +");seqBuff.append(charge);return seqBuff.toString();}	
	/**
	 * The placeholder gets NA scores, score deltas and e-values, the query's own mass as
	 * calculated mass, and the IS_NASEQ decoy flag. It is linked to the shared N/A protein with no
	 * sequence position. Percolated files also get PEP 1.0.
	 */
	protected MsMsAssignment createNotAssigned(MsMsQuery query, MsMsProteinHit naProtein){MsMsAssignment assignment=null;assignment=new MsMsAssignment(this.getNotAssignedName(query.getMz(),query.getCharge(),query.getRt()),"",mHeader.getFileFormat().getDbEngine());assignment.setScores(DbEngineScoring.NA);assignment.setScoreDeltas(DbEngineScoring.NA);assignment.setEValues(DbEngineScoring.NA);assignment.setCalcMass(query.getMass());assignment.setDecoy(FDRTools.IS_NASEQ);assignment.addProteinHit(naProtein,(AminoAcidSequencePosition)null);if(mHeader.isPercolated()){assignment.setPEP(1.0);}return assignment;}	
	
	/**
	 * Replaces the header's scan info with fresh counts. mQueryCount is the array length including
	 * null slots, over-threshold counts non-null queries, and assigned counts those whose first
	 * assignment is not NA.
	 */
	public void updateScanInfo()
	{
		MsMsScanInfo scanInfo=null;
		MsMsQuery    query=null;
		MsMsAssignment firstAssignment=null;
		scanInfo=new MsMsScanInfo();
		if(mQueries!=null&&mQueries.length>0)
		{
			scanInfo.mQueryCount=mQueries.length;	
			//update queries counts
			for(int i=0;i<mQueries.length;i++)
			{
				if((query=mQueries[i])==null)continue;
				scanInfo.mQueryOverThreshCount++;
				if(!(firstAssignment=query.getAssignment(0)).isNA())
				{
	  	        	scanInfo.mQueryAssignedToSeqCount++;	  	        	
				}
			}
		}				
		mHeader.setScanInfo(scanInfo);
	}
	
	/**
	 * SampleTools receives the peptide map before the protein map, together with the config's
	 * score threshold, scoring method and not-assigned flag. Its progress starts at 80% of the
	 * worker range, so a range of 0 to 1 reports from 0.8 to 1. Protein scores are then computed
	 * for the file's engine when a protein map is given.
	 */
	public void createHashes(LinkedHashMap<String, MsMsProteinHit> proteinsHash, LinkedHashMap<String, MsMsPeptideHit> peptidesHash) throws MScanException
	{
		SampleTools.createHashes(mQueries,peptidesHash,proteinsHash,mHeader.getScanConfig().mPeptideScoreThreshold,mHeader.getScanConfig().mPeptideScoreMethod,mHeader.getScanConfig().mNotAssignedMasses,true,mWorker,mMinWorkerProgress+0.8*(mMaxWorkerProgress-mMinWorkerProgress),mMaxWorkerProgress);
		if(proteinsHash!=null)DbEngineScoring.getProteinScores(proteinsHash.entrySet().iterator(),mHeader.getFileFormat().getDbEngine());	
	}	
	
	/**
	 * Only for mDb 2 with an "sp|" prefix: "sp|P30519|HMOX2_HUMAN" gives "P30519", and without a
	 * second bar the rest after "sp|" is kept. Other ids are returned unchanged.
	 */
	protected String parseProteinId(String rawId)
	{    
		String id=rawId;
		int index=-1;
		if(mHeader.getScanConfig().mDb==2 && rawId.startsWith("sp|"))
		{
	    	//>sp|P30519|HMOX2_HUMAN Heme oxygenase 2 OS=Homo sapiens GN=HMOX2 PE=1 SV=3
	    	if((index=rawId.indexOf("|",3))!=-1){id=rawId.substring(3,index);}
	    	else{id=rawId.substring(3);}
		}
		return id;
	}
	
	/**
	 * mDb 2 cuts the tags off from the right: SV, then PE, then GN into gene, then OS into
	 * organism. The order matters because each tag keeps everything after it. Trace:
	 * "sp|P30519|HMOX2_HUMAN Heme oxygenase 2 OS=Homo sapiens GN=HMOX2 PE=1 SV=3" gives name "Heme
	 * oxygenase 2", gene "HMOX2" and organism "Homo sapiens". mDb 1 moves a trailing " [...]" into
	 * organism, so "Unknown protein [Arabidopsis thaliana]" splits into name and organism; it also
	 * keeps the Full= value of "RecName: " names up to ';'. mDb 4 needs two bars, takes the name
	 * between them and takes the gene only when the first bar is past position 1. Other mDb values
	 * change nothing.
	 */
	protected void parseProteinName(MsMsProteinHit protein)
	{
		String token=null;
		int index=-1;
		int index2=-1;
		if(mHeader.getScanConfig().mDb==2)
		{
			//sp|P30519|HMOX2_HUMAN Heme oxygenase 2 OS=Homo sapiens GN=HMOX2 PE=1 SV=3
			if(((index=protein.getName().indexOf("sp|"))!=-1)&&((index=protein.getName().indexOf(" "))!=-1))
			{
				protein.setName(protein.getName().substring(index+1));
			}
			if(((index=protein.getName().indexOf(" SV="))!=-1))
			{
				token=protein.getName().substring(index+4);//4 is length of " SV="
				protein.setName(protein.getName().substring(0,index));
			}
			if(((index=protein.getName().indexOf(" PE="))!=-1))
			{
				token=protein.getName().substring(index+4);//4 is length of " PE="
				protein.setName(protein.getName().substring(0,index));
			}			
			if(((index=protein.getName().indexOf(" GN="))!=-1))
			{
				protein.setGene(protein.getName().substring(index+4));//4 is length of " GN="
				protein.setName(protein.getName().substring(0,index));
			}
			if(((index=protein.getName().indexOf(" OS="))!=-1))
			{
				protein.setOrganism(protein.getName().substring(index+4));//4 is length of " OS="
				protein.setName(protein.getName().substring(0,index));
			}
		}
		else if(mHeader.getScanConfig().mDb==1)
		{
			//>ref|NP_001075403.1| [Arabidopsis thaliana ...
			//>gi|110743605|dbj|BAE99735.1| Unknown protein [Arabidopsis thaliana]
			if((protein.getName().endsWith("]") && (index=protein.getName().lastIndexOf(" ["))!=-1))
			{
				//set the organism with the name in brackets (ends with "]")
				protein.setOrganism(protein.getName().substring(index+2,protein.getName().length()-1));
				//set the new name
				protein.setName(protein.getName().substring(0,index));
			}
			if((protein.getName().startsWith("RecName: ")))
			{
				protein.setName(protein.getName().substring(9));
				if((index=protein.getName().indexOf("Full="))!=-1)
				{
				    //set the new name (starts with "Full=")
					protein.setName(protein.getName().substring(index+5));
					//set the new name (ends with ";")
					protein.setName((index=protein.getName().indexOf(";"))!=-1?protein.getName().substring(0,index).trim():protein.getName());
				}
			}			
		}
		else if(mHeader.getScanConfig().mDb==4)
		{
			//gene name | name | description
			int indexA=protein.getName().indexOf("|");
			if(indexA!=-1 && (index2=protein.getName().indexOf("|",indexA+1))!=-1)
			{
				protein.setOrganism("Arabidopsis thaliana");
				if(indexA>1)protein.setGene(protein.getName().substring(0,indexA).trim());
				protein.setName(protein.getName().substring(indexA+1,index2).trim());
			}
		}
	}	
}
