/*
 * Reads a text palette file into an array of AWT colors, one color per line of red, green and blue
 * integers, and also holds two fixed color ramps as public constants. The constructor checks the
 * path and opens a buffered character reader on it. readPalette then consumes the whole stream in
 * one pass, and close releases the reader and clears the stored name. The reader, the file name,
 * the detected format code and a running line counter are instance state shared by these methods;
 * readPalette updates the code and the counter as it goes and uses both only to word its error
 * messages. The expected order is construct, readPalette, close: a readPalette call after close
 * returns null, and a second call before close finds the stream exhausted and returns a
 * zero-length array. The first constant runs from full green down through black to full red, and
 * the second runs from blue through cyan and yellow to red.
 */
package ixvevo.io;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.MScanException;

/**
 * <p>
 * MScan Color Palette files reader.
 * </p>
 *
 */

public final class MScanPaletteFileReader {

	//{{{ Constants
	public static final int GIMP_PAL = 0;
	/**
	 * Format codes stored in mFileType and switched on when a read fails; they only choose the
	 * wording of the error message and have no effect on how color lines are parsed, which is the
	 * same for every format.
	 */
	public static final int RAW_PAL = 1;
	/**
	 * Chosen when a line read is exactly the text JASC-PAL; readPalette then discards two lines
	 * before taking the next one as the first color.
	 */
	public static final int JASC_PAL = 2;
	//}}}
	
	//{{{ Attributes
	private String mFileName = null;
	/**
	 * Format code of the most recently classified line. The value -1 equals none of the three
	 * constants and means no line has been classified yet.
	 */
	private int mFileType = -1;
	/**
	 * Reader over the palette file, set by the constructor and cleared by close. While it is null,
	 * readPalette reads nothing and returns null.
	 */
	private BufferedReader mBuffer = null;
	/**
	 * Count of physical lines consumed so far, including header lines skipped without tokenizing.
	 * It is reported in error messages and is never reset, not even by close.
	 */
	private long mCurrentLine = 0; 
	//}}}
	
	//{{{ Constructor
	/** 
	 * Constructs a <code>MScanPaletteFileReader</code> object that will read
	 * from the specified <code>fileName</code>. This constructor opens
	 * the file for reading.
	 *
	 * @param fileName name of the palette file to read
	 * @throws MScanException Thrown if the file is missing or cannot be opened
	 */
	public MScanPaletteFileReader(String fileName) throws MScanException {
		// Only used to run the checks below and to open the reader; nothing keeps it afterwards.
		File palFile = null;
		
		// File(String) throws NullPointerException for a null name, so a null path fails here with
		// that exception rather than with MScanException.
		palFile = new File(fileName);
		
		//check if file can be read
		if((!palFile.exists()) || (!palFile.canRead()) || (palFile.isDirectory())) {
			// A missing file, an unreadable file and a directory all give this same message. The
			// check and the open below are separate steps, so the open still has its own failure
			// path.
			throw new MScanException("Missing file: " + fileName);
		}
		
		//add the filename to attribute
		this.mFileName = new String(fileName);
		

		
		//Create the BufferedReader and initialize it
		try {
			// FileReader decodes bytes with the platform default charset. Its
			// FileNotFoundException is a subclass of IOException and is caught below.
			this.mBuffer = new BufferedReader(new FileReader(palFile));
			
		} catch (IOException ioe) {
			// Only the file name is reported; the underlying IOException is not attached to the
			// new exception.
			throw new MScanException("Error while opening file: " + this.mFileName);
		}
		
	}
	//}}}
	
	//{{{ close() method
	/**
	 * This method will close the file that has been open by the reader. You
	 * should invoke this method at the end of each input procedure.
	 *
	 * @throws MScanException Thrown if an error occurs while closing the file */
	public void close() throws MScanException {
		// The null guard makes a second close, or a close after a failed one, do nothing instead
		// of failing.
		if(this.mBuffer != null) {
			try {
				// Closing the BufferedReader also closes the FileReader it wraps.
				this.mBuffer.close();
			} catch(IOException ioe) {
				// The message string is built before the finally block runs, so mFileName still
				// holds the name here.
				throw new MScanException("Error while closing file: " + this.mFileName);
			} finally {
				// Cleared in finally so the reader counts as closed even when close threw; later
				// readPalette calls then return null instead of reading.
				this.mBuffer = null;
				// The name is cleared as well, so it cannot appear in any later message from this
				// object.
				this.mFileName = null;
			}
		}
	}
	//}}}
	
