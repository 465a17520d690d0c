// A replacement in stubs/ for the unserved package org.systemsbiology.jrap.stax, written from its
// callers in this project (spectra of SEQUEST and PeptideAtlas results: ixvevo/ms/msms/dbengines/
// sequest/io/SequestOutFileReader, ixvevo/ms/msms/dbengines/pepatlas/io/Callback).
package org.systemsbiology.jrap.stax;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Random access to the scans of an mzXML file. The scan index at the end of the file (indexOffset,
 * then offset elements by scan number) tells where each scan starts, so only that scan is parsed;
 * a file without a usable index is read from the start until the scan is found.
 * <p>
 * Peaks are base64 text of m/z and intensity pairs, 32- or 64-bit floats in network (big-endian)
 * byte order unless byteOrder says otherwise, optionally zlib-compressed (compressionType="zlib").
 */
public class MSXMLParser
{
    private static final Pattern INDEX_OFFSET = Pattern.compile("<indexOffset>\\s*(\\d+)\\s*</indexOffset>");
    private static final Pattern OFFSET = Pattern.compile("<offset\\s+id=\"(\\d+)\"\\s*>\\s*(\\d+)\\s*</offset>");

    private String mFileName;
    /** Byte offset of every scan, by number; empty when the file has no index */
    private HashMap<Integer, Long> mOffsets = null;

    /**
     * @param fileName path of the mzXML file, opened when a scan is asked for
     */
    public MSXMLParser(String fileName)
    {
        mFileName = fileName;
    }

    /**
     * Reads one scan.
     *
     * @param scanNumber number of the scan (its num attribute)
     * @return the scan
     * @throws IllegalArgumentException when the file has no such scan or the scan cannot be parsed
     * @throws UncheckedIOException when the file cannot be read
     */
    public Scan rap(int scanNumber)
    {
        Scan scan = null;
        Long offset = null;

        try (RandomAccessFile file = new RandomAccessFile(mFileName, "r"))
        {
            if (mOffsets == null)
            {
                mOffsets = readIndex(file);
            }
            offset = mOffsets.get(scanNumber);
            if (offset != null && offset < file.length())
            {
                file.seek(offset);
                scan = readScan(new BufferedInputStream(Channels.newInputStream(file.getChannel())), scanNumber, true);
            }
            if (scan == null)
            {
                file.seek(0);
                scan = readScan(new BufferedInputStream(Channels.newInputStream(file.getChannel())), scanNumber, false);
            }
        }
        catch (IOException ioe)
        {
            throw new UncheckedIOException("Cannot read mzXML file " + mFileName, ioe);
        }
        if (scan == null)
        {
            throw new IllegalArgumentException("No scan " + scanNumber + " in " + mFileName);
        }

        return scan;
    }

    // offsets of the scan index, empty when there is none
    private static HashMap<Integer, Long> readIndex(RandomAccessFile file) throws IOException
    {
        HashMap<Integer, Long> offsets = new HashMap<Integer, Long>();
        long length = file.length(), indexOffset = 0;
        byte[] bytes = null;
        Matcher matcher = null;
        String text = null;

        // indexOffset sits within the last bytes of the file
        bytes = new byte[(int)Math.min(length, 4096)];
        file.seek(length - bytes.length);
        file.readFully(bytes);
        matcher = INDEX_OFFSET.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        if (!matcher.find())
        {
            return offsets;
        }
        indexOffset = Long.parseLong(matcher.group(1));
        if (indexOffset <= 0 || indexOffset >= length)
        {
            return offsets;
        }

        bytes = new byte[(int)(length - indexOffset)];
        file.seek(indexOffset);
        file.readFully(bytes);
        text = new String(bytes, StandardCharsets.ISO_8859_1);
        matcher = OFFSET.matcher(text.substring(0, Math.max(0, text.indexOf("</index>"))));
        while (matcher.find())
        {
            offsets.put(Integer.parseInt(matcher.group(1)), Long.parseLong(matcher.group(2)));
        }

        return offsets;
    }

