package ixvevo.ms.align.logo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import ixvevo.arrays.ArrayTools;
import ixvevo.arrays.IndexedQSort;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcid;

/**
 * <p>
 * Contains tools and constants related to rendering a sequence logo image.
 * </p>
 */ 
public class SequenceLogoTools 
{
	/**
	 * <p>
	 * Use 20 amino acids in the sequence alphabet
	 * </p>
	 */ 
	public static final int AMINOACIDS = 0;
	/**
	 * <p>
	 * Use 4 nucleotides as the sequence alphabet.
	 * </p>
	 */ 
	public static final int NUCLEOTIDES = 1;
	
	/**
	 * <p>
	 * Use Entropy-related information content when plotting the logo 
	 * (outer-sequence distribution is unknown).
	 * </p>
	 */ 
	public static final int IC_ENTROPY = 0;
	
	/**
	 * <p>
	 * Use Kullback-Leiber information content when plotting the logo.
	 * </p>
	 */ 
	public static final int IC_KL = 1;
	
	/**
	 * <p>
	 * Use raw frequency.
	 * </p>
	 */ 
	public static final int WEIGHT_FREQ = 0;
	
	/**
	 * <p>
	 * Use frequency scaled by the (background) probability of each amino-acid/nucleotide.
	 * </p>
	 */ 
	public static final int WEIGHT_REL_FREQ = 1;
	
	/**
	 * <p>
	 * Use inverse of the frequency scaled by the probability.
	 * </p>
	 */ 
	public static final int WEIGHT_REL_INV_FREQ = 3;
	
	/**
	 * <p>
	 * Use logarithm of the frequency scaled by the probability.
	 * </p>
	 */ 
	public static final int WEIGHT_REL_LOG_FREQ = 2;
	
	/**
	 * <p>
	 * Left margin in pixels.
	 * </p>
	 */ 
	public final static int MARGIN_X = 35;
	/**
	 * <p>
	 * Bottom margin in pixels.
	 * </p>
	 */ 
	public final static int MARGIN_Y = 20;
		
	/**
	 * <p>
	 * Constructs a data matrix usable in createLogoImage() based on the specified alignment frequency 
	 * matrix. Each row of the returned array holds the (weighted) frequencies of one position,
	 * followed by the information content of that position in the last column.
	 * </p>
	 * @param freqMatrix the frequency matrix
	 * @param bgFreq the background frequency of amino-acids/nucleotides
	 * @param numVec no. of vectors represented in the frequency matrix
	 * @param sequenceType AMINOACIDS or NUCLEOTIDES
	 * @param infoContentType IC_ENTROPY or IC_KL
	 * @param weightType WEIGHT_FREQ, WEIGHT_REL_FREQ or WEIGHT_REL_LOG_FREQ
	 * @return double[][] data array representing the logo
	 */ 
	public static double[][] getLogoData(double[][] freqMatrix, double[] bgFreq, int numVec, int sequenceType, int infoContentType, int weightType)
	{
		double[][] logoData = null;
		double ic = -1D;
		double h = -1D;
		double e = -1D;
		double w = -1D;
		
		// One extra column holds each row's information content. Row 0 sets the width, so
		// freqMatrix needs at least one row.
		logoData = new double[freqMatrix.length][freqMatrix[0].length + 1];
		
		// compute the information content
		for (int row = 0; row < freqMatrix.length; row++)
		{
			if (infoContentType == IC_ENTROPY)
			{
				h = MathFun.entropy(freqMatrix[row]);
				// Small-sample correction (s - 1) / (2 ln2 n) for s symbols and n vectors. For
				// amino acids with numVec 10 it is 19 / 13.86 ≈ 1.37.
				e = ((sequenceType == AMINOACIDS ? 20 : 4) - 1) / (2D * Math.log(2D) * numVec);
				ic = MathFun.log2(sequenceType == AMINOACIDS ? 20 : 4) - (h + e);
			}
			else
			{
				ic = MathFun.kullbackLeiber(freqMatrix[row], bgFreq);
			}
			// Stored after the last frequency column; createLogoImage reads it back as the last
			// column.
			logoData[row][freqMatrix[0].length] = ic;
		}
		// copy the frequencies
		for (int row = 0; row < freqMatrix.length; row++)
		{
			for (int col = 0; col < freqMatrix[0].length; col++)
			{
				logoData[row][col] = freqMatrix[row][col];
			}
		}
		// apply weights
		if (weightType != WEIGHT_FREQ)
		{
			for (int row = 0; row < freqMatrix.length; row++)
			{
				for (int col = 0; col < freqMatrix[0].length; col++)
				{
					// A zero background frequency gives a zero weight instead of a division by
					// zero.
					if (bgFreq[col] != 0D)
					{
						logoData[row][col] /= bgFreq[col];
						if (weightType == WEIGHT_REL_LOG_FREQ)
						{
							// A zero ratio stays 0. Frequency 0.1 over background 0.05 gives ratio
							// 2 and weight 1.
							logoData[row][col] = logoData[row][col] == 0D ? 0D : MathFun.log2(logoData[row][col]);
						}
						else if (weightType == WEIGHT_REL_INV_FREQ)
						{
							logoData[row][col] = logoData[row][col] < 1D ? -1D / logoData[row][col] : logoData[row][col];
						}
					}
					else
					{
						logoData[row][col] = 0D;
					}
				}
				// normalise
				w = 0D;
				for (int col = 0; col < freqMatrix[0].length; col++)
				{
					// Sums absolute values, so negative log weights keep their sign and a row's
					// magnitudes add up to 1.
					w += Math.abs(logoData[row][col]);
				}
				for (int col = 0; col < freqMatrix[0].length; col++)
				{
					logoData[row][col] = w == 0D ? 0D : logoData[row][col] / w;
				}
			}
		}
		return logoData;
	}
	
