package ixvevo.io;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import ixvevo.MScanException;
import ixvevo.system.MScanSystemTools;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX readers of XML files. A subclass sets the file name and the jar flag in its
 * constructor, resets mCurrentValue in startElement and reads it in endElement: the text of an
 * element is gathered here between the two.
 */
public class MScanXMLFileReader extends DefaultHandler
{
    /**
     * Path of the file on disk, or resource name in the jar when mFromJar is set.
     */
    protected String mFilename = null;

    /**
     * True when mFilename is a class-path resource rather than a file on disk.
     */
    protected boolean mFromJar = false;

    /**
     * Text gathered since the last reset (subclasses reset it to "" at each start tag).
     */
    protected String mCurrentValue = null;

    /**
     * Parses the whole file with this object as the SAX handler. Tag names reach the handler
     * methods as written in the file (qName), namespace prefixes included.
     *
     * @param fileType kind of file, used in the messages, with its trailing space (for example
     *                 "elements ")
     * @throws MScanException if the file is missing, cannot be read or is not well formed, or
     *                        if a handler method throws
     */
    public void readFile(String fileType) throws MScanException
    {
        InputStream inputStream = null;
        SAXParser parser = null;

        if (fileType == null)
        {
            fileType = "";
        }
        if (mFilename == null)
        {
            throw new MScanException("Missing " + fileType + "file name");
        }

        inputStream = MScanSystemTools.getInputStream(mFilename, mFromJar);
        if (inputStream == null)
        {
            throw new MScanException("Missing " + fileType + "file: " + mFilename);
        }

        try
        {
            parser = SAXParserFactory.newInstance().newSAXParser();
            parser.parse(inputStream, this);
        }
        catch (SAXException se)
        {
            throw new MScanException("Error while reading " + fileType + "file " + mFilename + ": " + se.getMessage());
        }
        catch (ParserConfigurationException pce)
        {
            throw new MScanException("Error while reading " + fileType + "file " + mFilename + ": " + pce.getMessage());
        }
        catch (IOException ioe)
        {
            throw new MScanException("Error while reading " + fileType + "file " + mFilename + ": " + ioe.getMessage());
        }
        catch (RuntimeException re)
        {
            // a handler that meets a malformed value (e.g. a number) ends here too
            throw new MScanException("Error while reading " + fileType + "file " + mFilename + ": " + re.toString());
        }
        finally
        {
            try
            {
                inputStream.close();
            }
            catch (IOException ioe)
            {
            }
        }
    }

    /**
     * Appends the characters to the current value; the parser may deliver the text of one element
     * in several pieces.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        if (mCurrentValue == null)
        {
            mCurrentValue = new String(ch, start, length);
        }
        else
        {
            mCurrentValue += new String(ch, start, length);
        }
    }
}
