// A replacement in stubs/ for the unserved package de.proteinms.xtandemparser, written from its
// callers in this project (X!Tandem result reading: ixvevo/ms/msms/dbengines/xtandem/io/XTandemFileReader).
package de.proteinms.xtandemparser.xtandem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An X!Tandem output file (bioml XML), read whole by a SAX parser when constructed.
 * <p>
 * Read are: every group of type "model" (one spectrum: id, mh, z, rt, sumI) with its proteins
 * (id, label, sumI), their peptide domains (id, start, end, mh, expect, hyperscore, nextscore,
 * missed_cleavages, pre, post, seq) and the modified residues of the domains (aa: type, at,
 * modified); the "fragment ion mass spectrum" support group of every spectrum (Description note
 * and the GAML Xdata/Ydata values); the notes of the "input parameters" group.
 */
public class XTandemFile
{
    private ArrayList<Spectrum> mSpectra = new ArrayList<Spectrum>();
    private PeptideMap mPeptideMap = new PeptideMap();
    private ProteinMap mProteinMap = new ProteinMap();
    private ModificationMap mModificationMap = new ModificationMap();
    private InputParams mInputParams = new InputParams();
    private HashMap<Integer, SupportData> mSupportData = new HashMap<Integer, SupportData>();

    /**
     * Parses the file.
     *
     * @throws SAXException when the file cannot be read or is not a well-formed X!Tandem result
     * @throws ParserConfigurationException when no XML parser is available
     */
    public XTandemFile(String fileName) throws SAXException, ParserConfigurationException
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();

