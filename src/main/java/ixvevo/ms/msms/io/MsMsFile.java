/*
 * Keeps a static registry of the known MS/MS search output formats, filled once by the static
 * initializer. The registry is an insertion-ordered map keyed by display name, plus a list copied
 * from it. Lookups by index read the list by position, lookups by name use the map, and lookups by
 * engine, sequence and spectra flags scan the list and compare extensions case-insensitively. The
 * class also creates the reader for a format id, and a file chooser with one filter per matching
 * format; it cannot be instantiated.
 */
package ixvevo.ms.msms.io;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ixvevo.MScanException;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader;
import ixvevo.ms.msms.dbengines.mascot.io.MascotHtmlFileReader;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;
import ixvevo.ms.msms.dbengines.mscandb.io.MScanDbOutFileReader;
import ixvevo.ms.msms.dbengines.pepatlas.io.PepAtlasHtmlFileReader;
import ixvevo.ms.msms.dbengines.proteocis.io.ProteoCisFileReader;
import ixvevo.ms.msms.dbengines.sequest.io.SequestOutFileReader;
import ixvevo.ms.msms.dbengines.sequest.io.SequestSqtFileReader;
import ixvevo.ms.msms.dbengines.xtandem.io.XTandemFileReader;
import ixvevo.ms.msparky.io.MSparkyListFileReader;
import ixvevo.ms.msparky.io.MSparkySaveFileReader;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

public final class MsMsFile {
	
	// search output files
	
	public static final int FORMAT_ANY 					= -1;
	/**
	 * Each id from 0 to 14 must equal the position at which init registers that format, because
	 * getFileFormat(int) reads the list by position; FORMAT_ANY lies outside that range and is
	 * rejected by checkFormat.
	 */
	public static final int FORMAT_MASCOT_DAT 			=  0;
	public static final int FORMAT_MASCOT_PEPXML 		=  1;
	public static final int FORMAT_MASCOT_HTML 			=  2;
	public static final int FORMAT_MASCOT_MGF 			=  3;
	public static final int FORMAT_XTANDEM_XML 			=  4;
	public static final int FORMAT_XTANDEM_PEPXML 		=  5;
	public static final int FORMAT_SEQUEST_OUT			=  6;
	public static final int FORMAT_SEQUEST_SQT			=  7;
	public static final int FORMAT_SEQUEST_PEPXML 		=  8;
	public static final int FORMAT_GENERIC_PEPXML 		=  9;
	public static final int FORMAT_PEPTIDEATLAS_HTML	= 10;
	public static final int FORMAT_MSPARKY_LIST 		= 11;
	public static final int FORMAT_MSPARKY_SAVE			= 12;
	public static final int FORMAT_PROTEOCIS 			= 13;
	public static final int FORMAT_MSCANDB_OUT 			= 14;
	
	/**
	 * Three-way filter values for getFileFormats: ANY ignores the flag, TRUE requires it and FALSE
	 * requires its absence; any other value matches no format.
	 */
	public static final int SPECTRA_ANY 	= 0;
	public static final int SPECTRA_TRUE 	= 1;
	public static final int SPECTRA_FALSE	= 2;
	
	public static final int SEQUENCES_ANY 	= 0;
	public static final int SEQUENCES_TRUE 	= 1;
	public static final int SEQUENCES_FALSE	= 2;

	/**
	 * Both are filled by init and then only read; the map's iteration order is the registration
	 * order, which the list copies.
	 */
	private static LinkedHashMap<String, MsMsFileFormat> mFileFormatsHash = null;
	private static ArrayList<MsMsFileFormat> mFileFormatsList = null;
		
	// static block
	static {
		init();
	}
	
	private MsMsFile() {
		
	}
	
