package apps.treeviewer;

import java.awt.Color;

import ixvevo.io.MScanPaletteFileReader;
import ixvevo.ms.msms.families.ProteinsClusteringConfig;

/**
 * Configuration of the dendrogram viewer.
 *
 */
public final class TreeViewerConfig {

    //-----------------------------------------------------------------------
    // Class fields
    //-----------------------------------------------------------------------
  
    public double mScaleX = -1.0;
    public double mScaleY = -1.0;
    /**
     * Each flag below seeds the matching View check items through updateMenu when the viewer is
     * built, and is written back when those items are toggled.
     */
    public boolean mPlotDist = true;

    public boolean mPlotLabels = true;			    // plot leaf labels
    /**
     * Off by default, matching the unchecked Threshold item on the menu bar.
     */
    public boolean mPlotThreshold = false;			// plot threshold
    public boolean mListVisible = false;            // list visible flag
 
    public boolean mPlotLabelColors = true;			    // plot label colors
    
    public boolean mPlotColormap = true;			    // plot colormap
    public Color[] mColormap = MScanPaletteFileReader.RED_GREEN_PAL;    // colormap colors

    /** Clustering thresholding method configuration */
    public ProteinsClusteringConfig mClusteringConfig =
                                        new ProteinsClusteringConfig();

}