	//{{{ readPalette() method
	/**
	 * Reads a MScan Palette file into an array of <code>Color</code>.
	 *
	 * @throws MScanException Thrown if an error occurs while reading data */
	public Color[] readPalette() throws MScanException {

		// Stays null unless the reading loop finishes, and null is what the method returns when
		// the reader was already closed.
		Color[] colorMap = null;
		// Untyped Vector of Color filled line by line, then copied into a typed array once
		// readLine reaches the end of the stream.
		Vector colorMapVect = null;
		// Clamped channel values of the line being parsed; each is overwritten on every pass
		// before use.
		int r = 0, g = 0, b = 0;
		String line = null;
		StringTokenizer tokenizer = null;

		// Guard for a closed reader: the whole body is skipped and colorMap stays null.
		if(this.mBuffer != null) {
			try {
				// Initial capacity 1 and capacity increment 1, so the internal array grows by one
				// slot for each color added beyond the first.
				colorMapVect = new Vector(1,1);
				
				// Each pass classifies one line and parses one color line. The loop ends only when
				// readLine returns null, so an empty file gives a zero-length array and every
				// non-header line must hold a color.
				while ((line = this.mBuffer.readLine()) != null) {
					//increment current line
					this.mCurrentLine++;
					
					//checks first if the file is a JASC palette
					if(line.equals("JASC-PAL")) {
						//sets the file type
						this.mFileType = JASC_PAL;
						// The header test is an exact string match, so a header with trailing
						// spaces is not recognised; it falls to the raw branch and then fails the
						// three-token check. The two lines after the JASC header are discarded
						// whatever they contain.
						this.mBuffer.readLine(); //read 0100
						this.mBuffer.readLine(); //read 256
						// The line after the two skipped ones is taken as the first color and
						// parsed by the shared code below in this same pass.
						line = this.mBuffer.readLine();
						this.mCurrentLine += 3;
					}
					//checks if the file is a GIMP palette
					else if(line.equals("GIMP Palette")) {
						//sets the file type
						this.mFileType = GIMP_PAL;
						// As with JASC, exactly two lines after the GIMP header are skipped
						// without being inspected; any further header-like line reaches the color
						// parser.
						this.mBuffer.readLine(); //read Name:
						this.mBuffer.readLine(); //read Columns:
						// Taken as the first color line and parsed below in this same pass.
						line = this.mBuffer.readLine();	
						this.mCurrentLine += 3;
					}

					else {
						// Any line that is not exactly one of the two headers, including every
						// color line after a header, sets the code to RAW, so a failure after the
						// first color of a GIMP or JASC file is reported with the plain palette
						// wording.
						this.mFileType = RAW_PAL;
					}
					
					//file ended right after the header
					if(line == null) {
						// readLine returns null when the file ends during the header skip;
						// throwing here routes that case to the format-specific message in the
						// IOException handler.
						throw new IOException();
					}
					
					// Default StringTokenizer delimiters are space, tab, newline, carriage return
					// and form feed, so columns may be separated by any mix of these.
					tokenizer = new StringTokenizer(line);
					
					// Fewer than three tokens, including a blank line, which has none, is reported
					// through the IOException handler with the current line number.
					if(tokenizer.countTokens() < 3) {
						throw new IOException();
					}
					
					// parseInt throws NumberFormatException for a token that is not an integer,
					// such as a name or a value beyond int range; that is caught separately below.
					// Each value is clamped into 0 to 255, so "300 -5 128" becomes (255, 0, 128),
					// and tokens after the third, such as a trailing color name, are ignored.
					r = Math.min(Math.max(Integer.parseInt(tokenizer.nextToken()), 0), 255); //MIN 0, MAX 255
					g = Math.min(Math.max(Integer.parseInt(tokenizer.nextToken()), 0), 255); //MIN 0, MAX 255
					b = Math.min(Math.max(Integer.parseInt(tokenizer.nextToken()), 0), 255); //MIN 0, MAX 255
					//add the color to the vector
					colorMapVect.add(new Color(r, g, b));
				}
				
				//converts the vector into an array
				colorMap = new Color[colorMapVect.size()];
				
				// Copies in index order, so the array keeps the order of lines in the file.
				for(int i = 0; i < colorMap.length; i++) {
					// The cast is needed because the Vector is untyped; every element added above
					// is a Color.
					colorMap[i] = (Color)colorMapVect.get(i);
				}
				
			} catch(IOException ioe) {
				// Chooses the message wording from the last recorded format code; the reported
				// counter points at the last line read, or at the first color line after a header.
				switch(this.mFileType) {
					// Reached only when the failing pass started on the GIMP header line itself.
					case GIMP_PAL:
						throw new MScanException("Error while reading GIMP palette file: "
								+ this.mFileName + " (line: " + this.mCurrentLine + ")");
					// Covers failures on any line that is not itself a header, including later
					// lines of GIMP and JASC files.
					case RAW_PAL: 
						throw new MScanException("Error while reading palette file: "
								+ this.mFileName + " (line: " + this.mCurrentLine + ")");
					// Reached only when the failing pass started on the JASC header line itself.
					case JASC_PAL: 
						throw new MScanException("Error while reading JASC palette file: "
								+ this.mFileName + " (line: " + this.mCurrentLine + ")");
				}
			} catch (NumberFormatException nfe) {
				// One message for number format failures in any format, again with the line
				// counter, which here points at the line whose token failed to parse.
				throw new MScanException("Error while reading file: " + this.mFileName
						+ " (line: " + this.mCurrentLine + ")");
			}
		}
		
		// Null when the reader was closed before the call; otherwise the parsed colors in file
		// order, possibly none.
		return colorMap;
	}
	//}}}

