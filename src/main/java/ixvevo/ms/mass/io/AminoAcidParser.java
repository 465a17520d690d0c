package ixvevo.ms.mass.io;

import java.util.HashMap;

import ixvevo.io.MScanXMLFileReader;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.ElementMap;
import ixvevo.ms.mass.MassObj;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX parser of an amino acids definition file:
 * <pre>
 * &lt;aminoacids&gt;
 *   &lt;aminoacid symbol="A" short_name="Ala" name="Alanine"&gt;
 *     &lt;element symbol="C" number="3"/&gt;
 *     ...
 *   &lt;/aminoacid&gt;
 * &lt;/aminoacids&gt;
 * </pre>
 * The composition is that of the residue (the amino acid less one water); the termini are the
 * entries "N-term" and "C-term". Element symbols are looked up in ElementMap, first among the
 * elements and then among the isotopes ("13C"), so the elements map must be loaded first; counts
 * may be fractional (averagine). Masses are computed from the composition. Each amino acid is
 * stored by symbol and by short name, replacing entries of the same key.
 */
public class AminoAcidParser extends MScanXMLFileReader
{
    private HashMap<String, AminoAcid> mSymbolMap = null;
    private HashMap<String, AminoAcid> mShortNameMap = null;
    private AminoAcid mCurrentAminoAcid = null;

    /**
     * @param filename      path of the file, or resource name when fromJar is true
     * @param fromJar       true to read the resource from the class path
     * @param symbolMap     map the amino acids are stored into, by symbol
     * @param shortNameMap  map the amino acids are stored into, by short name
     */
    public AminoAcidParser(String filename, boolean fromJar, HashMap<String, AminoAcid> symbolMap,
                           HashMap<String, AminoAcid> shortNameMap)
    {
        mFilename = filename;
        mFromJar = fromJar;
        mSymbolMap = symbolMap;
        mShortNameMap = shortNameMap;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        String symbol = null;
        String value = null;
        MassObj element = null;

        mCurrentValue = "";

        if (qName.equalsIgnoreCase("aminoacid"))
        {
            if ((symbol = attributes.getValue("symbol")) == null || symbol.trim().length() == 0)
            {
                throw new SAXException("amino acid without symbol");
            }
            symbol = symbol.trim();
            mCurrentAminoAcid = new AminoAcid();
            mCurrentAminoAcid.setSymbol(symbol);
            mCurrentAminoAcid.setShortName((value = attributes.getValue("short_name")) != null ? value.trim() : symbol);
            mCurrentAminoAcid.setName((value = attributes.getValue("name")) != null ? value.trim() : symbol);
        }
        else if (qName.equalsIgnoreCase("element"))
        {
            if (mCurrentAminoAcid == null)
            {
                throw new SAXException("element outside an amino acid");
            }
            if ((symbol = attributes.getValue("symbol")) == null || (value = attributes.getValue("number")) == null)
            {
                throw new SAXException("element of " + mCurrentAminoAcid.getSymbol() + " without symbol or number");
            }
            if ((element = getMassObj(symbol.trim())) == null)
            {
                throw new SAXException("unknown element " + symbol + " in amino acid " + mCurrentAminoAcid.getSymbol());
            }
            mCurrentAminoAcid.addToComposition(element, Double.parseDouble(value.trim()));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        if (qName.equalsIgnoreCase("aminoacid"))
        {
            mCurrentAminoAcid.setMonoMass();
            mCurrentAminoAcid.setAvgMass();
            mSymbolMap.put(mCurrentAminoAcid.getSymbol(), mCurrentAminoAcid);
            mShortNameMap.put(mCurrentAminoAcid.getShortName(), mCurrentAminoAcid);
            mCurrentAminoAcid = null;
        }
    }

    /**
     * Element, or else isotope, of the given symbol; null if neither is known.
     */
    private static MassObj getMassObj(String symbol)
    {
        MassObj massObj = null;

        if ((massObj = ElementMap.getElement(symbol)) == null)
        {
            massObj = ElementMap.getIsotope(symbol);
        }
        return massObj;
    }
}
