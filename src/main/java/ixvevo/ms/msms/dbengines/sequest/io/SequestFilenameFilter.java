package ixvevo.ms.msms.dbengines.sequest.io;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Provides file filters for SEQUEST engine results (*.out).
 */

class SequestFilenameFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {
		
		// The match is case-insensitive, so ".out", ".OUT" and ".Out" are all accepted, and the
		// directory is ignored.
		if( name.toUpperCase().endsWith(".OUT"))
			return( true);
		
		return( false);
	}
}
