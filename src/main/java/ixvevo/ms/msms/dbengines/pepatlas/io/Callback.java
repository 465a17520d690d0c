package ixvevo.ms.msms.dbengines.pepatlas.io;

import java.io.File;
import java.util.Vector;

import javax.swing.text.html.HTMLEditorKit;

import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

import org.systemsbiology.jrap.stax.MSXMLParser;
import org.systemsbiology.jrap.stax.Scan;
import org.systemsbiology.jrap.stax.ScanHeader;

/**
 * Reads the text of the HTML page as one flat stream of whitespace-separated tokens, 14 per
 * record. Each complete record becomes one query.
 */
class Callback extends HTMLEditorKit.ParserCallback {

	// ===================================
	// MEMBERS
	// ===================================

	// no of current element for current scan
	private int elementIndex = 0;
	// flag indicating whether or not scans are started to be read
	private boolean started = false;
	private Vector<MsMsQuery> queries;
	private MsMsQuery currentQuery;
	private MsMsAssignment currentAssignment;
	private String fileDir;

	// ===================================
	// CONSTRUCTORS
	// ===================================

	public Callback(Vector<MsMsQuery> queries, String filename) {
		this.queries = queries;
		File f = new File(filename);
		// mzXML files named in the table are looked up in the same directory as the HTML file.
		fileDir = f.getParent() == null ? "" : f.getParent() + File.separator;
	}

	// ===================================
	// OTHER METHODS
	// ===================================

	@Override
	public void handleText(char[] data, int pos) {
		String[] tab = (new String(data)).trim().split("[ \t]+");
		// Trimming whitespace-only text and splitting it yields one empty token, so that text is
		// skipped.
		if (tab.length == 0 || (tab.length == 1 && tab[0].equals("")))
			return;
		// if first element of current line is 1, then
		// the pep atlas data includes scans
		if (tab[0].equals("1"))
			started = true;
		// Tokens before the first "1" are page text, not records. Once set, the flag stays set.
		if (!started)
			return;
		for (int i = 0; i < tab.length; i++) {
			// elementIndex is kept across calls, so a record may be split over several text
			// chunks. Only positions 0, 1, 4, 5, 9 and 11 are read; the rest are counted and
			// skipped.
			switch (elementIndex) {
			case 0:
				// new query element
				currentQuery = new MsMsQuery(Integer.parseInt(tab[i]));
				break;
			case 1:
				// get spectrum file name
				File f = new File(tab[i]);
				// get scan number
				String[] fnameTab = f.getName().split("\\.");
				// get file name for file
				String mzXMLName = fnameTab[0] + ".mzXML";
				// Text before the first dot names the mzXML file and the second part is the scan
				// number. For example, "run1.2345.2345.2" gives "run1.mzXML" and scan 2345.
				String scanNumber = fnameTab[1];
				// new assignment
				currentAssignment = new MsMsAssignment("", "", 4);

				// Open up myParser
				String mzXMLPath = fileDir + mzXMLName;
				// A parser is opened for every record, even when several records point to the same
				// file.
				MSXMLParser myParser = new MSXMLParser(mzXMLPath);

				// Rap pulls up the spectrum with the given scan number from this mzXML.
				Scan myScan = myParser.rap(Integer.parseInt(scanNumber));
				ScanHeader header = myScan.getHeader();

				MsMsSpectrum spectrum = new MsMsSpectrum();
				// Row 0 holds the m/z values and row 1 the intensities. Intensities are narrowed
				// to float for the spectrum.
				double[] mz = myScan.getMassIntensityList()[0];
				float[] intensity = new float[mz.length];
				for (int inten = 0; inten < intensity.length; inten++) {
					intensity[inten] = (float) myScan.getMassIntensityList()[1][inten];
				}
				spectrum.setPeaks(mz, intensity);
				currentQuery.setSpectrum(spectrum);

				currentQuery.setCharge(header.getPrecursorCharge());
				currentQuery.setPrecursorIntensity(header.getPrecursorIntensity());
				currentQuery.setRtInSec((float) header.getDoubleRetentionTime());
				currentQuery.setMz(header.getPrecursorMz());
				break;
			case 4:
				// get sequest score
				currentAssignment.setSequestScore(Double
						.parseDouble(tab[i]));
				break;
			case 5:
				currentAssignment.setSequestScoreDelta(Double
						.parseDouble(tab[i]));
				break;
			case 9:
				// get protein
				String proteinID = tab[i];
				// Only the first "DECOY" in the id is replaced with "RS".
				boolean decoy = proteinID.contains("DECOY");
				if (decoy)
					proteinID = proteinID.replaceFirst("DECOY", "RS");
				MsMsProteinHit protein = new MsMsProteinHit(proteinID);
				protein.setName("");
				currentAssignment.addProteinHit(protein, null, null);
				break;
			case 11:
				// get sequence
				currentAssignment.setSequence(tab[i]);
				// Position 11 completes the record. A record cut short before it is never added to
				// the list.
				currentQuery.addAssignment(currentAssignment, true);
				queries.add(currentQuery);
				break;
			}
			elementIndex++;
			// Records are assumed to be exactly 14 tokens long. A row of any other length shifts
			// every later record.
			if (elementIndex == 14)
				elementIndex = 0;
		}
	}

}
