/*
 * Builds queries from a Peptide Atlas HTML page by running the Swing HTML parser over the file
 * with a Callback that appends each parsed query to a shared vector. The callback opens spectrum
 * files relative to the page's directory, so it also gets the file name. Results are stored and
 * merged only when something was parsed, and line reading is unsupported.
 */
package ixvevo.ms.msms.dbengines.pepatlas.io;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import ixvevo.MScanException;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFile;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;

public class PepAtlasHtmlFileReader extends MsMsFileReader {

	// ===================================
	// CONSTRUCTORS
	// ===================================

	public PepAtlasHtmlFileReader(String filename, MsMsScanConfig scanConfig)
			throws MScanException {
		super(MsMsFile.getFileFormat(10),
				filename, scanConfig);
	}

	// ===================================
	// OTHER METHODS
	// ===================================

	@Override
	public void readFile() throws MScanException {

		try {

			Vector<MsMsQuery> queries = new Vector<MsMsQuery>(300, 100);

			HTMLEditorKit.ParserCallback callback = new Callback(queries, mFilename);
			Reader reader = new FileReader(mFilename);
			try {

				ParserDelegator delegator = new ParserDelegator();

				delegator.parse(reader, callback, false);
			} finally {
				// Closing in finally frees the file even when parsing throws.
				reader.close();
			}

			// With no parsed queries, setQueries and both update calls are skipped.
			if (queries != null && queries.size() != 0) {
				setQueries(queries);
				updateQueries();
				updateMerged();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new MScanException("Peptide atlas error");
		}

	}

	@Override
	public String readLine() throws IOException {

		System.out.println("PeptideAtlasHtmlReader - readLine() - " +
				"not implemented");

		return null;

	}

}