        factory.setNamespaceAware(false);
        factory.setValidating(false);
        try
        {
            factory.newSAXParser().parse(new File(fileName), new Handler());
        }
        catch (IOException ioe)
        {
            throw new SAXException("Cannot read X!Tandem file " + fileName + ": " + ioe.getMessage(), ioe);
        }
        addFixedModifications();
    }

    /**
     * @return the spectra in file order
     */
    public ArrayList<Spectrum> getSpectraList()
    {
        return mSpectra;
    }

    public PeptideMap getPeptideMap()
    {
        return mPeptideMap;
    }

    public ProteinMap getProteinMap()
    {
        return mProteinMap;
    }

    public ModificationMap getModificationMap()
    {
        return mModificationMap;
    }

    public InputParams getInputParameters()
    {
        return mInputParams;
    }

    /**
     * @return the support data of the spectrum of that number; empty (no description, no values)
     * when the file holds none
     */
    public SupportData getSupportData(int spectrumNumber)
    {
        SupportData data = mSupportData.get(spectrumNumber);

        return (data == null) ? new SupportData() : data;
    }

    // fixed modifications from the "residue, modification mass" parameters: "mass@residue,..."
    private void addFixedModifications()
    {
        int index = -1;

        for (String label : new String[] {"residue, modification mass", "residue, modification mass 1",
                                          "residue, modification mass 2", "residue, modification mass 3"})
        {
            String value = mInputParams.getRawValue(label);
            if (value == null)
            {
                continue;
            }
            for (String entry : value.split(","))
            {
                entry = entry.trim();
                if ((index = entry.indexOf('@')) <= 0)
                {
                    continue;
                }
                try
                {
                    mModificationMap.addFixed(new ResidueModification(entry, Double.parseDouble(entry.substring(0, index)),
                                              entry.substring(index + 1), entry.substring(index + 1)));
                }
                catch (NumberFormatException nfe)
                {
                    // not a modification (X!Tandem writes "None" for none)
                }
            }
        }
    }

    /**
     * Builds the objects while the parser walks the file.
     */
    private final class Handler extends DefaultHandler
    {
        /** Kind of every open group: "model", "spectrum", "parameters" or "other" */
        private Deque<String> mGroups = new ArrayDeque<String>();
        private Spectrum mSpectrum = null;
        private SupportData mSupport = null;
        private String mProteinKey = null;
        private Peptide mPeptide = null;
        private String mDomainKey = null;
        private HashSet<String> mDomainKeys = new HashSet<String>();
        private String mNoteLabel = null;
        private boolean mInXData = false;
        private boolean mInYData = false;
        private StringBuilder mText = null;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            String name = qName.substring(qName.indexOf(':') + 1);

            switch (name)
            {
            case "group":
                startGroup(attributes);
                break;
            case "protein":
                if (mSpectrum != null)
                {
                    mProteinKey = attributes.getValue("id");
                    mProteinMap.put(mProteinKey, new Protein(attributes.getValue("label"),
                                                             number(attributes, "sumI")));
                }
                break;
            case "peptide":
                if (mSpectrum != null)
                {
                    mPeptide = new Peptide();
                    mPeptideMap.add(mSpectrum.getSpectrumNumber(), mPeptide);
                }
                break;
            case "domain":
                if (mPeptide != null)
                {
                    startDomain(attributes);
                }
                break;
            case "aa":
                if (mDomainKey != null && attributes.getValue("modified") != null)
                {
                    mModificationMap.addDomainModification(mDomainKey, new ResidueModification(
                        attributes.getValue("modified").trim() + "@" + attributes.getValue("type"),
                        number(attributes, "modified"), attributes.getValue("at"), attributes.getValue("type")));
                }
                break;
            case "note":
                if ("spectrum".equals(mGroups.peek()) || "parameters".equals(mGroups.peek()))
                {
                    mNoteLabel = attributes.getValue("label");
                    mText = new StringBuilder();
                }
                break;
            case "Xdata":
                mInXData = "spectrum".equals(mGroups.peek());
                break;
            case "Ydata":
                mInYData = "spectrum".equals(mGroups.peek());
                break;
            case "values":
                if (mInXData || mInYData)
                {
                    mText = new StringBuilder();
                }
                break;
            default:
                break;
            }
        }

        @Override
        public void characters(char[] ch, int start, int length)
        {
            if (mText != null)
            {
                mText.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            String name = qName.substring(qName.indexOf(':') + 1);

            switch (name)
            {
            case "group":
                if ("model".equals(mGroups.pop()))
                {
                    mSpectrum = null;
                }
                break;
            case "protein":
                mProteinKey = null;
                break;
            case "peptide":
                mPeptide = null;
                break;
            case "domain":
                mDomainKey = null;
                break;
            case "note":
                if (mText != null)
                {
                    if ("parameters".equals(mGroups.peek()) && mNoteLabel != null)
                    {
                        mInputParams.put(mNoteLabel, mText.toString());
                    }
                    else if ("spectrum".equals(mGroups.peek()) && "Description".equalsIgnoreCase(mNoteLabel))
                    {
                        mSupport.setFragIonSpectrumDescription(mText.toString().trim());
                    }
                    mText = null;
                }
                break;
            case "Xdata":
                mInXData = false;
                break;
            case "Ydata":
                mInYData = false;
                break;
            case "values":
                if (mText != null)
                {
                    if (mInXData)
                    {
                        mSupport.setXValues(values(mText.toString()));
                    }
                    else
                    {
                        mSupport.setYValues(values(mText.toString()));
                    }
                    mText = null;
                }
                break;
            default:
                break;
            }
        }

        // opens a group and notes its kind
        private void startGroup(Attributes attributes) throws SAXException
        {
            String type = attributes.getValue("type");
            String label = attributes.getValue("label");

            if ("model".equals(type))
            {
                mSpectrum = new Spectrum((int)number(attributes, "id"), mSpectra.size() + 1, number(attributes, "mh"),
                                         (int)number(attributes, "z"), number(attributes, "sumI"),
                                         attributes.getValue("rt"));
                mSpectra.add(mSpectrum);
                mGroups.push("model");
            }
            else if ("support".equals(type) && mSpectrum != null && "fragment ion mass spectrum".equals(label))
            {
                mSupport = new SupportData();
                mSupportData.put(mSpectrum.getSpectrumNumber(), mSupport);
                mGroups.push("spectrum");
            }
            else if ("parameters".equals(type) && "input parameters".equals(label))
            {
                mGroups.push("parameters");
            }
            else
            {
                mGroups.push("other");
            }
        }

        // reads a domain and files it under its peptide
        private void startDomain(Attributes attributes) throws SAXException
        {
            String key = attributes.getValue("id");

            // keys must be unique: a repeated id gets a suffix
            for (int i = 2; mDomainKeys.contains(key); i++)
            {
                key = attributes.getValue("id") + "#" + i;
            }
            mDomainKeys.add(key);
            mDomainKey = key;
            mPeptide.addDomain(new Domain(key, mProteinKey, (int)number(attributes, "start"), (int)number(attributes, "end"),
                                          number(attributes, "mh"), number(attributes, "expect"),
                                          number(attributes, "hyperscore"), number(attributes, "nextscore"),
                                          (int)number(attributes, "missed_cleavages"), attributes.getValue("pre"),
                                          attributes.getValue("post"), attributes.getValue("seq")));
        }

        // a numeric attribute, 0 when absent or empty
        private double number(Attributes attributes, String name) throws SAXException
        {
            String value = attributes.getValue(name);

            if (value == null || value.trim().length() == 0)
            {
                return 0.0;
            }
            try
            {
                return Double.parseDouble(value.trim());
            }
            catch (NumberFormatException nfe)
            {
                throw new SAXException("Attribute " + name + " is not a number: " + value);
            }
        }

        // whitespace-separated numbers
        private ArrayList<Double> values(String text) throws SAXException
        {
            ArrayList<Double> values = new ArrayList<Double>();

            try
            {
                for (String value : text.trim().split("\\s+"))
                {
                    if (value.length() > 0)
                    {
                        values.add(Double.parseDouble(value));
                    }
                }
            }
            catch (NumberFormatException nfe)
            {
                throw new SAXException("Spectrum value is not a number: " + nfe.getMessage());
            }

            return values;
        }
    }
}