	/**
	 * <p>
	 * Construct the image.
	 * </p>
	 * @param logoData (see #getLogoData)
	 * @param imageWidth width of the logo (pixels)
	 * @param imageHeight height of the logo (pixels)
	 * @return BufferedImage
	 */
	public static BufferedImage getLogoImage(double[][] logoData, int imageWidth, int imageHeight)
	{
		// -1 selects the fixed full scale of log2(20).
		return getLogoImage(logoData, imageWidth, imageHeight, -1D);
	}
	
	/**
	 * <p>
	 * As above, but with height scaling.
	 * </p>
	 * @param logoData (see #getLogoData)
	 * @param imageWidth width of the logo (pixels)
	 * @param imageHeight height of the logo (pixels)
	 * @param globalHeight maximum height to scale the logo image to
	 * @return BufferedImage
	 */
	public static BufferedImage getLogoImage(double[][] logoData, int imageWidth, int imageHeight, double globalHeight)
	{
		BufferedImage image = null;
		Graphics2D g2d = null;
		
		// initialse drawing canvas
		image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
		g2d = image.createGraphics();
		// use antialiasing
		g2d.addRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
	
		// fill with white
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, image.getWidth(), image.getHeight());

		createLogoImage(g2d, logoData, imageWidth, imageHeight, globalHeight);
		g2d.dispose();
		
