/*
 * Holds the user's options for exporting MS/MS queries: the output format, numeric precisions,
 * filter flags, which table columns to write and which MGF header fields to include. The FORMAT_*
 * constants index into FORMAT_STR, and FORMAT_NO_MGF_STR is the same list without the MGF entry.
 * getFileExtension and setFileFilters both switch on mFormat, so the file extension and the
 * chooser filter follow the selected format. getMgfPropertires and setMgfPropertires convert
 * fifteen of the MGF flags to and from string maps that share the same keys.
 */
package ixvevo.ms.msms.io;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.math.format.Format;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * Configuration object used to set options of a queries writer
 */
public class QueriesFileWriterConfig {

	/**
	 * The labels are in the same order as the FORMAT_* constants, so FORMAT_MGF (3) selects
	 * "Mascot Generic Format".
	 */
	public static final String[] FORMAT_STR = { "Table format", "Text format", "iTRAQ format", "Mascot Generic Format" };
	public static final String[] FORMAT_NO_MGF_STR = { "Table format", "Text format", "iTRAQ format" };

	public static final int FORMAT_TABLE = 0;
	public static final int FORMAT_TEXT = 1;
	public static final int FORMAT_ITRAQ = 2;
	public static final int FORMAT_MGF = 3;
	
	// queries
	public int[] mQueriesList = null;
	
	// format and parameters
	public int mFormat = FORMAT_TABLE;
	/**
	 * Only used when mFormat is FORMAT_TABLE, where it is passed to
	 * MScanSpreadsheetFileWriter.getExtension to choose the spreadsheet extension.
	 */
	public int mTableFormat = 0;
	public int mMassPrecision = 6;
	public int mRtPrecision = 3;
	public int mPiPrecision = 3;
	/**
	 * Built from the printf-style pattern "%.4e", which gives scientific notation with four digits
	 * after the decimal point.
	 */
	public Format mFormatter = new Format("%.4e");
	public boolean mWriteHeader = true;
	public boolean mAssignedOnly = true;
	public boolean mFirstAssignmentOnly = false;
	public boolean mMerged = false;
	public boolean mAppend = false;
	public boolean mModsPosition = true;
	public boolean mSequenceTerms = true;
	
	// table
	public boolean mTableNr = true;
	public boolean mTableFile = true;
	public boolean mTableSample = true;
	public boolean mTableExpMz = true;
	public boolean mTableCharge = true;
	public boolean mTableExpMass = true;
	public boolean mTableRt = true;
	public boolean mTableSequence = true;
	public boolean mTableProteinId = true;
	public boolean mTableProteinName = false;
	public boolean mTableMass = true;
	public boolean mTableMz = true;
	public boolean mTableRtPred = true;
	public boolean mTablePi = false;
	public boolean mTableExpPi = false;	
	
	public boolean mTableScore = true;
	public boolean mTableScoreDelta = true;
	public boolean mTableMIT = true;
	public boolean mTableMHT = true;
	public boolean mTableQValue = false;
	public boolean mTableIntensity = true;
	public boolean mTableQuality = true;
		
	public boolean mTableITraq = false;
	
	
	// MGF
	public boolean mMgfWriteFullLabel = false;
	public boolean mMgfTypeOfSearch = true;
	public boolean mMgfUser = true;
	public boolean mMgfUserMail = true;
	public boolean mMgfSearchTitle = true;
	public boolean mMgfInstrument = true;
	public boolean mMgfEnzyme = true;
	public boolean mMgfMissedCleavages = true;
	public boolean mMgfFixedMods = true;
	public boolean mMgfVariableMods = true;
	public boolean mMgfMass = true;
	public boolean mMgfParentMMD = true;
	public boolean mMgfFragmentMMD = true;
	public boolean mMgfCharge = true;
	public boolean mMgfQuantitation = true;
	public boolean mMgfReport = true;
	public boolean mMgfCorrectITraqFixed = false;
	public boolean mMgfCorrectITraqVariable = false;
	public boolean mMgfCorrectITraqC = false;

	
	/**
	 * Starts at "txt", so an mFormat outside the four constants still yields an extension. For the
	 * table format, the regex strips one leading dot from the spreadsheet writer's extension,
	 * turning ".ext" into "ext" so it can follow the "." the caller adds.
	 */
	public String getFileExtension() {
		String ext = "txt";
		
		switch (mFormat) {
		case FORMAT_TABLE: ext = MScanSpreadsheetFileWriter.getExtension(mTableFormat).replaceFirst("^\\.", ""); break;
		case FORMAT_TEXT: ext = "txt"; break;
		case FORMAT_ITRAQ: ext = "itraq"; break;
		case FORMAT_MGF: ext = "mgf"; break;		
		}
		
		return ext;
	}
	
