package ixvevo.ms.msms.io;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ixvevo.MScanException;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;

/**
 * Reads pepXML search results (Sequest pepXML) with a SAX parser. The search summary gives the
 * header (database, enzyme, mass type, tolerances, fixed and variable modifications); every
 * spectrum_query becomes a query and each of its search_hit elements an assignment with its
 * proteins. pepXML holds no peak lists, so queries have no spectrum.
 */
public class PepXMLFileReader extends MsMsFileReader
{
	/** Mass tolerance used to match a modified residue mass to a declared modification. */
	private static final double PTM_MASS_TOLERANCE = 0.01;
	
	/** Variable modifications declared in the search summary, by site. */
	private ArrayList<PTM> mVariablePtms = null;
	/** Residue (or terminus) mass of each variable modification, aligned with mVariablePtms. */
	private ArrayList<Double> mVariableMasses = null;
	/** Number of msms_run_summary elements read. */
	private int mRunsCount = 0;
	
	public PepXMLFileReader(String filename, MsMsScanConfig scanConfig) throws MScanException
	{
		super(MsMsFile.getFileFormat(MsMsFile.FORMAT_SEQUEST_PEPXML), filename, scanConfig);
		mVariablePtms = new ArrayList<PTM>();
		mVariableMasses = new ArrayList<Double>();
	}
	
