/*
 * Acts as a SAX handler for a feature-normalization XML file. Each feature element starts a new
 * FeatureCoeffs, its child elements id, name, xmin, xrange, ymin and yrange set the fields, and
 * closing the feature element stores it in the caller's map under its name. Element text is read
 * from mCurrentValue, which startElement resets for every element.
 */
package ixvevo.ms.proteotypic.io;

import java.util.LinkedHashMap;

import ixvevo.MScanException;
import ixvevo.io.MScanXMLFileReader;
import ixvevo.ms.proteotypic.FeatureCoeffs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FeatureCoeffsParser extends MScanXMLFileReader {

	private LinkedHashMap<String, FeatureCoeffs> mMap = null;
	private FeatureCoeffs mCurrentElement = null;
	
	/**
	 * The map is filled in place, so the caller reads results from its own reference after
	 * readFile.
	 */
	public FeatureCoeffsParser(String filename, boolean fromJar, LinkedHashMap<String, FeatureCoeffs> map) {
		this.mFilename = filename;
		this.mFromJar = fromJar;
		this.mMap = map;
	}
	
	public void readFile() throws MScanException {
		
		// Delegates to the base reader, passing a label string.
		readFile("feature normalization ");
		
	}
	
	@Override
	public void startElement(String uri, String localName, 
			String qName, Attributes attributes) 
					throws SAXException {

		// Clearing here means each closing tag sees only the text of its own element.
		this.mCurrentValue = "";
		
		// Tag names are matched case-insensitively here and in endElement.
		if (qName.equalsIgnoreCase("feature")) {
			mCurrentElement = new FeatureCoeffs();
		}

	}

	@Override
	public void endElement(String uri, String localName,
			String qName) throws SAXException {

		/* element completed */
		if (qName.equalsIgnoreCase("feature")) {
			/* add feature to map */
			mMap.put(mCurrentElement.getName(), mCurrentElement);
		} else if (qName.equalsIgnoreCase("id")) {
			// A later child element with the same tag overwrites the earlier value. A repeated
			// feature name replaces the map entry already stored.
			mCurrentElement.setId(Integer.parseInt(mCurrentValue.trim()));
		} else if (qName.equalsIgnoreCase("name")) {
			mCurrentElement.setName(mCurrentValue.trim());
		} else if (qName.equalsIgnoreCase("xmin")) {
			// Coordinates are parsed as float and widened to double, so they carry only float
			// precision.
			mCurrentElement.setXMin(Float.parseFloat(mCurrentValue.trim()));
		} else if (qName.equalsIgnoreCase("xrange")) {
			mCurrentElement.setXRange(Float.parseFloat(mCurrentValue.trim()));
		} else if (qName.equalsIgnoreCase("ymin")) {
			mCurrentElement.setYMin(Float.parseFloat(mCurrentValue.trim()));
		} else if (qName.equalsIgnoreCase("yrange")) {
			mCurrentElement.setYRange(Float.parseFloat(mCurrentValue.trim()));
		} 

	}

}
