package ixvevo.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ixvevo.MScanException;
import ixvevo.system.MScanSystemTools;

/**
 * Reads an XML settings file into parameters with dotted keys, in document order. The root
 * element is not part of the keys; every element without child elements gives one entry whose
 * key is the path of element names below the root and whose value is its trimmed text. An
 * element with a "name" attribute enters the path by that name instead of its tag, so keys may
 * hold spaces. For example
 *
 * <pre>
 * &lt;config&gt;
 *   &lt;search&gt;&lt;two_pass&gt;true&lt;/two_pass&gt;&lt;/search&gt;
 *   &lt;scripts&gt;&lt;item name="Peptides list"&gt;peptides_test,main&lt;/item&gt;&lt;/scripts&gt;
 * &lt;/config&gt;
 * </pre>
 *
 * gives "search.two_pass" = "true" and "scripts.Peptides list" = "peptides_test,main". A key met
 * again keeps its first position and takes the later value.
 */
public class MScanXMLConfigFileReader
{
    /**
     * Path of the file on disk.
     */
    private String mFilename = null;

    /**
     * Entries read by parse().
     */
    private MScanParameters mParameters = null;

    /**
     * Path segments of the open elements below the root, and whether each has a child element.
     */
    private ArrayList<String> mPath = null;
    private ArrayList<Boolean> mHasChildren = null;

    /**
     * Text of the innermost open element.
     */
    private StringBuffer mCurrentValue = null;

    /**
     * Depth of the open elements, the root being 1.
     */
    private int mDepth = 0;

    /**
     * Reader of the given file; nothing is read before parse().
     *
     * @param filename path of the XML file
     */
    public MScanXMLConfigFileReader(String filename)
    {
        mFilename = filename;
        mParameters = new MScanParameters();
    }

    /**
     * Reads the file, adding its entries to the parameters.
     *
     * @throws MScanException if the file is missing or is not well-formed XML
     */
    public void parse() throws MScanException
    {
        InputStream stream = null;

        mPath = new ArrayList<String>();
        mHasChildren = new ArrayList<Boolean>();
        mCurrentValue = new StringBuffer();
        mDepth = 0;
        try
        {
            stream = MScanSystemTools.getInputStream(mFilename, false);
            SAXParserFactory.newInstance().newSAXParser().parse(stream, new Handler());
        }
        catch (SAXException se)
        {
            throw new MScanException("Error while parsing file: " + mFilename + " (" + se.getMessage() + ")");
        }
        catch (ParserConfigurationException pce)
        {
            throw new MScanException("Error while parsing file: " + mFilename + " (" + pce.getMessage() + ")");
        }
        catch (IOException ioe)
        {
            throw new MScanException("Error while reading file: " + mFilename);
        }
        finally
        {
            try
            {
                if (stream != null)
                {
                    stream.close();
                }
            }
            catch (IOException ioe)
            {
            }
        }
    }

    /**
     * The parameters read so far.
     */
    public MScanParameters getParameters()
    {
        return mParameters;
    }

    /**
     * SAX callbacks building the keys from the open elements.
     */
    private class Handler extends DefaultHandler
    {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
        {
            String name = null;

            mDepth++;
            if (mDepth > 1)
            {
                if (!mHasChildren.isEmpty())
                {
                    mHasChildren.set(mHasChildren.size() - 1, Boolean.TRUE);
                }
                name = attributes.getValue("name");
                mPath.add(name != null ? name : qName);
                mHasChildren.add(Boolean.FALSE);
            }
            mCurrentValue.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length)
        {
            mCurrentValue.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName)
        {
            StringBuffer key = null;
            int last = mPath.size() - 1;

            if (mDepth > 1)
            {
                if (!mHasChildren.get(last))
                {
                    key = new StringBuffer(mPath.get(0));
                    for (int i = 1; i <= last; i++)
                    {
                        key.append('.');
                        key.append(mPath.get(i));
                    }
                    mParameters.setValue(key.toString(), mCurrentValue.toString());
                }
                mPath.remove(last);
                mHasChildren.remove(last);
            }
            mCurrentValue.setLength(0);
            mDepth--;
        }
    }
}