	/**
	 * Parses the whole file. Queries are stored at their spectrum_query index minus one (or in
	 * file order when the index is missing).
	 */
	@Override
	public void readFile() throws MScanException
	{
		PepXMLHandler handler = null;
		int maxNr = 0;
		
		if (mWorker != null)
		{
			mWorker.mProgress = mMinWorkerProgress;
			mWorker.updateProgress("Loading pepXML file...", (int)mWorker.mProgress);
		}
		handler = new PepXMLHandler();
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse(new File(mFilename), handler);
		}
		catch (SAXException saxe)
		{
			throw new MScanException("pepXML file error (" + saxe.getMessage() + ") in file " + mFilename + ".");
		}
		catch (ParserConfigurationException pce)
		{
			throw new MScanException("pepXML file error (parser configuration) in file " + mFilename + ".");
		}
		catch (IOException ioe)
		{
			throw new MScanException("pepXML file error (I/O) in file " + mFilename + ".");
		}
		catch (NumberFormatException nfe)
		{
			throw new MScanException("pepXML file error (number format: " + nfe.getMessage() + ") in file " + mFilename + ".");
		}
		if (handler.mQueries.size() == 0)
			throw new MScanException("pepXML file error (no queries in file " + mFilename + ").");
		for (MsMsQuery query : handler.mQueries)
			maxNr = Math.max(maxNr, query.getNr());
		setQueries(handler.mQueries, maxNr);
		updateQueries();
		updateMerged();
	}
	
	/**
	 * This reader parses XML and never reads by line; it always returns null.
	 */
	@Override
	public String readLine() throws IOException
	{
		return null;
	}
	
	/* Helpers */
	
	/**
	 * Adds a declared modification: fixed ones go to the header fixed PTMs, variable ones to the
	 * header variable PTMs (whose symbols are used in the assignments PTM strings). The PTM is the
	 * known one with the same mass (within 0.01) and site, otherwise a new one named
	 * "massdiff@site".
	 */
	private void addModification(String site, double massDiff, double mass, boolean variable)
	{
		PTM ptm = null;
		PTM known = null;
		
		ptm = new PTM(String.valueOf(massDiff) + "@" + site);
		ptm.setMonoMass(massDiff);
		ptm.addSite(site, false);
		if ((known = PTMTools.translatePTM(ptm, PTMMap.getPTMsList(true), PTM_MASS_TOLERANCE)) != null)
			ptm = known;
		if (variable)
		{
			mHeader.addVariablePTM(ptm);
			mVariablePtms.add(ptm);
			mVariableMasses.add(mass);
		}
		else
			mHeader.addFixedPTM(ptm);
	}
	
	/**
	 * Symbol of the variable modification of the given site whose residue (or terminus) mass is
	 * the given one, '0' if none matches.
	 */
	private char getPTMSymbol(String site, double mass)
	{
		Character symbol = null;
		
		for (int i=0; i<mVariablePtms.size(); i++)
		{
			if (mVariablePtms.get(i).hasSite(site) && Math.abs(mVariableMasses.get(i) - mass) <= PTM_MASS_TOLERANCE &&
				(symbol = mHeader.getVariablePTMsMap().getSymbol(mVariablePtms.get(i))) != null)
				return symbol.charValue();
		}
		return '0';
	}
	
	/**
	 * Decoy proteins get the "RS" prefix expected by the decoy detection, as in the other Sequest
	 * readers: the first "rand" (or else "DECOY") is replaced, so "DECOY_P1" becomes "RS_P1".
	 */
	private MsMsProteinHit createProtein(String rawId, String description)
	{
		MsMsProteinHit protein = null;
		String id = null;
		
		id = parseProteinId(rawId);
		if (id.contains("rand"))
			id = id.replaceFirst("rand", "RS");
		else if (id.contains("DECOY"))
			id = id.replaceFirst("DECOY", "RS");
		protein = new MsMsProteinHit(id);
		if (description != null && description.length() > 0)
		{
			protein.setName(description);
			parseProteinName(protein);
		}
		return protein;
	}
	
	private static double parseDouble(String value, double defaultValue)
	{
		return (value == null || value.length() == 0) ? defaultValue : Double.parseDouble(value);
	}
	
	private static int parseInt(String value, int defaultValue)
	{
		return (value == null || value.length() == 0) ? defaultValue : Integer.parseInt(value);
	}
	
	private static char parseTerm(String aa)
	{
		// protein ends are written "-" (or "[" / "]" by some converters)
		if (aa == null || aa.length() == 0 || aa.charAt(0) == '[' || aa.charAt(0) == ']')
			return '-';
		return aa.charAt(0);
	}
	
	/**
	 * SAX handler building the queries and the header.
	 */
	private class PepXMLHandler extends DefaultHandler
	{
		private Vector<MsMsQuery> mQueries = new Vector<MsMsQuery>(300,100);
		private MsMsQuery mQuery = null;
		private MsMsAssignment mAssignment = null;
		private String mPeptide = null;
		private char[] mTerms = null;
		/** modified positions (1-based, 0 = N-term, length+1 = C-term) and their masses */
		private TreeMap<Integer, Double> mMods = null;
		private String mBaseName = null;
		private String mMassType = null;
		private boolean mInSearchSummary = false;
		private double mParentMMD = -1;
		private int mParentMMDUnit = 0;
		private double mFragmentMMD = -1;
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			String name = qName.indexOf(':') != -1 ? qName.substring(qName.indexOf(':') + 1) : qName;
			String value = null;
			
			if (name.equals("msms_run_summary"))
			{
				mRunsCount++;
				mBaseName = attributes.getValue("base_name");
				if (mBaseName != null)
				{
					if ((value = attributes.getValue("raw_data")) != null && !value.startsWith("."))
						value = "." + value;
					if (mRunsCount == 1)
						mHeader.setMsDataFile(mBaseName + (value != null ? value : ""));
				}
			}
			else if (name.equals("search_summary"))
			{
				mInSearchSummary = true;
				if ((value = attributes.getValue("precursor_mass_type")) != null)
					mMassType = value;
				if ((value = attributes.getValue("search_engine")) != null)
					mHeader.setTypeOfSearch(value);
			}
			else if (name.equals("search_database"))
			{
				if ((value = attributes.getValue("database_name")) != null || (value = attributes.getValue("local_path")) != null)
					mHeader.setDb(value);
			}
			else if (name.equals("enzymatic_search_constraint"))
			{
				if ((value = attributes.getValue("enzyme")) != null)
					mHeader.setEnzyme(value);
				mHeader.setMissedCleavages(parseInt(attributes.getValue("max_num_internal_cleavages"), -1));
			}
			else if (name.equals("sample_enzyme") && attributes.getValue("name") != null)
			{
				mHeader.setEnzyme(attributes.getValue("name"));
			}
			else if (name.equals("aminoacid_modification") && mInSearchSummary)
			{
				// only the first run declares the modifications used by the assignments
				if (mRunsCount <= 1)
					addModification(attributes.getValue("aminoacid"), parseDouble(attributes.getValue("massdiff"), 0),
						parseDouble(attributes.getValue("mass"), 0), "Y".equalsIgnoreCase(attributes.getValue("variable")));
			}
			else if (name.equals("terminal_modification") && mInSearchSummary)
			{
				if (mRunsCount <= 1)
				{
					value = attributes.getValue("terminus");
					value = (value != null && value.toLowerCase().startsWith("c")) ? "C-term" : "N-term";
					if ("Y".equalsIgnoreCase(attributes.getValue("protein_terminus")))
						value = "Protein " + value;
					addModification(value, parseDouble(attributes.getValue("massdiff"), 0),
						parseDouble(attributes.getValue("mass"), 0), "Y".equalsIgnoreCase(attributes.getValue("variable")));
				}
			}
			else if (name.equals("parameter") && mInSearchSummary)
			{
				value = attributes.getValue("name");
				if ("peptide_mass_tolerance".equals(value))
					mParentMMD = parseDouble(attributes.getValue("value"), -1);
				else if ("peptide_mass_units".equals(value))
					mParentMMDUnit = parseInt(attributes.getValue("value"), 0);
				else if ("fragment_ion_tolerance".equals(value))
					mFragmentMMD = parseDouble(attributes.getValue("value"), -1);
			}
			else if (name.equals("spectrum_query"))
			{
				startQuery(attributes);
			}
			else if (name.equals("search_hit") && mQuery != null)
			{
				startHit(attributes);
			}
			else if (name.equals("alternative_protein") && mAssignment != null)
			{
				mAssignment.addProteinHit(createProtein(attributes.getValue("protein"), attributes.getValue("protein_descr")),
					new char[] {parseTerm(attributes.getValue("peptide_prev_aa")), parseTerm(attributes.getValue("peptide_next_aa"))}, null);
			}
			else if (name.equals("modification_info") && mAssignment != null)
			{
				if ((value = attributes.getValue("mod_nterm_mass")) != null)
					mMods.put(0, Double.parseDouble(value));
				if ((value = attributes.getValue("mod_cterm_mass")) != null)
					mMods.put(mPeptide.length() + 1, Double.parseDouble(value));
			}
			else if (name.equals("mod_aminoacid_mass") && mAssignment != null)
			{
				mMods.put(parseInt(attributes.getValue("position"), 0), parseDouble(attributes.getValue("mass"), 0));
			}
			else if (name.equals("search_score") && mAssignment != null)
			{
				setScore(attributes.getValue("name"), attributes.getValue("value"));
			}
			else if (name.equals("peptideprophet_result") && mAssignment != null)
			{
				// the posterior error probability is the complement of the PeptideProphet probability
				if ((value = attributes.getValue("probability")) != null)
					mAssignment.setPEP(1.0 - Double.parseDouble(value));
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			String name = qName.indexOf(':') != -1 ? qName.substring(qName.indexOf(':') + 1) : qName;
			
			if (name.equals("search_summary"))
			{
				mInSearchSummary = false;
				if (mMassType != null)
					mHeader.setMassValues(mMassType.toLowerCase().startsWith("mono") ? "Monoisotopic" : "Average");
				if (mParentMMD >= 0)
				{
					mHeader.setParentMMD(mParentMMD);
					// Sequest peptide_mass_units: 0 amu, 1 mmu, 2 ppm
					mHeader.setParentMMDUnit(mParentMMDUnit == 2 ? "ppm" : mParentMMDUnit == 1 ? "mmu" : "Da");
				}
				if (mFragmentMMD >= 0)
				{
					mHeader.setFragmentMMD(mFragmentMMD);
					mHeader.setFragmentMMDUnit("Da");
				}
			}
			else if (name.equals("search_hit") && mAssignment != null)
			{
				endHit();
			}
			else if (name.equals("spectrum_query") && mQuery != null)
			{
				mQueries.add(mQuery);
				mQuery = null;
			}
		}
		
		/**
		 * Query from a spectrum_query element: number (index), label (spectrum), scan (start_scan),
		 * neutral mass, charge, m/z computed from them, and retention time (seconds).
		 */
		private void startQuery(Attributes attributes)
		{
			mQuery = new MsMsQuery(parseInt(attributes.getValue("index"), mQueries.size() + 1));
			if (attributes.getValue("spectrum") != null)
				mQuery.setLabel(attributes.getValue("spectrum"));
			mQuery.setScan(parseInt(attributes.getValue("start_scan"), -1));
			mQuery.setMass(parseDouble(attributes.getValue("precursor_neutral_mass"), 0));
			mQuery.setCharge(parseInt(attributes.getValue("assumed_charge"), 0));
			if (mQuery.getCharge() > 0)
				mQuery.setMz(MassTools.getMz(mQuery.getMass(), mQuery.getCharge()));
			if (attributes.getValue("retention_time_sec") != null)
				mQuery.setRtInSec(Double.parseDouble(attributes.getValue("retention_time_sec")));
			// with several runs in the file, each run is a merged sub-sample
			if (mHeader.getScanConfig().mGetMerge && mBaseName != null)
				mQuery.setSubSample(parseMergedSample("[" + mBaseName + "]"));
		}
		
		/**
		 * Assignment from a search_hit element: sequence, calculated mass, missed cleavages and
		 * first protein with its flanking residues. A hit without peptide is skipped.
		 */
		private void startHit(Attributes attributes)
		{
			if ((mPeptide = attributes.getValue("peptide")) == null || mPeptide.length() == 0)
				return;
			mAssignment = new MsMsAssignment(mPeptide, "", mHeader.getFileFormat().getDbEngine());
			mAssignment.setCalcMass(parseDouble(attributes.getValue("calc_neutral_pep_mass"), 0));
			mAssignment.setMissedCleavagesCount(parseInt(attributes.getValue("num_missed_cleavages"), 0));
			mTerms = new char[] {parseTerm(attributes.getValue("peptide_prev_aa")), parseTerm(attributes.getValue("peptide_next_aa"))};
			mMods = new TreeMap<Integer, Double>();
			if (attributes.getValue("protein") != null)
				mAssignment.addProteinHit(createProtein(attributes.getValue("protein"), attributes.getValue("protein_descr")), mTerms, null);
		}
		
		/**
		 * Score of the hit: xcorr (Sequest), hyperscore (X!Tandem) or ionscore (Mascot); deltacn
		 * is the score delta and expect the E-value.
		 */
		private void setScore(String name, String value)
		{
			if (name == null || value == null)
				return;
			name = name.toLowerCase();
			if (name.equals("xcorr") || name.equals("hyperscore") || name.equals("ionscore"))
				mAssignment.setScore(Double.parseDouble(value));
			else if (name.equals("deltacn"))
				mAssignment.setScoreDelta(Double.parseDouble(value));
			else if (name.equals("expect"))
				mAssignment.setEValue(Double.parseDouble(value));
		}
		
		/**
		 * Builds the PTM string (one symbol per residue, '0' for none; terminal modifications go on
		 * the first or last residue) and adds the assignment to the query.
		 */
		private void endHit()
		{
			StringBuffer ptms = null;
			boolean modified = false;
			char symbol = '0';
			int length = mPeptide.length();
			int position = 0;
			
			ptms = new StringBuffer(length);
			for (int i=0; i<length; i++)
				ptms.append('0');
			for (Map.Entry<Integer, Double> mod : mMods.entrySet())
			{
				position = mod.getKey();
				if (position == 0)
					symbol = getPTMSymbol("N-term", mod.getValue()) != '0' ? getPTMSymbol("N-term", mod.getValue()) :
						getPTMSymbol("Protein N-term", mod.getValue());
				else if (position == length + 1)
					symbol = getPTMSymbol("C-term", mod.getValue()) != '0' ? getPTMSymbol("C-term", mod.getValue()) :
						getPTMSymbol("Protein C-term", mod.getValue());
				else if (position >= 1 && position <= length)
					symbol = getPTMSymbol(String.valueOf(mPeptide.charAt(position - 1)), mod.getValue());
				else
					symbol = '0';
				if (symbol != '0')
				{
					position = Math.max(1, Math.min(length, position));
					ptms.setCharAt(position - 1, symbol);
					modified = true;
				}
			}
			if (modified)
				mAssignment.setPTMsString(ptms.toString());
			mQuery.addAssignment(mAssignment, true);
			mAssignment = null;
		}
	}
}