	//{{{ RED_GREEN_PAL attribute
	/** Red-green RGB palette. */
	public static final Color[] RED_GREEN_PAL = {
		new Color(0.0f, 1.0f, 0.0f),
		new Color(0.0f, 0.99213f, 0.0f),
		new Color(0.0f, 0.98425f, 0.0f),
		new Color(0.0f, 0.97638f, 0.0f),
		new Color(0.0f, 0.96850f, 0.0f),
		new Color(0.0f, 0.96063f, 0.0f),
		new Color(0.0f, 0.95276f, 0.0f),
		new Color(0.0f, 0.94488f, 0.0f),
		new Color(0.0f, 0.93701f, 0.0f),
		new Color(0.0f, 0.92913f, 0.0f),
		new Color(0.0f, 0.92126f, 0.0f),
		new Color(0.0f, 0.91339f, 0.0f),
		new Color(0.0f, 0.90551f, 0.0f),
		new Color(0.0f, 0.89764f, 0.0f),
		new Color(0.0f, 0.88976f, 0.0f),
		new Color(0.0f, 0.88189f, 0.0f),
		new Color(0.0f, 0.87402f, 0.0f),
		new Color(0.0f, 0.86614f, 0.0f),
		new Color(0.0f, 0.85827f, 0.0f),
		new Color(0.0f, 0.85039f, 0.0f),
		new Color(0.0f, 0.84252f, 0.0f),
		new Color(0.0f, 0.83465f, 0.0f),
		new Color(0.0f, 0.82677f, 0.0f),
		new Color(0.0f, 0.81890f, 0.0f),
		new Color(0.0f, 0.81102f, 0.0f),
		new Color(0.0f, 0.80315f, 0.0f),
		new Color(0.0f, 0.79528f, 0.0f),
		new Color(0.0f, 0.78740f, 0.0f),
		new Color(0.0f, 0.77953f, 0.0f),
		new Color(0.0f, 0.77165f, 0.0f),
		new Color(0.0f, 0.76378f, 0.0f),
		new Color(0.0f, 0.75591f, 0.0f),
		new Color(0.0f, 0.74803f, 0.0f),
		new Color(0.0f, 0.74016f, 0.0f),
		new Color(0.0f, 0.73228f, 0.0f),
		new Color(0.0f, 0.72441f, 0.0f),
		new Color(0.0f, 0.71654f, 0.0f),
		new Color(0.0f, 0.70866f, 0.0f),
		new Color(0.0f, 0.70079f, 0.0f),
		new Color(0.0f, 0.69291f, 0.0f),
		new Color(0.0f, 0.68504f, 0.0f),
		new Color(0.0f, 0.67717f, 0.0f),
		new Color(0.0f, 0.66929f, 0.0f),
		new Color(0.0f, 0.66142f, 0.0f),
		new Color(0.0f, 0.65354f, 0.0f),
		new Color(0.0f, 0.64567f, 0.0f),
		new Color(0.0f, 0.63780f, 0.0f),
		new Color(0.0f, 0.62992f, 0.0f),
		new Color(0.0f, 0.62205f, 0.0f),
		new Color(0.0f, 0.61417f, 0.0f),
		new Color(0.0f, 0.60630f, 0.0f),
		new Color(0.0f, 0.59843f, 0.0f),
		new Color(0.0f, 0.59055f, 0.0f),
		new Color(0.0f, 0.58268f, 0.0f),
		new Color(0.0f, 0.57480f, 0.0f),
		new Color(0.0f, 0.56693f, 0.0f),
		new Color(0.0f, 0.55906f, 0.0f),
		new Color(0.0f, 0.55118f, 0.0f),
		new Color(0.0f, 0.54331f, 0.0f),
		new Color(0.0f, 0.53543f, 0.0f),
		new Color(0.0f, 0.52756f, 0.0f),
		new Color(0.0f, 0.51969f, 0.0f),
		new Color(0.0f, 0.51181f, 0.0f),
		new Color(0.0f, 0.50394f, 0.0f),
		new Color(0.0f, 0.49606f, 0.0f),
		new Color(0.0f, 0.48819f, 0.0f),
		new Color(0.0f, 0.48031f, 0.0f),
		new Color(0.0f, 0.47244f, 0.0f),
		new Color(0.0f, 0.46457f, 0.0f),
		new Color(0.0f, 0.45669f, 0.0f),
		new Color(0.0f, 0.44882f, 0.0f),
		new Color(0.0f, 0.44094f, 0.0f),
		new Color(0.0f, 0.43307f, 0.0f),
		new Color(0.0f, 0.42520f, 0.0f),
		new Color(0.0f, 0.41732f, 0.0f),
		new Color(0.0f, 0.40945f, 0.0f),
		new Color(0.0f, 0.40157f, 0.0f),
		new Color(0.0f, 0.39370f, 0.0f),
		new Color(0.0f, 0.38583f, 0.0f),
		new Color(0.0f, 0.37795f, 0.0f),
		new Color(0.0f, 0.37008f, 0.0f),
		new Color(0.0f, 0.36220f, 0.0f),
		new Color(0.0f, 0.35433f, 0.0f),
		new Color(0.0f, 0.34646f, 0.0f),
		new Color(0.0f, 0.33858f, 0.0f),
		new Color(0.0f, 0.33071f, 0.0f),
		new Color(0.0f, 0.32283f, 0.0f),
		new Color(0.0f, 0.31496f, 0.0f),
		new Color(0.0f, 0.30709f, 0.0f),
		new Color(0.0f, 0.29921f, 0.0f),
		new Color(0.0f, 0.29134f, 0.0f),
		new Color(0.0f, 0.28346f, 0.0f),
		new Color(0.0f, 0.27559f, 0.0f),
		new Color(0.0f, 0.26772f, 0.0f),
		new Color(0.0f, 0.25984f, 0.0f),
		new Color(0.0f, 0.25197f, 0.0f),
		new Color(0.0f, 0.24409f, 0.0f),
		new Color(0.0f, 0.23622f, 0.0f),
		new Color(0.0f, 0.22835f, 0.0f),
		new Color(0.0f, 0.22047f, 0.0f),
		new Color(0.0f, 0.21260f, 0.0f),
		new Color(0.0f, 0.20472f, 0.0f),
		new Color(0.0f, 0.19685f, 0.0f),
		new Color(0.0f, 0.18898f, 0.0f),
		new Color(0.0f, 0.18110f, 0.0f),
		new Color(0.0f, 0.17323f, 0.0f),
		new Color(0.0f, 0.16535f, 0.0f),
		new Color(0.0f, 0.15748f, 0.0f),
		new Color(0.0f, 0.14961f, 0.0f),
		new Color(0.0f, 0.14173f, 0.0f),
		new Color(0.0f, 0.13386f, 0.0f),
		new Color(0.0f, 0.12598f, 0.0f),
		new Color(0.0f, 0.11811f, 0.0f),
		new Color(0.0f, 0.11024f, 0.0f),
		new Color(0.0f, 0.10236f, 0.0f),
		new Color(0.0f, 0.09449f, 0.0f),
		new Color(0.0f, 0.08661f, 0.0f),
		new Color(0.0f, 0.07874f, 0.0f),
		new Color(0.0f, 0.07087f, 0.0f),
		new Color(0.0f, 0.06299f, 0.0f),
		new Color(0.0f, 0.05512f, 0.0f),
		new Color(0.0f, 0.04724f, 0.0f),
		new Color(0.0f, 0.03937f, 0.0f),
		new Color(0.0f, 0.03150f, 0.0f),
		new Color(0.0f, 0.02362f, 0.0f),
		new Color(0.0f, 0.015750f, 0.0f),
		new Color(0.0f, 0.00787f, 0.0f),
		new Color(0.0f, 0.0f, 0.0f),
		new Color(0.0f, 0.0f, 0.0f),
		new Color(0.00787f, 0.0f, 0.0f),
		new Color(0.0157500f, 0.0f, 0.0f),
		new Color(0.02362f, 0.0f, 0.0f),
		new Color(0.03150f, 0.0f, 0.0f),
		new Color(0.03937f, 0.0f, 0.0f),
		new Color(0.04724f, 0.0f, 0.0f),
		new Color(0.05512f, 0.0f, 0.0f),
		new Color(0.06299f, 0.0f, 0.0f),
		new Color(0.07087f, 0.0f, 0.0f),
		new Color(0.07874f, 0.0f, 0.0f),
		new Color(0.08661f, 0.0f, 0.0f),
		new Color(0.09449f, 0.0f, 0.0f),
		new Color(0.10236f, 0.0f, 0.0f),
		new Color(0.11024f, 0.0f, 0.0f),
		new Color(0.11811f, 0.0f, 0.0f),
		new Color(0.12598f, 0.0f, 0.0f),
		new Color(0.13386f, 0.0f, 0.0f),
		new Color(0.14173f, 0.0f, 0.0f),
		new Color(0.14961f, 0.0f, 0.0f),
		new Color(0.15748f, 0.0f, 0.0f),
		new Color(0.16535f, 0.0f, 0.0f),
		new Color(0.17323f, 0.0f, 0.0f),
		new Color(0.18110f, 0.0f, 0.0f),
		new Color(0.18898f, 0.0f, 0.0f),
		new Color(0.19685f, 0.0f, 0.0f),
		new Color(0.20472f, 0.0f, 0.0f),
		new Color(0.21260f, 0.0f, 0.0f),
		new Color(0.22047f, 0.0f, 0.0f),
		new Color(0.22835f, 0.0f, 0.0f),
		new Color(0.23622f, 0.0f, 0.0f),
		new Color(0.24409f, 0.0f, 0.0f),
		new Color(0.25197f, 0.0f, 0.0f),
		new Color(0.25984f, 0.0f, 0.0f),
		new Color(0.26772f, 0.0f, 0.0f),
		new Color(0.27559f, 0.0f, 0.0f),
		new Color(0.28346f, 0.0f, 0.0f),
		new Color(0.29134f, 0.0f, 0.0f),
		new Color(0.29921f, 0.0f, 0.0f),
		new Color(0.30709f, 0.0f, 0.0f),
		new Color(0.31496f, 0.0f, 0.0f),
		new Color(0.32283f, 0.0f, 0.0f),
		new Color(0.33071f, 0.0f, 0.0f),
		new Color(0.33858f, 0.0f, 0.0f),
		new Color(0.34646f, 0.0f, 0.0f),
		new Color(0.35433f, 0.0f, 0.0f),
		new Color(0.36220f, 0.0f, 0.0f),
		new Color(0.37008f, 0.0f, 0.0f),
		new Color(0.37795f, 0.0f, 0.0f),
		new Color(0.38583f, 0.0f, 0.0f),
		new Color(0.39370f, 0.0f, 0.0f),
		new Color(0.40157f, 0.0f, 0.0f),
		new Color(0.40945f, 0.0f, 0.0f),
		new Color(0.41732f, 0.0f, 0.0f),
		new Color(0.42520f, 0.0f, 0.0f),
		new Color(0.43307f, 0.0f, 0.0f),
		new Color(0.44094f, 0.0f, 0.0f),
		new Color(0.44882f, 0.0f, 0.0f),
		new Color(0.45669f, 0.0f, 0.0f),
		new Color(0.46457f, 0.0f, 0.0f),
		new Color(0.47244f, 0.0f, 0.0f),
		new Color(0.48031f, 0.0f, 0.0f),
		new Color(0.48819f, 0.0f, 0.0f),
		new Color(0.49606f, 0.0f, 0.0f),
		new Color(0.50394f, 0.0f, 0.0f),
		new Color(0.51181f, 0.0f, 0.0f),
		new Color(0.51969f, 0.0f, 0.0f),
		new Color(0.52756f, 0.0f, 0.0f),
		new Color(0.53543f, 0.0f, 0.0f),
		new Color(0.54331f, 0.0f, 0.0f),
		new Color(0.55118f, 0.0f, 0.0f),
		new Color(0.55906f, 0.0f, 0.0f),
		new Color(0.56693f, 0.0f, 0.0f),
		new Color(0.57480f, 0.0f, 0.0f),
		new Color(0.58268f, 0.0f, 0.0f),
		new Color(0.59055f, 0.0f, 0.0f),
		new Color(0.59843f, 0.0f, 0.0f),
		new Color(0.60630f, 0.0f, 0.0f),
		new Color(0.61417f, 0.0f, 0.0f),
		new Color(0.62205f, 0.0f, 0.0f),
		new Color(0.62992f, 0.0f, 0.0f),
		new Color(0.63780f, 0.0f, 0.0f),
		new Color(0.64567f, 0.0f, 0.0f),
		new Color(0.65354f, 0.0f, 0.0f),
		new Color(0.66142f, 0.0f, 0.0f),
		new Color(0.66929f, 0.0f, 0.0f),
		new Color(0.67717f, 0.0f, 0.0f),
		new Color(0.68504f, 0.0f, 0.0f),
		new Color(0.69291f, 0.0f, 0.0f),
		new Color(0.70079f, 0.0f, 0.0f),
		new Color(0.70866f, 0.0f, 0.0f),
		new Color(0.71654f, 0.0f, 0.0f),
		new Color(0.72441f, 0.0f, 0.0f),
		new Color(0.73228f, 0.0f, 0.0f),
		new Color(0.74016f, 0.0f, 0.0f),
		new Color(0.74803f, 0.0f, 0.0f),
		new Color(0.75591f, 0.0f, 0.0f),
		new Color(0.76378f, 0.0f, 0.0f),
		new Color(0.77165f, 0.0f, 0.0f),
		new Color(0.77953f, 0.0f, 0.0f),
		new Color(0.78740f, 0.0f, 0.0f),
		new Color(0.79528f, 0.0f, 0.0f),
		new Color(0.80315f, 0.0f, 0.0f),
		new Color(0.81102f, 0.0f, 0.0f),
		new Color(0.81890f, 0.0f, 0.0f),
		new Color(0.82677f, 0.0f, 0.0f),
		new Color(0.83465f, 0.0f, 0.0f),
		new Color(0.84252f, 0.0f, 0.0f),
		new Color(0.85039f, 0.0f, 0.0f),
		new Color(0.85827f, 0.0f, 0.0f),
		new Color(0.86614f, 0.0f, 0.0f),
		new Color(0.87402f, 0.0f, 0.0f),
		new Color(0.88189f, 0.0f, 0.0f),
		new Color(0.88976f, 0.0f, 0.0f),
		new Color(0.89764f, 0.0f, 0.0f),
		new Color(0.90551f, 0.0f, 0.0f),
		new Color(0.91339f, 0.0f, 0.0f),
		new Color(0.92126f, 0.0f, 0.0f),
		new Color(0.92913f, 0.0f, 0.0f),
		new Color(0.93701f, 0.0f, 0.0f),
		new Color(0.94488f, 0.0f, 0.0f),
		new Color(0.95276f, 0.0f, 0.0f),
		new Color(0.96063f, 0.0f, 0.0f),
		new Color(0.96850f, 0.0f, 0.0f),
		new Color(0.97638f, 0.0f, 0.0f),
		new Color(0.98425f, 0.0f, 0.0f),
		new Color(0.99213f, 0.0f, 0.0f),
		new Color(1.0f, 0.0f, 0.0f)
	};
	//}}}
	