	/**
	 * Engine codes follow the grouping comments: 0 Mascot, 1 X!Tandem, 2 Sequest, 3 MScanDb, 4 the
	 * generic and other formats. The last two constructor flags are hasSequences, then hasSpectra.
	 */
	private static void init(){
		
		mFileFormatsHash = new LinkedHashMap<String, MsMsFileFormat>(13);
		
		// Mascot
		mFileFormatsHash.put("Mascot DAT",   			
				new MsMsFileFormat(FORMAT_MASCOT_DAT,			0, "Mascot DAT", 		new String[]{".dat", ".datp"}, 	true, true));
		mFileFormatsHash.put("Mascot pepXML",
				new MsMsFileFormat(FORMAT_MASCOT_PEPXML, 		0, "Mascot pepXML", 	new String[]{".pepXML"}, 		true, true));
		mFileFormatsHash.put("Mascot HTML",
				new MsMsFileFormat(FORMAT_MASCOT_HTML, 			0, "Mascot HTML", 		new String[]{".htm", ".html"}, 	true, false));
		mFileFormatsHash.put("Mascot MGF",
				new MsMsFileFormat(FORMAT_MASCOT_MGF, 			0, "Mascot MGF", 	    new String[]{".mgf"}, 		   	false, true));
		// X!Tandem
		mFileFormatsHash.put("X!Tandem XML", 
				new MsMsFileFormat(FORMAT_XTANDEM_XML, 			1, "X!Tandem XML", 	new String[]{".xml"}, 			true, true));
		mFileFormatsHash.put("X!Tandem pepXML", 
				new MsMsFileFormat(FORMAT_XTANDEM_PEPXML, 		1, "X!Tandem pepXML",  new String[]{".pepXML"}, 		true, true));
		// Sequest
		mFileFormatsHash.put("Sequest OUT", 
				new MsMsFileFormat(FORMAT_SEQUEST_OUT, 			2, "Sequest OUT",   	new String[]{".out"}, 			true, false));
		mFileFormatsHash.put("Sequest SQT", 
				new MsMsFileFormat(FORMAT_SEQUEST_SQT, 			2, "Sequest SQT",   	new String[]{".sqt"}, 			true, false));
		mFileFormatsHash.put("Sequest pepXML", 
				new MsMsFileFormat(FORMAT_SEQUEST_PEPXML, 		2, "Sequest pepXML",   new String[]{".pepXML"}, 		true, true));
		// Generic
		mFileFormatsHash.put("Generic pepXML", 
				new MsMsFileFormat(FORMAT_GENERIC_PEPXML, 		4, "Generic pepXML", 	new String[]{".pepXML"}, 		true, true));
		mFileFormatsHash.put("PepAtlas HTML", 
				new MsMsFileFormat(FORMAT_PEPTIDEATLAS_HTML, 	4, "PepAtlas HTML", 	new String[]{".html"}, 			true, false));
		mFileFormatsHash.put("MSparky LIST", 
				new MsMsFileFormat(FORMAT_MSPARKY_LIST, 		4, "MSparky LIST", 	new String[]{".list"}, 			true, false));
		mFileFormatsHash.put("MSparky SAVE", 
				new MsMsFileFormat(FORMAT_MSPARKY_SAVE, 	    4, "MSparky SAVE", 	new String[]{".save"}, 			true, false));
		mFileFormatsHash.put("ProteoCis", 
				new MsMsFileFormat(FORMAT_PROTEOCIS, 			4, "ProteoCis",   	new String[]{".cis"}, 			true, false));
		// MScanDb
		mFileFormatsHash.put("MScanDb OUT", 
				new MsMsFileFormat(FORMAT_MSCANDB_OUT, 			3, "MScanDb OUT",   	new String[]{".out"}, 			true, true));
		
		// Copying the values in insertion order gives each format the list position equal to its
		// id, so adding an entry out of id order would make index lookups return the wrong format.
		mFileFormatsList = new ArrayList<MsMsFileFormat>(mFileFormatsHash.values());
	}
	
	public static boolean checkFormat(int format) {
		
		// Valid indexes run from 0 to the number of registered formats minus one, which is 0 to 14
		// with the 15 entries.
		if (format < FORMAT_MASCOT_DAT || format >= mFileFormatsHash.size())
			return false;
		
		return true;
	}
	
	public static MsMsFileFormat getFileFormat(int formatIndex) {
		
		MsMsFileFormat format = null;
		
		if (checkFormat(formatIndex))
			format = mFileFormatsList.get(formatIndex);
		
		return format;
	}
	
	public static MsMsFileFormat getFileFormat(String formatName) {
		
		MsMsFileFormat fileFormat = mFileFormatsHash.get(formatName);
		
		return fileFormat;
	}
	
	/**
	 * The extension gets a leading dot if it lacks one, so "pepxml" becomes ".pepxml" and matches
	 * ".pepXML". The break leaves only the inner loop, so the last matching format in the list
	 * wins: engine -1 with "out" matches Sequest OUT and then MScanDb OUT, and returns MScanDb
	 * OUT. Returns null when nothing matches.
	 */
	public static MsMsFileFormat getFileFormat(int dbEngine, int sequences, int spectra, String extension) {
		
		ArrayList<MsMsFileFormat> fileFormats = null;
		MsMsFileFormat format = null;
		
		String[] formatExt = null;
		
		if (!extension.startsWith("."))
			extension = "." + extension;
		
		fileFormats = MsMsFile.getFileFormats(dbEngine, sequences, spectra);
		
		for (int i = 0; i < fileFormats.size(); i++) {
			formatExt = fileFormats.get(i).getExtenstion();
			for (int j = 0; j < formatExt.length; j++) {
				if (formatExt[j].toLowerCase().equals(extension.toLowerCase())) {
					format = fileFormats.get(i);
					break;
				}
			}
		}
		
		return format;
	}
	
