package ixvevo.ms.mass.io;

import java.util.HashMap;

import ixvevo.io.MScanXMLFileReader;
import ixvevo.ms.mass.Element;
import ixvevo.ms.mass.Isotope;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX parser of an elements definition file:
 * <pre>
 * &lt;elements&gt;
 *   &lt;element symbol="C" name="Carbon" atomic_number="6" avge_mass="12.0107"&gt;
 *     &lt;isotope mass_number="12" mass="12.0" abundance="0.9893"/&gt;
 *     &lt;isotope mass_number="13" mass="13.0033548378" abundance="0.0107"/&gt;
 *   &lt;/element&gt;
 * &lt;/elements&gt;
 * </pre>
 * Isotopes are listed one per nominal mass from the lightest, with abundance 0 for the missing
 * ones, because isotopic distributions are built by index. The first isotope gives the
 * monoisotopic mass unless the element has a mono_mass attribute; without avge_mass the average
 * mass is the abundance-weighted mean of the isotope masses. Abundances must sum to 1 (to four
 * decimals). Each element is stored by symbol and each isotope by mass number and symbol
 * ("13C"), replacing entries of the same key.
 */
public class ElementParser extends MScanXMLFileReader
{
    private HashMap<String, Element> mElementsMap = null;
    private HashMap<String, Isotope> mIsotopesMap = null;
    private Element mCurrentElement = null;
    /**
     * Masses given by the mono_mass and avge_mass attributes of the current element (NaN when
     * absent).
     */
    private double mCurrentMonoMass = Double.NaN;
    private double mCurrentAvgMass = Double.NaN;

    /**
     * @param filename     path of the file, or resource name when fromJar is true
     * @param fromJar      true to read the resource from the class path
     * @param elementsMap  map the elements are stored into, by symbol
     * @param isotopesMap  map the isotopes are stored into, by symbol ("13C")
     */
    public ElementParser(String filename, boolean fromJar, HashMap<String, Element> elementsMap,
                         HashMap<String, Isotope> isotopesMap)
    {
        mFilename = filename;
        mFromJar = fromJar;
        mElementsMap = elementsMap;
        mIsotopesMap = isotopesMap;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        String value = null;
        Isotope isotope = null;

        mCurrentValue = "";

        if (qName.equalsIgnoreCase("element"))
        {
            if ((value = attributes.getValue("symbol")) == null || value.trim().length() == 0)
            {
                throw new SAXException("element without symbol");
            }
            mCurrentElement = new Element();
            mCurrentElement.setSymbol(value.trim());
            mCurrentElement.setName((value = attributes.getValue("name")) != null ? value : mCurrentElement.getSymbol());
            if ((value = attributes.getValue("atomic_number")) != null)
            {
                mCurrentElement.setAtomicNumber(Integer.parseInt(value.trim()));
            }
            mCurrentMonoMass = ((value = attributes.getValue("mono_mass")) != null) ? Double.parseDouble(value) : Double.NaN;
            mCurrentAvgMass = ((value = attributes.getValue("avge_mass")) != null) ? Double.parseDouble(value) : Double.NaN;
        }
        else if (qName.equalsIgnoreCase("isotope"))
        {
            if (mCurrentElement == null)
            {
                throw new SAXException("isotope outside an element");
            }
            if (attributes.getValue("mass_number") == null || attributes.getValue("mass") == null
                || attributes.getValue("abundance") == null)
            {
                throw new SAXException("isotope of " + mCurrentElement.getSymbol() + " without mass_number, mass or abundance");
            }
            isotope = new Isotope();
            isotope.setMassNumber(Integer.parseInt(attributes.getValue("mass_number").trim()));
            isotope.setSymbol(mCurrentElement.getSymbol(), isotope.getMassNumber());
            isotope.setMass(Double.parseDouble(attributes.getValue("mass")));
            isotope.setProb(Double.parseDouble(attributes.getValue("abundance")));
            mCurrentElement.addIsotope(isotope);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        Isotope isotope = null;
        double avgMass = 0.0;

        if (qName.equalsIgnoreCase("element"))
        {
            if (mCurrentElement.getIsotopesCount() == 0)
            {
                throw new SAXException("element " + mCurrentElement.getSymbol() + " without isotopes");
            }
            if (!mCurrentElement.checkIsotopeProbs())
            {
                throw new SAXException("isotope abundances of " + mCurrentElement.getSymbol() + " sum to "
                                       + mCurrentElement.getIsotopeProbs() + " instead of 1");
            }

            // monoisotopic mass and mass number: the mono_mass attribute, or the first isotope
            if (Double.isNaN(mCurrentMonoMass))
            {
                mCurrentElement.setMonoMass();
                mCurrentElement.setMassNumber(mCurrentElement.getIsotope(0).getMassNumber());
            }
            else
            {
                mCurrentElement.setMonoMass(mCurrentMonoMass);
                mCurrentElement.setMassNumber(getNearestIsotope(mCurrentMonoMass).getMassNumber());
            }

            if (Double.isNaN(mCurrentAvgMass))
            {
                for (int i = 0; i < mCurrentElement.getIsotopesCount(); i++)
                {
                    isotope = mCurrentElement.getIsotope(i);
                    avgMass += isotope.getMass() * isotope.getProb();
                }
                mCurrentElement.setAvgMass(avgMass / mCurrentElement.getIsotopeProbs());
            }
            else
            {
                mCurrentElement.setAvgMass(mCurrentAvgMass);
            }

            mElementsMap.put(mCurrentElement.getSymbol(), mCurrentElement);
            for (int i = 0; i < mCurrentElement.getIsotopesCount(); i++)
            {
                isotope = mCurrentElement.getIsotope(i);
                mIsotopesMap.put(isotope.getSymbol(), isotope);
            }
            mCurrentElement = null;
        }
    }

    /**
     * Isotope of the current element whose mass is the nearest to the given one.
     */
    private Isotope getNearestIsotope(double mass)
    {
        Isotope nearest = null;

        for (Isotope isotope : mCurrentElement.getIsotopes())
        {
            if (nearest == null || Math.abs(isotope.getMass() - mass) < Math.abs(nearest.getMass() - mass))
            {
                nearest = isotope;
            }
        }
        return nearest;
    }
}
