/*
 * For each sample of an experiment, rereads its Mascot .dat file with every assignment and the
 * spectra but no proteins, copies each spectrum onto the matching stored query, and compares
 * assignments by PTM string to swap in a replacement. A sample whose file fails to read is
 * reported on standard output and skipped; every other sample gets its query array written back
 * with setQueries.
 */
package apps.mascotscan;

import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;

public class PTMScanFrame {
	
	
	private void rescorePTMs (final Experiment experiment) {
				
		Sample[] samples = null;	// campioni
		MsMsQuery[] queries = null;	// query del campione
		MsMsQuery[] datQueries = null;	// query lette dal file .dat
		MsMsQuery query = null;
		MsMsAssignment assignment = null;
		MsMsAssignment newAssignment = null;
		Vector<MsMsPeptideHit> peptidesList = null;	// peptidi
		MascotDatFileReader datFile = null;	// lettore file .dat
		MsMsScanConfig scanConfig = null;	// opzioni lettura .dat
		
		samples = experiment.getSamples ();
		for (int i = 0; i < samples.length; i++) {

			// Reading the .dat file
			// ==================================================================

			scanConfig = new MsMsScanConfig ();
			
			// All assignments, not just the first, and the spectra are needed; protein data is not
			// used here.
			scanConfig.mOnlyFirstAssignment = false;
			scanConfig.mReadProteins = false;
			scanConfig.mReadSpectra = true;
			
			try {
				
				System.out.println ("Reading queries...");
				datFile = new MascotDatFileReader (samples[i].getHeader ().getFileName (), scanConfig);
				datFile.readFile ();
				datQueries = datFile.getQueries ();
				
			} catch (MScanException mse) {
				
				System.out.println (mse.toString ());
				// Skipping here keeps datQueries from the previous sample from being paired with
				// this one's queries.
				continue;
				
			}	// end catch
			
			queries = samples[i].getQueries (false);
			for (int j = 0; j < queries.length; j++) {

				// Stored query j is paired with the .dat query at the same index j, so both arrays
				// must be in the same order and datQueries at least as long; null queries and
				// those whose first assignment is NA are left alone.
				if (queries[j] != null && !queries[j].getAssignment (0).isNA ()) {

					// attribuisco gli spettri
					queries[j].setSpectrum (datQueries[j].getSpectrum ());

					for (int k = 0; k < queries[j].getAssignmentsCount (); k++) {
						
						assignment = queries[j].getAssignment (k);
						// Position k is replaced only when newAssignment is set and its PTM string
						// differs; each change prints the sequence, the old PTMs and the new PTMs.
						if (newAssignment != null && !assignment.getPTMsString ().equals (newAssignment.getPTMsString ())) {
							
							System.out.println ("changed");
							System.out.println (assignment.getSequence ());
							System.out.println (assignment.getPTMsString ());
							System.out.println (newAssignment.getPTMsString ());
							queries[j].getAssignmentsList ().set (k, newAssignment);
						
						}	// end if
						
					}	// end for (k)

				}	// end if

			}	// end for (j)

			samples[i].setQueries (queries, true);
		    
		}	// end for (i)

	}	// rescorePTMs

}