	/**
	 * A LinkedHashMap keeps the keys in the order they are put, so callers iterate them as listed
	 * here. Each flag becomes the string "true" or "false".
	 */
	public LinkedHashMap<String, String> getMgfPropertires() {
		LinkedHashMap<String, String> p = null;
		
		p = new LinkedHashMap<String, String>();
		
		p.put("Type of search", mMgfTypeOfSearch ? "true" : "false");
		p.put("User", mMgfUser ? "true" : "false");
		p.put("User mail", mMgfUserMail ? "true" : "false");
		p.put("Search title", mMgfSearchTitle ? "true" : "false");
		p.put("Instrument", mMgfInstrument ? "true" : "false");
		p.put("Enzyme", mMgfEnzyme ? "true" : "false");
		p.put("Missed cleavages", mMgfMissedCleavages ? "true" : "false");
		p.put("Fixed mods", mMgfFixedMods ? "true" : "false");
		p.put("Variable mods", mMgfVariableMods ? "true" : "false");
		p.put("Mass values", mMgfMass ? "true" : "false");
		p.put("Parent MMD", mMgfParentMMD ? "true" : "false");
		p.put("Fragment MMD", mMgfFragmentMMD ? "true" : "false");
		p.put("Charge", mMgfCharge ? "true" : "false");
		p.put("Quantitation", mMgfQuantitation ? "true" : "false");
		p.put("Report type", mMgfReport ? "true" : "false");
		
		return p;	
	}
	
	/**
	 * A null map leaves every flag unchanged. Otherwise all fifteen keys must be present: a
	 * missing key makes get return null, and the equals call then throws NullPointerException. Any
	 * value other than exactly "true", including "TRUE", clears the flag. A LinkedHashMap from
	 * getMgfPropertires can be passed straight back, because it is a HashMap.
	 */
	public void setMgfPropertires(HashMap<String, String> p) {

		if (p != null) {
			mMgfTypeOfSearch = p.get("Type of search").equals("true");
			mMgfUser = p.get("User").equals("true");
			mMgfUserMail = p.get("User mail").equals("true");
			mMgfSearchTitle = p.get("Search title").equals("true");
			mMgfInstrument = p.get("Instrument").equals("true");
			mMgfEnzyme = p.get("Enzyme").equals("true");
			mMgfMissedCleavages = p.get("Missed cleavages").equals("true");
			mMgfFixedMods = p.get("Fixed mods").equals("true");
			mMgfVariableMods = p.get("Variable mods").equals("true");
			mMgfMass = p.get("Mass values").equals("true");
			mMgfParentMMD = p.get("Parent MMD").equals("true");
			mMgfFragmentMMD = p.get("Fragment MMD").equals("true");
			mMgfCharge = p.get("Charge").equals("true");
			mMgfQuantitation = p.get("Quantitation").equals("true");
			mMgfReport = p.get("Report type").equals("true");
		}
	}
	
	/**
	 * For the table format, the chooser receives every spreadsheet filter and its append option is
	 * turned off. Each other format installs a single filter with a dot-prefixed extension that
	 * matches getFileExtension. An unknown mFormat leaves the chooser untouched.
	 */
	public static void setFileFilters(MScanJFileChooser fc, QueriesFileWriterConfig config) {
		
		switch (config.mFormat) {
		case QueriesFileWriterConfig.FORMAT_TABLE:
			fc.setFileFilters(MScanSpreadsheetFileWriter.getFileFormats(true));
			fc.setAppendOption(false);
			break;
		case QueriesFileWriterConfig.FORMAT_TEXT:
			fc.setFileFilter(new MScanJFileFilter(
					".txt",
					"Text file (*.txt)",
					true));
			break;
		case QueriesFileWriterConfig.FORMAT_ITRAQ:
			fc.setFileFilter(new MScanJFileFilter(
					".itraq",
					"iTRAQ file (*.itraq)",
					true));
			break;
		case QueriesFileWriterConfig.FORMAT_MGF:
			fc.setFileFilter(new MScanJFileFilter(
					".mgf",
					"MGF file (*.mgf)",
					true));
			break;
		}
	}
}