	/**
	 * Same search with the sequence and spectra filters set to ANY; for example, engine 2 with
	 * "pepXML" returns Sequest pepXML.
	 */
	public static MsMsFileFormat getFileFormat(int dbEngine, String extension) {
		
		ArrayList<MsMsFileFormat> fileFormats = null;
		MsMsFileFormat format = null;
		
		String[] formatExt = null;
		
		if (!extension.startsWith("."))
			extension = "." + extension;
		
		fileFormats = MsMsFile.getFileFormats(dbEngine, SEQUENCES_ANY, SPECTRA_ANY);
		
		for (int i = 0; i < fileFormats.size(); i++) {
			formatExt = fileFormats.get(i).getExtenstion();
			for (int j = 0; j < formatExt.length; j++) {
				if (formatExt[j].toLowerCase().equals(extension.toLowerCase())) {
					format = fileFormats.get(i);
					break;
				}
			}
		}
		
		return format;
	}
	
	/**
	 * Resolves the format by its name in the registry, so the returned id is that of the
	 * registered entry, or -1 when the name is unknown; a null argument throws
	 * NullPointerException.
	 */
	public static int getFileFormatId (MsMsFileFormat format) {
		
		int id = -1;
		
		if ((format = mFileFormatsHash.get(format.getName())) != null)
			id = format.getId();
		
		return id;
	}
	
	/**
	 * Example: engine 0, SEQUENCES_ANY and SPECTRA_TRUE keep Mascot DAT, Mascot pepXML and Mascot
	 * MGF, but drop Mascot HTML because it has no spectra. The result stays in registration order
	 * and is empty when nothing passes.
	 */
	public static ArrayList<MsMsFileFormat> getFileFormats (int dbEngine, int sequences, int spectra) {
		
		ArrayList<MsMsFileFormat> fileFormats = null;
		MsMsFileFormat format 			 = null;
	
		fileFormats = new ArrayList<MsMsFileFormat>();
		
		// dbEngine == -1 matches any engine
		for (int i = 0; i < mFileFormatsList.size(); i++) {
			format = mFileFormatsList.get(i);
			if ((dbEngine == -1 || format.getDbEngine() == dbEngine) &&
				(sequences == SEQUENCES_ANY || (sequences == SEQUENCES_TRUE && format.hasSequences())	|| (sequences == SEQUENCES_FALSE && !format.hasSequences())) &&
				(spectra == SPECTRA_ANY || (spectra == SPECTRA_TRUE && format.hasSpectra()) || (spectra == SPECTRA_FALSE && !format.hasSpectra())))
				fileFormats.add(format);
		}
		
		return fileFormats;
	}
	
	/**
	 * Flattens the extensions in format order and keeps duplicates, so ".pepXML" appears once for
	 * each pepXML format given.
	 */
	public static ArrayList<String> getExtensionsList(ArrayList<MsMsFileFormat> fileFormats) {
		
		String[] ext = null;
		ArrayList<String> extList = null;
		
		extList = new ArrayList<String>(fileFormats.size());
		
		for (int i = 0; i < fileFormats.size(); i++){
			ext = fileFormats.get(i).getExtenstion();
			for (int j = 0; j < ext.length; j++) 
				extList.add(ext[j]);	
		}
		
		return extList;
	}
	
	public static String[] getExtensions(ArrayList<MsMsFileFormat> fileFormats) {
		
		String[] ext = null;
		ArrayList<String> extList = null;
		
		extList = getExtensionsList(fileFormats);
		
		ext = extList.toArray(new String[extList.size()]);
		
		return ext;
	}
	
	public static MsMsFileFormat getDefaultFileFormat(int dbEngine) {

		return getFileFormat(getDefaultFileFormatIndex(dbEngine));
	}
	
	/**
	 * Engine 0 maps to Mascot DAT (0), 1 to X!Tandem XML (4), 2 to Sequest SQT (7), and any other
	 * code to Generic pepXML (9).
	 */
	public static int getDefaultFileFormatIndex(int dbEngine) {

		int defaultFormat = -1;
		
		switch (dbEngine) {
			
			case 0:
				defaultFormat = MsMsFile.FORMAT_MASCOT_DAT;
				break;
			
			case 1:
				defaultFormat = MsMsFile.FORMAT_XTANDEM_XML;
				break;
			
			case 2:
				defaultFormat = MsMsFile.FORMAT_SEQUEST_SQT;
				break;
				
			default:
				defaultFormat = MsMsFile.FORMAT_GENERIC_PEPXML;
				break;
		}
		
		return defaultFormat;
	}
	
	public static String getFormatName(int formatIndex) {

		String name = null;
		MsMsFileFormat format = getFileFormat(formatIndex);
		
		if (format == null || (name = format.getName()) == null)
			name = "Unknown format";
		
		return name;
	}
	
