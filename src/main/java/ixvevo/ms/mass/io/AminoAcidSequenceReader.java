package ixvevo.ms.mass.io;

import java.util.Iterator;
import java.util.Vector;

import ixvevo.io.MScanXMLFileReader;
import ixvevo.ms.mass.AminoAcidSequence;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX reader of an XML list of amino acid sequences, one per sequence element, in file order:
 * <pre>
 * &lt;sequences&gt;
 *   &lt;sequence&gt;PEPTIDE&lt;/sequence&gt;
 *   &lt;sequence&gt;SAMPLER&lt;/sequence&gt;
 * &lt;/sequences&gt;
 * </pre>
 * The text of each sequence element is trimmed; empty ones are skipped. The amino acids map must
 * be loaded, since each sequence is built from it.
 */
public class AminoAcidSequenceReader extends MScanXMLFileReader
{
    private Vector<AminoAcidSequence> mSequences = null;

    /**
     * @param filename  path of the file, or resource name when fromJar is true
     * @param fromJar   true to read the resource from the class path
     */
    public AminoAcidSequenceReader(String filename, boolean fromJar)
    {
        mFilename = filename;
        mFromJar = fromJar;
        mSequences = new Vector<AminoAcidSequence>();
    }

    /**
     * Iterator over the sequences read so far, in file order.
     */
    public Iterator<AminoAcidSequence> getSequencesIterator()
    {
        return mSequences.iterator();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        mCurrentValue = "";
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        String sequence = null;

        if (qName.equalsIgnoreCase("sequence"))
        {
            if ((sequence = mCurrentValue.trim()).length() > 0)
            {
                mSequences.add(new AminoAcidSequence(sequence));
            }
        }
    }
}