		return image;
	}
	
	/**
	 * <p>
	 * Render the sequence logo.
	 * </p>
	 * @param g2d a drawing context
	 * @param logoData the data array from getLogoData()
	 * @param imageWidth total width of the image
	 * @param imageHeight total height of the image
	 * @param globalHeight maximum height to scale to
	 */ 
	public static void createLogoImage(Graphics2D g2d, double[][] logoData, int imageWidth, int imageHeight, double globalHeight)
	{
		Font font = null;
		FontRenderContext fontRenderContext = null;
		char symbol = 0;
		TextLayout textLayout = null;
		Shape textOutline = null;
		Rectangle textBounds = null;
		AffineTransform transformer = null;
		HashMap<Character, Color> colormap = null;
		
		double maxIc = 0D;
		double symbolHeight = 0D;
		double symbolWidth = 0D;
		double symbolX = 0D;
		double symbolY = 0D;
		double refSymbolWidth = 0D;
		int icIndex = logoData[0].length - 1;
						
		// build hashtable for the colors
		colormap = getColormap();
		
		// set maximum height (log2(20) for full amino-acid distribution)	
		if (globalHeight > 0D)
		{
			// A positive globalHeight is the full scale as given.
			maxIc = globalHeight;
		}
		else if (globalHeight != -1D) 
		{
			// Zero, or a negative value other than -1, scales to the highest information content
			// in the data.
			for (int i = 0; i < logoData.length; i++)
			{
				if (logoData[i][icIndex] > maxIc) 
				{
					maxIc = logoData[i][icIndex];
				}
			}
			// At least 1.1, so rows with little information are not stretched to full height.
			maxIc = Math.max(maxIc, 1.1D);
		}
		else
		{
			// -1 uses log2(20) ≈ 4.32, the most a 20-letter column can carry.
			maxIc = MathFun.log2(20D);
		}
			
		// draw scale
		plotScale(g2d, logoData.length, imageWidth, imageHeight, 0, maxIc);
					
		// initialise the font
		font = new Font("SansSerif", Font.BOLD, 30);

		// initialise the drawing context
		fontRenderContext = g2d.getFontRenderContext();

		// initialse reference symbol width
		symbolWidth = (imageWidth - MARGIN_X) / (double)logoData.length;
		// "M" fitted to one column; used to size "I" and to centre narrower glyphs.
		refSymbolWidth = getRefSymbolWidth(fontRenderContext, font, symbolWidth);
		
		// draw the logo
		for (int row = 0; row < logoData.length; row++)
		{
			int[] aaIndex = MathFun.setRange(0, logoData[0].length);
			// Sorted on a copy so the caller's rows keep their order. aaIndex is permuted
			// alongside, so aaIndex[aa] names the original column. The range stops before icIndex,
			// so information content stays last.
			double[] tmpData = ArrayTools.copyOf(logoData[row], logoData[row].length);
			
			// sort by height
			IndexedQSort.sort(tmpData, aaIndex, 0, icIndex - 1);
			
			symbolX = MARGIN_X + row * symbolWidth;
			// Height already stacked in this column, counted up from the ruler.
			symbolY = 0;
		
			for (int aa = 0; aa < icIndex; aa++)
			{
				symbol = AminoAcid.getSymbol(aaIndex[aa]);
				textLayout = new TextLayout(String.valueOf(symbol), font, fontRenderContext);

				// first layout to get bounding box
				textOutline = textLayout.getOutline(null);
				textBounds = textOutline.getBounds();
				
				// scale the glyph
				symbolHeight = (imageHeight - MARGIN_Y - 10) * (Math.abs(tmpData[aa]) * tmpData[icIndex]) / maxIc;
				
System.out.println(String.valueOf(symbol) + " " + (Math.abs(tmpData[aa]) * tmpData[icIndex] / maxIc));
				
				// Height is the drawable height times |weight| times information content over
				// maxIc. With imageHeight 200, weight 0.5, content 2 and maxIc 4 it is 170 × 0.25
				// = 42.5 pixels.
				transformer = new AffineTransform();
				// refSymbolWidth is close to symbolWidth, so "I" is widened by about 2 rather than
				// filled to the column.
				if (symbol == 'I')
				{
					// I symbol have very narrow width, transform it accordingly to the "M" symbol
					transformer.scale(symbolWidth / (0.5D * refSymbolWidth), symbolHeight / textBounds.getHeight());
				}
				else
				{
					transformer.scale(symbolWidth / textBounds.getWidth(), symbolHeight / textBounds.getHeight());
				}
				// Measured again because placement below needs the scaled bounds.
				textOutline = textLayout.getOutline(transformer);
				textBounds = textOutline.getBounds();
				
				// setup final transformation
				transformer = new AffineTransform();
				// Puts the box's left edge at 0 and its bottom on the ruler at imageHeight -
				// MARGIN_Y.
				transformer.translate(-textBounds.getX(), imageHeight - MARGIN_Y - (textBounds.getHeight() + textBounds.getY()));
				// Shifts into the column and lifts the glyph above the letters already stacked;
				// screen y grows downward.
				transformer.translate(symbolX, -symbolY);
				if (textBounds.getWidth() < refSymbolWidth)
				{
					// center the glyph horizontally
					transformer.translate((refSymbolWidth - textBounds.getWidth()) / 2D, 0);
				}

				symbolY += textBounds.getHeight();
				
				// Replaces the whole transform rather than composing with it. plotScale therefore
				// runs before the loop, and g2d keeps the last glyph's transform afterwards.
				g2d.setTransform(transformer);
				
				
				// draw the letter
				g2d.setColor(getColor(colormap, symbol));
				g2d.fill(textOutline);
			}
		}
	}
	
	/**
	 * <p>
	 * Draw the scale and the position ruler.
	 * </p>
	 * @param g2d the drawing context
	 * @param numVec number of vectors in the alignment
	 * @param imageWidth image width
	 * @param imageHeight image height
	 * @param minIc minimum information content (currently not used)
	 * @param maxIc maximum information content
	 */ 
	private static void plotScale(Graphics2D g2d, int numVec, int imageWidth, int imageHeight, double minIc, double maxIc)
	{
		double xTick = -1D;
		double yTick = -1D;
		double symbolWidth = -1D;
		
		g2d.setColor(Color.black);
		g2d.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		g2d.setFont(new Font("SansSerif", Font.BOLD, 12));
		
		// Same column width as createLogoImage, so labels line up with the letters.
		symbolWidth = (imageWidth - MARGIN_X) / (double)numVec;

		// draw position "ruler"
		g2d.drawLine(MARGIN_X, imageHeight - MARGIN_Y, MARGIN_X + imageWidth, imageHeight - MARGIN_Y);
		
		// draw position labels
		for (int i = 0; i < numVec; i++)
		{
			xTick = MARGIN_X + i * symbolWidth + 0.3D * symbolWidth;
			// Numbered outward from the centre: numVec 6 gives P3 P2 P1 P1' P2' P3'. With an odd
			// count the extra position goes to the primed side.
			if (i < numVec / 2)
			{
				g2d.drawString("P" + String.valueOf(numVec / 2 - i), (int)xTick, imageHeight - 5);
			}
			else
			{
				g2d.drawString("P" + String.valueOf(i - numVec / 2 + 1) + "'", (int)xTick, imageHeight - 5);
			}
		}
	}
	
	/**
	 * <p>
	 * Get the reference symbol width: the width of the "M" glyph scaled to the symbol width.
	 * </p>
	 * @param fontRenderContext the font render context
	 * @param font the font used for the symbols
	 * @param symbolWidth the width available for one symbol
	 * @return the reference width
	 */ 
	 private static double getRefSymbolWidth(FontRenderContext fontRenderContext, Font font, double symbolWidth)
	 {
		 TextLayout textLayout = null;
		 Shape textOutline = null;
		 Rectangle textBounds = null;
		 AffineTransform transformer = null;
		 
		textLayout = new TextLayout("M", font, fontRenderContext);
	
		// first layout to get bounding box
		textOutline = textLayout.getOutline(null);
		textBounds = textOutline.getBounds();

		// scale the glyph
		transformer = new AffineTransform();
		// Only x is scaled; the height of "M" plays no part.
		transformer.scale(symbolWidth / textBounds.getWidth(), 1D);
		textBounds = textLayout.getOutline(transformer).getBounds();
		
		// Bounds are whole pixels, so this is symbolWidth rounded to the glyph's integer box.
		return textBounds.getWidth();
	}	  			
	
	/**
	 * <p>
	 * Get a color representing the amino acid.
	 * </p>
	 * @param colorMap map containing symbol-color key-value pairs.
	 * @param aa 1-letter residue code
	 * @return Color
	 */ 
	public static Color getColor(HashMap<Character, Color> colorMap, char aa)
	{
		Color color = Color.black;
		// A null map and an unmapped symbol both give black.
		if ((colorMap == null) || ((color = colorMap.get(new Character(aa))) == null))
		{
			color = Color.black;
		}
		return color;
	}
	
	/**
	 * <p>
	 *	Build sequence to color mapping table.<br/>
	 *	Color scheme is:
	 *	<ul>
	 *		<li>polar: green (G, S, T, Y, C, Q, N)</li>
	 *		<li>basic: blue (K, R, H)</li>
	 *		<li>acidic: red (D, E)
	 *		<li>hydrophobic: orange (A, V, L, I, P, F, W, M)</li>
	 *		<li>other: black</li>
	 *	</ul>
	 * </p>
	 *	 
	 */
	public static HashMap<Character, Color> getColormap()
	{
		HashMap<Character, Color> colorMap = null;

		// A new map per call, so callers may change it without affecting others.
		colorMap = new HashMap<Character, Color>();
		// basic
		colorMap.put(new Character('R'), Color.blue);
		colorMap.put(new Character('K'), Color.blue);
		colorMap.put(new Character('H'), Color.blue);
		// acidic
		colorMap.put(new Character('D'), Color.red);
		colorMap.put(new Character('E'), Color.red);
		// polar
		colorMap.put(new Character('G'), Color.green);
		colorMap.put(new Character('S'), Color.green);
		colorMap.put(new Character('T'), Color.green);
		colorMap.put(new Character('Y'), Color.green);
		colorMap.put(new Character('C'), Color.green); 
		colorMap.put(new Character('Q'), Color.green);
		colorMap.put(new Character('N'), Color.green);
		// hydrophobic
		colorMap.put(new Character('A'), Color.orange);
		colorMap.put(new Character('V'), Color.orange);
		colorMap.put(new Character('L'), Color.orange);
		colorMap.put(new Character('I'), Color.orange);
		colorMap.put(new Character('P'), Color.orange);
		colorMap.put(new Character('W'), Color.orange);
		colorMap.put(new Character('F'), Color.orange);
		colorMap.put(new Character('M'), Color.orange);

		return colorMap;
	}	
}
