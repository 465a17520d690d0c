/*
 * Adds an mzXML file name and a scan number to the base query; both are plain fields whose setters
 * store values unchecked.
 */
package ixvevo.ms.msms.dbengines.pepatlas;

import ixvevo.ms.msms.MsMsQuery;

public class PepAtlasQuery extends MsMsQuery {

	private String mzXmlFileName;
	private int scanNumber;

	public PepAtlasQuery(int nr) {
		super(nr);
	}

	public String getMzXmlFileName() {
		return this.mzXmlFileName;
	}

	public void setMzXmlFileName(String mzXmlFileName) {
		this.mzXmlFileName = mzXmlFileName;
	}

	public int getScanNumber() {
		return this.scanNumber;
	}

	public void setScanNumber(int scanNumber) {
		this.scanNumber = scanNumber;
	}

}