	/**
	 * Returns null when no format passes the filters. With addAllEntry an extra last name is
	 * appended, so engine 1 with both filters ANY gives the two X!Tandem names followed by "All
	 * <engine name> formats".
	 */
	public static String[] getFileFormatNames(int dbEngine, int sequences, int spectra, boolean addAllEntry) {
		
		String[] names								= null;
		ArrayList<MsMsFileFormat> fileFormats 		= null;
				
		fileFormats = getFileFormats(dbEngine, sequences, spectra);
		
		if (fileFormats.size() > 0) {
			
			names = new String[addAllEntry? fileFormats.size() + 1 : fileFormats.size()];
			
			for (int i = 0; i < fileFormats.size(); i++) 
				names[i] = fileFormats.get(i).getName();
			
			if (addAllEntry)
				names[fileFormats.size()] = "All " + DbEngineScoring.getDbEngineName(dbEngine) + " formats";
		}
		
		return names;
	}
	
	/**
	 * Ids outside the switch, such as FORMAT_ANY, leave the reader null.
	 */
	public static MsMsFileReader getFileReader(int formatIndex, String filename, MsMsScanConfig scanConfig) throws MScanException {
		
		MsMsFileReader reader = null;
		
		switch (formatIndex) {
			
			case FORMAT_MASCOT_DAT:
				reader = new MascotDatFileReader(filename, scanConfig);
				break;
				
			case FORMAT_MASCOT_PEPXML:
				break;
				
			case FORMAT_MASCOT_HTML:
				reader = new MascotHtmlFileReader(filename, scanConfig);
				break;
				
			case FORMAT_MASCOT_MGF:
				reader = new MascotMgfFileReader(filename, scanConfig);
				break;
				
			case FORMAT_XTANDEM_XML:
				reader = new XTandemFileReader(filename, scanConfig);
				break;
				
			case FORMAT_XTANDEM_PEPXML:
				break;
				
			case FORMAT_SEQUEST_OUT:
				reader = new SequestOutFileReader(filename, scanConfig, false);
				break;
				
			case FORMAT_SEQUEST_PEPXML:
				reader = new PepXMLFileReader(filename, scanConfig);
				break;
				
			case FORMAT_GENERIC_PEPXML:	
				break;
				
			case FORMAT_SEQUEST_SQT:	
				reader = new SequestSqtFileReader(filename, scanConfig);
				break;
				
			case FORMAT_PEPTIDEATLAS_HTML:	
				reader = new PepAtlasHtmlFileReader(filename, scanConfig);
				break;
				
			case FORMAT_MSPARKY_LIST:	
				reader = new MSparkyListFileReader(filename, scanConfig);
				break;
				
			case FORMAT_MSPARKY_SAVE:	
				reader = new MSparkySaveFileReader(filename, scanConfig);
				break;
				
			case FORMAT_PROTEOCIS:	
				reader = new ProteoCisFileReader(filename, scanConfig);
				break;
				
			case FORMAT_MSCANDB_OUT:	
				reader = new MScanDbOutFileReader(filename, scanConfig);
				break;
		}
		
		return reader;
	}
	
	public static MsMsFileReader getFileReader(MsMsFileFormat fileFormat, String filename, MsMsScanConfig scanConfig) throws MScanException {
		return getFileReader(fileFormat.getId(), filename, scanConfig);
	}
	
	/**
	 * The accept-all filter is turned off, so the user must pick one of the format filters, added
	 * one per format that passes getFileFormats.
	 */
	public static MScanJFileChooser getFileChooser(int dbEngine, int sequences, int spectra, String dir) {
		
		MScanJFileChooser fileChooser 				= new MScanJFileChooser(dir);
		ArrayList<MsMsFileFormat> fileFormats 	= null;
		MsMsFileFormat format						= null;
		
		fileChooser.setAcceptAllFileFilterUsed(false);
		
		fileFormats = MsMsFile.getFileFormats(dbEngine, sequences, spectra);
		for(int i = fileFormats.size() - 1; i >= 0; i--) {
			// The loop runs backwards, but when the leading three characters of java.version parse
			// above 1.6 the index is mirrored, so filters are added in list order. "1.8.0" gives
			// 1.8 and "17.0.2" gives 17.0, both forward; "1.6.0" gives 1.6, so filters are added
			// in reverse.
			if (Double.parseDouble(System.getProperty("java.version").substring(0, Math.min(3, System.getProperty("java.version").length()))) > 1.6)
				format = fileFormats.get(fileFormats.size() - i - 1);
			else
				format = fileFormats.get(i);
			fileChooser.addChoosableFileFilter(new MScanJFileFilter(format.getExtenstion(), format.getName(), true));
		}
		
		return fileChooser;
	}
}