    /**
     * Parses the stream until the scan of that number is read.
     *
     * @param atScan true when the stream starts at the scan: gives up (null) when the first
     * element is not that scan
     * @return the scan, null when not found
     */
    private static Scan readScan(InputStream stream, int scanNumber, boolean atScan) throws IOException
    {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        XMLStreamReader reader = null;
        boolean inScan = false;
        int charge = 0, precision = 32;
        double intensity = 0.0, precursorMz = 0.0, retentionTime = 0.0;
        String byteOrder = null, compression = null, value = null;
        String peaks = null;

        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, false);
        try
        {
            reader = factory.createXMLStreamReader(stream, "ISO-8859-1");
            while (reader.hasNext())
            {
                if (reader.next() != XMLStreamConstants.START_ELEMENT)
                {
                    continue;
                }
                switch (reader.getLocalName())
                {
                case "scan":
                    if (inScan)
                    {
                        // a child scan: this scan had no peaks element of its own
                        return new Scan(new ScanHeader(charge, intensity, precursorMz, retentionTime), new double[2][0]);
                    }
                    if (String.valueOf(scanNumber).equals(reader.getAttributeValue(null, "num")))
                    {
                        inScan = true;
                        retentionTime = parseDuration(reader.getAttributeValue(null, "retentionTime"));
                    }
                    else if (atScan)
                    {
                        return null;
                    }
                    break;
                case "precursorMz":
                    if (inScan)
                    {
                        charge = (int)parseNumber(reader.getAttributeValue(null, "precursorCharge"));
                        intensity = parseNumber(reader.getAttributeValue(null, "precursorIntensity"));
                        precursorMz = parseNumber(reader.getElementText());
                    }
                    break;
                case "peaks":
                    if (inScan)
                    {
                        value = reader.getAttributeValue(null, "precision");
                        precision = (value == null) ? 32 : Integer.parseInt(value.trim());
                        byteOrder = reader.getAttributeValue(null, "byteOrder");
                        compression = reader.getAttributeValue(null, "compressionType");
                        peaks = reader.getElementText();
                        return new Scan(new ScanHeader(charge, intensity, precursorMz, retentionTime),
                                        decodePeaks(peaks, precision, byteOrder, compression));
                    }
                    break;
                default:
                    break;
                }
            }
        }
        catch (XMLStreamException xse)
        {
            // the index pointed elsewhere or the file is broken: not found here
            if (!atScan)
            {
                throw new IllegalArgumentException("Cannot parse mzXML: " + xse.getMessage(), xse);
            }
        }

        return null;
    }

    // m/z and intensity rows from the base64 text of a peaks element
    private static double[][] decodePeaks(String text, int precision, String byteOrder, String compression)
    {
        byte[] bytes = Base64.getMimeDecoder().decode(text.trim());
        ByteBuffer buffer = null;
        double[][] peaks = null;
        int count = 0;

        if (compression != null && compression.equalsIgnoreCase("zlib"))
        {
            bytes = inflate(bytes);
        }
        if (precision != 32 && precision != 64)
        {
            throw new IllegalArgumentException("Peak precision must be 32 or 64, not " + precision);
        }
        buffer = ByteBuffer.wrap(bytes);
        buffer.order((byteOrder == null || byteOrder.equalsIgnoreCase("network") || byteOrder.equalsIgnoreCase("big"))
                     ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        count = bytes.length / (2 * precision / 8);
        peaks = new double[2][count];
        for (int i = 0; i < count; i++)
        {
            peaks[0][i] = (precision == 32) ? buffer.getFloat() : buffer.getDouble();
            peaks[1][i] = (precision == 32) ? buffer.getFloat() : buffer.getDouble();
        }

        return peaks;
    }

    // zlib-inflated bytes
    private static byte[] inflate(byte[] bytes)
    {
        Inflater inflater = new Inflater();
        ByteArrayOutputStream output = new ByteArrayOutputStream(bytes.length * 4);
        byte[] chunk = new byte[8192];
        int n = 0;

        inflater.setInput(bytes);
        try
        {
            while (!inflater.finished())
            {
                n = inflater.inflate(chunk);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                {
                    break;
                }
                output.write(chunk, 0, n);
            }
        }
        catch (DataFormatException dfe)
        {
            throw new IllegalArgumentException("Bad zlib peak data: " + dfe.getMessage(), dfe);
        }
        finally
        {
            inflater.end();
        }

        return output.toByteArray();
    }

    // seconds of an xs:duration such as "PT12.5S" or "PT2M3.4S", or of a plain number
    private static double parseDuration(String text)
    {
        Duration duration = null;

        if (text == null || text.trim().length() == 0)
        {
            return 0.0;
        }
        try
        {
            duration = Duration.parse(text.trim());
            return duration.getSeconds() + duration.getNano() / 1e9;
        }
        catch (RuntimeException re)
        {
            return parseNumber(text);
        }
    }

    // a number, 0 when absent
    private static double parseNumber(String text)
    {
        return (text == null || text.trim().length() == 0) ? 0.0 : Double.parseDouble(text.trim());
    }
}
