package ixvevo.io;

import java.io.File;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import ixvevo.MScanException;

import org.w3c.dom.Document;

/**
 * Base of the writers of XML files: a subclass builds a DOM document and hands it to
 * writeDocument, which saves it, indented, in UTF-8, to the file given at construction.
 */
public class MScanXMLFileWriter extends MScanFile
{
    /**
     * Writer of the given file; nothing is written until writeDocument is called.
     *
     * @param filename path of the file to write (an existing file is overwritten)
     * @throws MScanException if no file name is given or the path names a folder
     */
    public MScanXMLFileWriter(String filename) throws MScanException
    {
        super(filename);

        if (filename == null || filename.length() == 0)
        {
            throw new MScanException("Missing XML output file name");
        }
        if (new File(filename).isDirectory())
        {
            throw new MScanException("Cannot write XML file " + filename + ": it is a directory");
        }
    }

    /**
     * Writes the document to the file, replacing its content.
     *
     * @param doc document to write
     * @throws MScanException if the document cannot be transformed or the file cannot be written
     */
    protected void writeDocument(Document doc) throws MScanException
    {
        Transformer transformer = null;

        try
        {
            transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new DOMSource(doc), new StreamResult(new File(mFilename)));
        }
        catch (TransformerException te)
        {
            throw new MScanException("Error while writing XML file " + mFilename + ": " + te.getMessage());
        }
    }
}
