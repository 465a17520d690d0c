/*
 * SAX handler that reads enzyme regression coefficients from XML into the caller's map, keyed by
 * enzyme name. Each enzyme element starts a fresh EnzymeCoeffs, and its name, a and b children
 * fill it in. The closing enzyme tag stores the finished entry in the map.
 */
package ixvevo.ms.quantitation.sc.io;

import java.util.LinkedHashMap;

import ixvevo.MScanException;
import ixvevo.io.MScanXMLFileReader;
import ixvevo.ms.quantitation.sc.EnzymeCoeffs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser for the enyme properties XML file
 */
public final class EnzymeCoeffsParser extends MScanXMLFileReader {
	
	
	public EnzymeCoeffsParser(String filename, boolean fromJar, 
							  LinkedHashMap<String,EnzymeCoeffs> enzymeMap)	
	{
		mFilename = filename;
		mFromJar= fromJar;
		mMap = enzymeMap;
	}
	
	/**
	 * Reads the enzyme regression coefficients file
	 */
	public void readFile( ) throws MScanException {
		super.readFile(  "enzymes regression " );

	}
	
	/**
	 * overwritten
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	throws SAXException 
	{
		// Clearing the collected text on every start tag keeps each element's value apart from the
		// one before it.
		mCurrentValue = "";
		
		if (qName.equalsIgnoreCase("enzyme")) {
			mCurrentElement = new EnzymeCoeffs();			
		}
	}
	/**
	 * overwritten
	 */
	public void endElement(String uri, String localName, String qName)
	throws SAXException 
	{
		if (qName.equalsIgnoreCase("enzyme")) {
			// A repeated name replaces the earlier coefficients in the map.
			mMap.put( mCurrentElement.getName(), mCurrentElement );
		}
		else if (qName.equalsIgnoreCase("name")) {
			mCurrentElement.setName(mCurrentValue.trim());
		}
		else if (qName.equalsIgnoreCase("a")) {
			// Tag names match without regard to case, and non-numeric text makes Float.parseFloat
			// throw NumberFormatException.
			mCurrentElement.setA(Float.parseFloat( mCurrentValue.trim()));
		}
		else if (qName.equalsIgnoreCase("b")) {
			mCurrentElement.setB( Float.parseFloat( mCurrentValue.trim()));
		}
	}
	
	private LinkedHashMap<String,EnzymeCoeffs> mMap = null;
	private EnzymeCoeffs		mCurrentElement = null;
}
