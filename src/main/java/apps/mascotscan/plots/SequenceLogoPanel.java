package apps.mascotscan.plots;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import ixvevo.arrays.ArrayTools;
import ixvevo.arrays.IndexedQSort;
import ixvevo.math.MathFun;
import ixvevo.ms.align.logo.SequenceLogoTools;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.plots.MScanPlotArea;

/**
 * Plot of a sequence logo: one column per position, letters stacked with heights scaled by
 * information content.
 */
class SequenceLogoPanel extends MScanPlotArea {

	/**
	 * One row per position; the last column is the information content in bits and the others hold
	 * one value per amino acid.
	 */
	protected double[][] mLogoData;

	/**
	 * Creates the sequence logo panel.
	 * 
	 * @param width the width of the panel in pixels 
	 * @param height the height of the panel in pixels 
	 */

	public SequenceLogoPanel(int width, int height) {
		super(width, height, false);

		setZoomable(true, true, true);
		setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		setCursorCoordinatesVisible(true);
		setBox(true);

        setRangeMarginX(0.0);
        setRangeMarginY(0.0);
	}

	/////////////
    // Drawing //
    /////////////

	public void plotImage(Graphics2D g2d) {

		System.out.println("plotImage: " + mLogoData + " " + Arrays.toString(getRangeX()) + " " + Arrays.toString(getRangeY()));
		plotAxes(g2d);
		redrawPlottables(g2d);		
	}
	
	private void createLogoImage(double[][] logoData, int width, int height, double scale) {
        char symbol = 0;
        HashMap<Character, Color> colormap = null;
        double maxIc = 0;
        double symbolHeight = 0;
        double symbolY = 0;
        int icIndex = logoData[0].length - 1;
        MScanLetter letter = null;
		
        /* Get color palette and find maximal information content */
		
        colormap = SequenceLogoTools.getColormap();
        
		// A positive scale fixes the top of the stack; -1 uses log2(20) ≈ 4.32 bits, the most 20
		// amino acids can carry.
		if (scale > 0) {
			maxIc = scale;
		}
		else if (scale != -1) {
			for (int i = 0; i < logoData.length; i++) {
				if (logoData[i][icIndex] > maxIc) {
					maxIc = logoData[i][icIndex];
				}
			}
			maxIc = Math.max(maxIc, 1.1);		// Saturate in 90%	
		}
		else {
			maxIc = MathFun.log2(20);
		}
        
        /* Take maximal entropy into account */
		
        for (int i = 0; i < logoData.length; i++) {            // For each position in the logo
        	int[] aaIndex = MathFun.setRange(0, logoData[0].length);
        	double[] tmpData = ArrayTools.copyOf(logoData[i], logoData[i].length);            // Make a sorted copy of the frequency list
        	// aaIndex follows the sort, so it still maps each value to its amino acid.
        	IndexedQSort.sort(tmpData, aaIndex, 0, icIndex - 1);	// Do not sort the information content

        	symbolY = 0;
        	for (int j = 0; j < icIndex; j++) {				// For each aminoacid, draw stacked symbol
            	// Zero entries draw no letter and add no height.
            	if (tmpData[j] != 0) {		
            		symbol = AminoAcid.getSymbol(aaIndex[j]);
            		// Height is value times the position's information content, in bits like the y
            		// range: 0.5 * 2 = 1.
            		symbolHeight = Math.abs(tmpData[j]) * tmpData[icIndex];
            		// Each letter is one unit wide, centred on its position, matching the x range
            		// -0.5 to n - 0.5.
            		letter = new MScanLetter(this, symbol, i - 0.5, symbolY, 1, symbolHeight);
            		letter.setFaceColor(SequenceLogoTools.getColor(colormap, symbol));
            		addPlottable(letter, false);
            		symbolY += symbolHeight;
            	}
            }
        }
    }

	public void setLogoData(double[][] logoData) {
        double maxIc = 0;
        // logoData must hold at least one row, and every row the same length as the first.
        int icIndex = logoData[0].length - 1;
        
		System.out.println("setLogoData");
		
		mLogoData = logoData;
		// Find maximal information content and adjust range
		for (int i = 0; i < mLogoData.length; i++) {
			if (logoData[i][icIndex] > maxIc) {
				maxIc = logoData[i][icIndex];
			}
		}
		maxIc = Math.max(maxIc, 1.1);		// Saturate in 90%	

		// The y range ends at the same floored maximum, at least 1.1 bits.
		setRange(new double[] {-0.5, logoData.length - 0.5}, new double[] {0, maxIc});

		System.out.println("setLogoData: " + Arrays.toString(getRangeX()) + " " + Arrays.toString(getRangeY()));
		// Replacing the list drops letters from any earlier logo.
		mPlottables = new ArrayList<>();
		int n = mLogoData.length;
		for (int i = 0; i < n; i++) {
			// Positions are named outward from the middle: with n = 8 they read P4..P1 then
			// P1'..P4'; with n = 7, P3..P1 then P1'..P4'.
			if (i < n / 2) {
				getXAxis().addLabelValue(i, "P" + String.valueOf(n / 2 - i));
			}
			else {
				getXAxis().addLabelValue(i, "P" + String.valueOf(i - n / 2 + 1) + "'");
			}
		}
		getYAxis().setLabel("bits");
		// A scale of 0 makes the letter heights use the same floored maximum as the y range.
		createLogoImage(mLogoData, getSize().width, getSize().height, 0.0);
    	resetZoomLevel();
        updatePlot();        // Update new logo
		System.out.println("setLogoData: " + Arrays.toString(getRangeX()) + " " + Arrays.toString(getRangeY()));
	}
}
