package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.MScanException;
import ixvevo.io.MScanXMLFileReader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Program-wide registry of enzymes keyed by name, kept in file order. It is filled from an XML
 * enzymes file:
 * <pre>
 * &lt;enzymes&gt;
 *   &lt;enzyme&gt;
 *     &lt;name&gt;Trypsin&lt;/name&gt;
 *     &lt;cleavage_after&gt;KR&lt;/cleavage_after&gt;
 *     &lt;cleavage_before/&gt;
 *     &lt;restriction_after/&gt;
 *     &lt;restriction_before&gt;P&lt;/restriction_before&gt;
 *     &lt;semispecific&gt;false&lt;/semispecific&gt;
 *     &lt;cleavage_abundance&gt;0.108&lt;/cleavage_abundance&gt;
 *   &lt;/enzyme&gt;
 * &lt;/enzymes&gt;
 * </pre>
 * A "None" enzyme (no cleavage sites) is always present after a load. The private constructor
 * leaves only the static methods in use.
 */
public class EnzymeMap implements Serializable
{
    private static final long serialVersionUID = -2583140977702651042L;

    public static final String DEFAULT_ENZYMES_HOME = "ixvevo/ms/mass/";
    public static final String DEFAULT_ENZYMES_FILE = "enzymes.xml";
    private static final String NONE = "None";

    /**
     * Stays null until initMap or updateMap runs.
     */
    private static LinkedHashMap<String, Enzyme> mMap = null;

    private EnzymeMap()
    {
    }

    /**
     * Loads the enzymes of the given file (null for the default resource) into an empty map.
     */
    public static void initMap(String filename) throws MScanException
    {
        mMap = null;
        updateMap(filename);
    }

    public static void initMap() throws MScanException
    {
        initMap(null);
    }

    /**
     * Adds the enzymes of the given file (null for the default resource) to the map; an enzyme of
     * a name already present replaces it in place. Entries read before a failure stay.
     */
    public static void updateMap(String filename) throws MScanException
    {
        EnzymeParser parser = null;

        try
        {
            if (mMap == null)
            {
                mMap = new LinkedHashMap<String, Enzyme>();
            }
            if (filename == null)
            {
                parser = new EnzymeParser(DEFAULT_ENZYMES_HOME + DEFAULT_ENZYMES_FILE, true, mMap);
            }
            else
            {
                parser = new EnzymeParser(filename, false, mMap);
            }
            parser.readFile("enzymes ");
        }
        catch (Exception e)
        {
            throw new MScanException(e.getMessage());
        }
        finally
        {
            if (mMap.get(NONE) == null)
            {
                mMap.put(NONE, new Enzyme(NONE, "", "", "", "", false));
            }
        }
    }

    /**
     * Enzyme of the given name (exact match), or null if unknown or the map is not loaded.
     */
    public static Enzyme getEnzyme(String name)
    {
        if (mMap == null || name == null)
        {
            return null;
        }
        return mMap.get(name);
    }

    /**
     * Enzyme names in map order (the default file lists Trypsin first).
     *
     * @param withNone true to include "None"
     */
    public static String[] getNames(boolean withNone)
    {
        Vector<String> names = new Vector<String>();

        if (mMap != null)
        {
            for (String name : mMap.keySet())
            {
                if (withNone || !name.equals(NONE))
                {
                    names.add(name);
                }
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * SAX parser of an enzymes file; each enzyme is stored at its closing tag.
     */
    private static final class EnzymeParser extends MScanXMLFileReader
    {
        private LinkedHashMap<String, Enzyme> mEnzymesMap = null;
        private String mName = null;
        private String mCleavageAfter = null;
        private String mCleavageBefore = null;
        private String mRestrictionAfter = null;
        private String mRestrictionBefore = null;
        private boolean mSemispecific = false;
        private double mCleavageAbundance = 0.0;

        EnzymeParser(String filename, boolean fromJar, LinkedHashMap<String, Enzyme> map)
        {
            mFilename = filename;
            mFromJar = fromJar;
            mEnzymesMap = map;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException
        {
            mCurrentValue = "";

            if (qName.equalsIgnoreCase("enzyme"))
            {
                mName = null;
                mCleavageAfter = "";
                mCleavageBefore = "";
                mRestrictionAfter = "";
                mRestrictionBefore = "";
                mSemispecific = false;
                mCleavageAbundance = 0.0;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            Enzyme enzyme = null;
            String value = mCurrentValue.trim().toUpperCase();

            if (qName.equalsIgnoreCase("enzyme"))
            {
                if (mName == null || mName.length() == 0)
                {
                    throw new SAXException("enzyme without name");
                }
                enzyme = new Enzyme(mName, mCleavageAfter, mCleavageBefore, mRestrictionAfter, mRestrictionBefore,
                                    mSemispecific);
                enzyme.setCleavageAbundance(mCleavageAbundance);
                mEnzymesMap.put(mName, enzyme);
            }
            else if (qName.equalsIgnoreCase("name"))
            {
                mName = mCurrentValue.trim();
            }
            else if (qName.equalsIgnoreCase("cleavage_after"))
            {
                mCleavageAfter = value;
            }
            else if (qName.equalsIgnoreCase("cleavage_before"))
            {
                mCleavageBefore = value;
            }
            else if (qName.equalsIgnoreCase("restriction_after"))
            {
                mRestrictionAfter = value;
            }
            else if (qName.equalsIgnoreCase("restriction_before"))
            {
                mRestrictionBefore = value;
            }
            else if (qName.equalsIgnoreCase("semispecific"))
            {
                mSemispecific = value.equals("TRUE") || value.equals("1");
            }
            else if (qName.equalsIgnoreCase("cleavage_abundance"))
            {
                mCleavageAbundance = Double.parseDouble(value);
            }
        }
    }
}