	//{{{ BLUE_RED_PAL attribute
	/** Blue-red RGB palette. */
	public static final Color[] BLUE_RED_PAL = {
		new Color(0.0f, 0.0f, 1.0f),
		new Color(0.0f, 0.0f, 1.0f),
		new Color(0.00000f, 0.01370f, 1.00000f),
		new Color(0.00000f, 0.02740f, 1.00000f),
		new Color(0.00000f, 0.04110f, 1.00000f),
		new Color(0.00000f, 0.05479f, 1.00000f),
		new Color(0.00000f, 0.06849f, 1.00000f),
		new Color(0.00000f, 0.08219f, 1.00000f),
		new Color(0.00000f, 0.09589f, 1.00000f),
		new Color(0.00000f, 0.10959f, 1.00000f),
		new Color(0.00000f, 0.12329f, 1.00000f),
		new Color(0.00000f, 0.13699f, 1.00000f),
		new Color(0.00000f, 0.15068f, 1.00000f),
		new Color(0.00000f, 0.16438f, 1.00000f),
		new Color(0.00000f, 0.17808f, 1.00000f),
		new Color(0.00000f, 0.19178f, 1.00000f),
		new Color(0.00000f, 0.20548f, 1.00000f),
		new Color(0.00000f, 0.21918f, 1.00000f),
		new Color(0.00000f, 0.23288f, 1.00000f),
		new Color(0.00000f, 0.24658f, 1.00000f),
		new Color(0.00000f, 0.26027f, 1.00000f),
		new Color(0.00000f, 0.27397f, 1.00000f),
		new Color(0.00000f, 0.28767f, 1.00000f),
		new Color(0.00000f, 0.30137f, 1.00000f),
		new Color(0.00000f, 0.31507f, 1.00000f),
		new Color(0.00000f, 0.32877f, 1.00000f),
		new Color(0.00000f, 0.34247f, 1.00000f),
		new Color(0.00000f, 0.35616f, 1.00000f),
		new Color(0.00000f, 0.36986f, 1.00000f),
		new Color(0.00000f, 0.38356f, 1.00000f),
		new Color(0.00000f, 0.39726f, 1.00000f),
		new Color(0.00000f, 0.41096f, 1.00000f),
		new Color(0.00000f, 0.42466f, 1.00000f),
		new Color(0.00000f, 0.43836f, 1.00000f),
		new Color(0.00000f, 0.45205f, 1.00000f),
		new Color(0.00000f, 0.46575f, 1.00000f),
		new Color(0.00000f, 0.47945f, 1.00000f),
		new Color(0.00000f, 0.49315f, 1.00000f),
		new Color(0.00000f, 0.50685f, 1.00000f),
		new Color(0.00000f, 0.52055f, 1.00000f),
		new Color(0.00000f, 0.53425f, 1.00000f),
		new Color(0.00000f, 0.54795f, 1.00000f),
		new Color(0.00000f, 0.56164f, 1.00000f),
		new Color(0.00000f, 0.57534f, 1.00000f),
		new Color(0.00000f, 0.58904f, 1.00000f),
		new Color(0.00000f, 0.60274f, 1.00000f),
		new Color(0.00000f, 0.61644f, 1.00000f),
		new Color(0.00000f, 0.63014f, 1.00000f),
		new Color(0.00000f, 0.64384f, 1.00000f),
		new Color(0.00000f, 0.65753f, 1.00000f),
		new Color(0.00000f, 0.67123f, 1.00000f),
		new Color(0.00000f, 0.68493f, 1.00000f),
		new Color(0.00000f, 0.69863f, 1.00000f),
		new Color(0.00000f, 0.71233f, 1.00000f),
		new Color(0.00000f, 0.72603f, 1.00000f),
		new Color(0.00000f, 0.73973f, 1.00000f),
		new Color(0.00000f, 0.75342f, 1.00000f),
		new Color(0.00000f, 0.76712f, 1.00000f),
		new Color(0.00000f, 0.78082f, 1.00000f),
		new Color(0.00000f, 0.79452f, 1.00000f),
		new Color(0.00000f, 0.80822f, 1.00000f),
		new Color(0.00000f, 0.82192f, 1.00000f),
		new Color(0.00000f, 0.83562f, 1.00000f),
		new Color(0.00000f, 0.84932f, 1.00000f),
		new Color(0.00000f, 0.86301f, 1.00000f),
		new Color(0.00000f, 0.87671f, 1.00000f),
		new Color(0.00000f, 0.89041f, 1.00000f),
		new Color(0.00000f, 0.90411f, 1.00000f),
		new Color(0.00000f, 0.91781f, 1.00000f),
		new Color(0.00000f, 0.93151f, 1.00000f),
		new Color(0.00000f, 0.94521f, 1.00000f),
		new Color(0.00000f, 0.95890f, 1.00000f),
		new Color(0.00000f, 0.97260f, 1.00000f),
		new Color(0.00000f, 0.98630f, 1.00000f),
		new Color(0.00000f, 1.00000f, 1.00000f),
		new Color(0.01010f, 1.00000f, 0.98990f),
		new Color(0.02020f, 1.00000f, 0.97980f),
		new Color(0.03030f, 1.00000f, 0.96970f),
		new Color(0.04040f, 1.00000f, 0.95960f),
		new Color(0.05051f, 1.00000f, 0.94949f),
		new Color(0.06061f, 1.00000f, 0.93939f),
		new Color(0.07071f, 1.00000f, 0.92929f),
		new Color(0.08081f, 1.00000f, 0.91919f),
		new Color(0.09091f, 1.00000f, 0.90909f),
		new Color(0.10101f, 1.00000f, 0.89899f),
		new Color(0.11111f, 1.00000f, 0.88889f),
		new Color(0.12121f, 1.00000f, 0.87879f),
		new Color(0.13131f, 1.00000f, 0.86869f),
		new Color(0.14141f, 1.00000f, 0.85859f),
		new Color(0.15152f, 1.00000f, 0.84848f),
		new Color(0.16162f, 1.00000f, 0.83838f),
		new Color(0.17172f, 1.00000f, 0.82828f),
		new Color(0.18182f, 1.00000f, 0.81818f),
		new Color(0.19192f, 1.00000f, 0.80808f),
		new Color(0.20202f, 1.00000f, 0.79798f),
		new Color(0.21212f, 1.00000f, 0.78788f),
		new Color(0.22222f, 1.00000f, 0.77778f),
		new Color(0.23232f, 1.00000f, 0.76768f),
		new Color(0.24242f, 1.00000f, 0.75758f),
		new Color(0.25253f, 1.00000f, 0.74747f),
		new Color(0.26263f, 1.00000f, 0.73737f),
		new Color(0.27273f, 1.00000f, 0.72727f),
		new Color(0.28283f, 1.00000f, 0.71717f),
		new Color(0.29293f, 1.00000f, 0.70707f),
		new Color(0.30303f, 1.00000f, 0.69697f),
		new Color(0.31313f, 1.00000f, 0.68687f),
		new Color(0.32323f, 1.00000f, 0.67677f),
		new Color(0.33333f, 1.00000f, 0.66667f),
		new Color(0.34343f, 1.00000f, 0.65657f),
		new Color(0.35354f, 1.00000f, 0.64646f),
		new Color(0.36364f, 1.00000f, 0.63636f),
		new Color(0.37374f, 1.00000f, 0.62626f),
		new Color(0.38384f, 1.00000f, 0.61616f),
		new Color(0.39394f, 1.00000f, 0.60606f),
		new Color(0.40404f, 1.00000f, 0.59596f),
		new Color(0.41414f, 1.00000f, 0.58586f),
		new Color(0.42424f, 1.00000f, 0.57576f),
		new Color(0.43434f, 1.00000f, 0.56566f),
		new Color(0.44444f, 1.00000f, 0.55556f),
		new Color(0.45455f, 1.00000f, 0.54545f),
		new Color(0.46465f, 1.00000f, 0.53535f),
		new Color(0.47475f, 1.00000f, 0.52525f),
		new Color(0.48485f, 1.00000f, 0.51515f),
		new Color(0.49495f, 1.00000f, 0.50505f),
		new Color(0.50505f, 1.00000f, 0.49495f),
		new Color(0.51515f, 1.00000f, 0.48485f),
		new Color(0.52525f, 1.00000f, 0.47475f),
		new Color(0.53535f, 1.00000f, 0.46465f),
		new Color(0.54545f, 1.00000f, 0.45455f),
		new Color(0.55556f, 1.00000f, 0.44444f),
		new Color(0.56566f, 1.00000f, 0.43434f),
		new Color(0.57576f, 1.00000f, 0.42424f),
		new Color(0.58586f, 1.00000f, 0.41414f),
		new Color(0.59596f, 1.00000f, 0.40404f),
		new Color(0.60606f, 1.00000f, 0.39394f),
		new Color(0.61616f, 1.00000f, 0.38384f),
		new Color(0.62626f, 1.00000f, 0.37374f),
		new Color(0.63636f, 1.00000f, 0.36364f),
		new Color(0.64646f, 1.00000f, 0.35354f),
		new Color(0.65657f, 1.00000f, 0.34343f),
		new Color(0.66667f, 1.00000f, 0.33333f),
		new Color(0.67677f, 1.00000f, 0.32323f),
		new Color(0.68687f, 1.00000f, 0.31313f),
		new Color(0.69697f, 1.00000f, 0.30303f),
		new Color(0.70707f, 1.00000f, 0.29293f),
		new Color(0.71717f, 1.00000f, 0.28283f),
		new Color(0.72727f, 1.00000f, 0.27273f),
		new Color(0.73737f, 1.00000f, 0.26263f),
		new Color(0.74747f, 1.00000f, 0.25253f),
		new Color(0.75758f, 1.00000f, 0.24242f),
		new Color(0.76768f, 1.00000f, 0.23232f),
		new Color(0.77778f, 1.00000f, 0.22222f),
		new Color(0.78788f, 1.00000f, 0.21212f),
		new Color(0.79798f, 1.00000f, 0.20202f),
		new Color(0.80808f, 1.00000f, 0.19192f),
		new Color(0.81818f, 1.00000f, 0.18182f),
		new Color(0.82828f, 1.00000f, 0.17172f),
		new Color(0.83838f, 1.00000f, 0.16162f),
		new Color(0.84848f, 1.00000f, 0.15152f),
		new Color(0.85859f, 1.00000f, 0.14141f),
		new Color(0.86869f, 1.00000f, 0.13131f),
		new Color(0.87879f, 1.00000f, 0.12121f),
		new Color(0.88889f, 1.00000f, 0.11111f),
		new Color(0.89899f, 1.00000f, 0.10101f),
		new Color(0.90909f, 1.00000f, 0.09091f),
		new Color(0.91919f, 1.00000f, 0.08081f),
		new Color(0.92929f, 1.00000f, 0.07071f),
		new Color(0.93939f, 1.00000f, 0.06061f),
		new Color(0.94949f, 1.00000f, 0.05051f),
		new Color(0.95960f, 1.00000f, 0.04040f),
		new Color(0.96970f, 1.00000f, 0.03030f),
		new Color(0.97980f, 1.00000f, 0.02020f),
		new Color(0.98990f, 1.00000f, 0.01010f),
		new Color(1.00000f, 1.00000f, 0.00000f),
		new Color(1.00000f, 0.98780f, 0.00000f),
		new Color(1.00000f, 0.97561f, 0.00000f),
		new Color(1.00000f, 0.96341f, 0.00000f),
		new Color(1.00000f, 0.95122f, 0.00000f),
		new Color(1.00000f, 0.93902f, 0.00000f),
		new Color(1.00000f, 0.92683f, 0.00000f),
		new Color(1.00000f, 0.91463f, 0.00000f),
		new Color(1.00000f, 0.90244f, 0.00000f),
		new Color(1.00000f, 0.89024f, 0.00000f),
		new Color(1.00000f, 0.87805f, 0.00000f),
		new Color(1.00000f, 0.86585f, 0.00000f),
		new Color(1.00000f, 0.85366f, 0.00000f),
		new Color(1.00000f, 0.84146f, 0.00000f),
		new Color(1.00000f, 0.82927f, 0.00000f),
		new Color(1.00000f, 0.81707f, 0.00000f),
		new Color(1.00000f, 0.80488f, 0.00000f),
		new Color(1.00000f, 0.79268f, 0.00000f),
		new Color(1.00000f, 0.78049f, 0.00000f),
		new Color(1.00000f, 0.76829f, 0.00000f),
		new Color(1.00000f, 0.75610f, 0.00000f),
		new Color(1.00000f, 0.74390f, 0.00000f),
		new Color(1.00000f, 0.73171f, 0.00000f),
		new Color(1.00000f, 0.71951f, 0.00000f),
		new Color(1.00000f, 0.70732f, 0.00000f),
		new Color(1.00000f, 0.69512f, 0.00000f),
		new Color(1.00000f, 0.68293f, 0.00000f),
		new Color(1.00000f, 0.67073f, 0.00000f),
		new Color(1.00000f, 0.65854f, 0.00000f),
		new Color(1.00000f, 0.64634f, 0.00000f),
		new Color(1.00000f, 0.63415f, 0.00000f),
		new Color(1.00000f, 0.62195f, 0.00000f),
		new Color(1.00000f, 0.60976f, 0.00000f),
		new Color(1.00000f, 0.59756f, 0.00000f),
		new Color(1.00000f, 0.58537f, 0.00000f),
		new Color(1.00000f, 0.57317f, 0.00000f),
		new Color(1.00000f, 0.56098f, 0.00000f),
		new Color(1.00000f, 0.54878f, 0.00000f),
		new Color(1.00000f, 0.53659f, 0.00000f),
		new Color(1.00000f, 0.52439f, 0.00000f),
		new Color(1.00000f, 0.51220f, 0.00000f),
		new Color(1.00000f, 0.50000f, 0.00000f),
		new Color(1.00000f, 0.48780f, 0.00000f),
		new Color(1.00000f, 0.47561f, 0.00000f),
		new Color(1.00000f, 0.46341f, 0.00000f),
		new Color(1.00000f, 0.45122f, 0.00000f),
		new Color(1.00000f, 0.43902f, 0.00000f),
		new Color(1.00000f, 0.42683f, 0.00000f),
		new Color(1.00000f, 0.41463f, 0.00000f),
		new Color(1.00000f, 0.40244f, 0.00000f),
		new Color(1.00000f, 0.39024f, 0.00000f),
		new Color(1.00000f, 0.37805f, 0.00000f),
		new Color(1.00000f, 0.36585f, 0.00000f),
		new Color(1.00000f, 0.35366f, 0.00000f),
		new Color(1.00000f, 0.34146f, 0.00000f),
		new Color(1.00000f, 0.32927f, 0.00000f),
		new Color(1.00000f, 0.31707f, 0.00000f),
		new Color(1.00000f, 0.30488f, 0.00000f),
		new Color(1.00000f, 0.29268f, 0.00000f),
		new Color(1.00000f, 0.28049f, 0.00000f),
		new Color(1.00000f, 0.26829f, 0.00000f),
		new Color(1.00000f, 0.25610f, 0.00000f),
		new Color(1.00000f, 0.24390f, 0.00000f),
		new Color(1.00000f, 0.23171f, 0.00000f),
		new Color(1.00000f, 0.21951f, 0.00000f),
		new Color(1.00000f, 0.20732f, 0.00000f),
		new Color(1.00000f, 0.19512f, 0.00000f),
		new Color(1.00000f, 0.18293f, 0.00000f),
		new Color(1.00000f, 0.17073f, 0.00000f),
		new Color(1.00000f, 0.15854f, 0.00000f),
		new Color(1.00000f, 0.14634f, 0.00000f),
		new Color(1.00000f, 0.13415f, 0.00000f),
		new Color(1.00000f, 0.12195f, 0.00000f),
		new Color(1.00000f, 0.10976f, 0.00000f),
		new Color(1.00000f, 0.09756f, 0.00000f),
		new Color(1.00000f, 0.08537f, 0.00000f),
		new Color(1.00000f, 0.07317f, 0.00000f),
		new Color(1.00000f, 0.06098f, 0.00000f),
		new Color(1.00000f, 0.04878f, 0.00000f),
		new Color(1.00000f, 0.03659f, 0.00000f),
		new Color(1.00000f, 0.02439f, 0.00000f),
		new Color(1.00000f, 0.01220f, 0.00000f),
		new Color(1.00000f, 0.00000f, 0.00000f)
	};//}}}

}
