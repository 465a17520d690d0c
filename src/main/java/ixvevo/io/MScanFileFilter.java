/*
 * Accepts files for java.io listing by a case-insensitive name suffix, or, when no extension is
 * given, accepts only directories. Extensions are upper-cased once here, and accept upper-cases
 * each name before comparing.
 */
package ixvevo.io;

import java.io.File;
import java.io.FileFilter;

public final class MScanFileFilter implements FileFilter {

	String[] mExtensions = null;

	boolean mDirectories = false;

	public MScanFileFilter(String extension) {
		if ((extension == null) || (extension.length() == 0)) {
			mDirectories = true;
		} else {
			mExtensions = new String[1];
			mExtensions[0] = extension.toUpperCase();
			mDirectories = false;
		}
	}

	public MScanFileFilter(String[] extensions) {
		if ((extensions == null) || (extensions.length == 0)) {
			mDirectories = true;
		} else {
			mExtensions = new String[extensions.length];
			for (int i = 0; i < extensions.length; ++i) {
				// A null element throws NullPointerException here.
				mExtensions[i] = extensions[i].toUpperCase();
			}
			mDirectories = false;
		}
	}

	@Override
	public boolean accept(File file) {
		if (file != null) {
			// In extension mode only the name is tested, so a directory named "x.csv" also passes.
			if (!mDirectories) {
				for (int i = 0; i < mExtensions.length; ++i) {
					// A plain suffix test: "data.CSV" matches ".csv", and an extension given
					// without its dot, such as "csv", also matches "mycsv".
					if (file.getName().toUpperCase().endsWith(mExtensions[i])) {
						return true;
					}
				}
				return false;
			} else if (file.isDirectory()) {
				return true;
			}
		}
		return false;
	}
}
