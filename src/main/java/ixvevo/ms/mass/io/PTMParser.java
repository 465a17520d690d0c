package ixvevo.ms.mass.io;

import java.util.LinkedHashMap;

import ixvevo.io.MScanXMLFileReader;
import ixvevo.ms.mass.ElementMap;
import ixvevo.ms.mass.MassObj;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX parser of a modifications file, the format PTMWriter writes:
 * <pre>
 * &lt;modifications&gt;
 *   &lt;mod title="Phospho (ST)" full_name="Phosphorylation" record_id="21" hidden="0"&gt;
 *     &lt;composition mono_mass="79.966331" avge_mass="79.979902"&gt;
 *       &lt;element symbol="H" number="1"/&gt; ...
 *     &lt;/composition&gt;
 *     &lt;sites&gt;&lt;site symbol="S"/&gt;&lt;site symbol="T"/&gt;&lt;/sites&gt;
 *     &lt;neutral_losses&gt;
 *       &lt;neutral_loss mono_mass="-97.976896" avge_mass="-97.995181"&gt;&lt;element .../&gt;&lt;/neutral_loss&gt;
 *     &lt;/neutral_losses&gt;
 *   &lt;/mod&gt;
 * &lt;/modifications&gt;
 * </pre>
 * Element symbols are looked up in ElementMap, first among the elements and then among the
 * isotopes ("13C"). The masses of a modification are computed from its composition; the
 * mono_mass and avge_mass attributes are used only when the composition is empty. A neutral loss
 * has no masses of its own, only its composition: one with masses but no elements is refused. A
 * neutral loss is added to the precursor mass, so it carries negative counts. Each
 * modification is stored by title, replacing an entry of the same title.
 */
public class PTMParser extends MScanXMLFileReader
{
    private LinkedHashMap<String, PTM> mMap = null;
    private PTM mCurrentPtm = null;
    private NeutralLoss mCurrentNeutralLoss = null;
    /**
     * Masses of the attributes of the current composition or neutral loss (0 when absent).
     */
    private double mAttrMonoMass = 0.0;
    private double mAttrAvgMass = 0.0;
    private double mNlAttrMonoMass = 0.0;
    private double mNlAttrAvgMass = 0.0;

    /**
     * @param filename  path of the file, or resource name when fromJar is true
     * @param fromJar   true to read the resource from the class path
     * @param map       map the modifications are stored into, by title
     */
    public PTMParser(String filename, boolean fromJar, LinkedHashMap<String, PTM> map)
    {
        mFilename = filename;
        mFromJar = fromJar;
        mMap = map;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        String value = null;
        MassObj element = null;

        mCurrentValue = "";

        if (qName.equalsIgnoreCase("mod"))
        {
            if ((value = attributes.getValue("title")) == null || value.trim().length() == 0)
            {
                throw new SAXException("modification without title");
            }
            mCurrentPtm = new PTM(value.trim());
            mCurrentPtm.setFullName(attributes.getValue("full_name"));
            if ((value = attributes.getValue("record_id")) != null && value.trim().length() > 0)
            {
                mCurrentPtm.setUnimodAcc(Integer.parseInt(value.trim()));
            }
            if ((value = attributes.getValue("hidden")) != null)
            {
                mCurrentPtm.setHidden(value.trim().equals("1") || value.trim().equalsIgnoreCase("true"));
            }
            mAttrMonoMass = 0.0;
            mAttrAvgMass = 0.0;
        }
        else if (mCurrentPtm == null)
        {
            // the root element and anything outside a modification
            return;
        }
        else if (qName.equalsIgnoreCase("composition"))
        {
            mAttrMonoMass = getDouble(attributes, "mono_mass");
            mAttrAvgMass = getDouble(attributes, "avge_mass");
        }
        else if (qName.equalsIgnoreCase("neutral_loss"))
        {
            mCurrentNeutralLoss = new NeutralLoss();
            mNlAttrMonoMass = getDouble(attributes, "mono_mass");
            mNlAttrAvgMass = getDouble(attributes, "avge_mass");
        }
        else if (qName.equalsIgnoreCase("element"))
        {
            if ((value = attributes.getValue("symbol")) == null || attributes.getValue("number") == null)
            {
                throw new SAXException("element without symbol or number in modification " + mCurrentPtm.getName());
            }
            if ((element = getMassObj(value.trim())) == null)
            {
                throw new SAXException("unknown element " + value + " in modification " + mCurrentPtm.getName());
            }
            if (mCurrentNeutralLoss != null)
            {
                mCurrentNeutralLoss.addToMap(element, Double.parseDouble(attributes.getValue("number").trim()));
            }
            else
            {
                mCurrentPtm.addToComposition(element, Double.parseDouble(attributes.getValue("number").trim()));
            }
        }
        else if (qName.equalsIgnoreCase("site"))
        {
            if ((value = attributes.getValue("symbol")) == null || value.trim().length() == 0)
            {
                throw new SAXException("site without symbol in modification " + mCurrentPtm.getName());
            }
            mCurrentPtm.addSite(value.trim(), false);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        if (mCurrentPtm == null)
        {
            return;
        }

        if (qName.equalsIgnoreCase("mod"))
        {
            if (mCurrentPtm.getComposition().size() > 0)
            {
                mCurrentPtm.setMonoMass();
                mCurrentPtm.setAvgMass();
            }
            else
            {
                mCurrentPtm.setMonoMass(mAttrMonoMass);
                mCurrentPtm.setAvgMass(mAttrAvgMass);
            }
            mMap.put(mCurrentPtm.getName(), mCurrentPtm);
            mCurrentPtm = null;
        }
        else if (qName.equalsIgnoreCase("neutral_loss"))
        {
            if (mCurrentNeutralLoss.size() == 0 && (mNlAttrMonoMass != 0.0 || mNlAttrAvgMass != 0.0))
            {
                throw new SAXException("neutral loss without composition in modification " + mCurrentPtm.getName());
            }
            mCurrentPtm.addNeutralLoss(mCurrentNeutralLoss);
            mCurrentNeutralLoss = null;
        }
    }

    /**
     * Value of a numeric attribute, 0 when absent.
     */
    private static double getDouble(Attributes attributes, String name)
    {
        String value = attributes.getValue(name);

        return (value != null && value.trim().length() > 0) ? Double.parseDouble(value.trim()) : 0.0;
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
