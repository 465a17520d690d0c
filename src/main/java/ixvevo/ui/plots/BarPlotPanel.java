package ixvevo.ui.plots;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import ixvevo.math.BarPlotData;
import ixvevo.plots.MScanPlotArea;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PieLabelLinkStyle;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleInsets;

/**
 * Implentation of the MScan plotting panel; allows
 * to create simple bar charts and 2D- and 3D pie charts.
 * <br><br>
 * Adds capabilities to save the plot as images.
 * 
 * JFreeChart-based plotting classes
 */
final class BarPlotPanel extends MScanPlotArea {


    /*---- PROTECTED VARIABLES ----*/
    
        protected static final int PLOT_WIDTH = 550;
        protected static final int PLOT_HEIGHT = 400;
        
        /**
         * Entries are indexed by the PLOT_TYPE_* values below, so the order of the strings must
         * match 0, 1 and 2.
         */
        protected static final String[] PLOT_TYPE_STR = {"Bar plot", "Pie chart", "Pie chart 3D"};
        protected static final int PLOT_TYPE_BAR = 0;
        protected static final int PLOT_TYPE_PIE = 1;
        protected static final int PLOT_TYPE_PIE3D = 2;
        
    
    
    
    /*---- PRIVATE VARIABLES ----*/
    
        private Vector<BarPlotData> mBarPlots;
        
        private JFreeChart mChart;
        /**
         * Starts at 0, so a new panel draws a bar plot until setPlotType is called.
         */
        private int mPlotType;
    

    
    
    /* ----------------------- invariant part ------------------------- */

    /*---- CONSTRUCTOR ----*/
        
        public BarPlotPanel() {
            super(PLOT_WIDTH, PLOT_HEIGHT, true);           
            
            mChart = null;
            // An empty chart is set up front so mChart is never null, even if plotImage is called
            // before any data or plot type has been set.
            mChart = new JFreeChart(new CategoryPlot());
            mBarPlots = new Vector<BarPlotData>(); 
        }


    
    /*---- GETTERS AND SETTERS ----*/
    
        /**
         * Plot the current data into the provided Graphics2D object.
         * @param g2d
         *      the Graphics2D object
         */
        public void plotImage(Graphics2D g2d) {
            // The chart is drawn at the size recorded by the last createImage call, not the
            // current component size.
            mChart.draw(g2d, new Rectangle2D.Double(0, 0, mPlotWidth, mPlotHeight));
        }
        
        /**
         * Create the current image and plot it.
         */
        protected void createImage() {
            // The size is read from the component on every rebuild, so the image follows resizing.
            mPlotHeight = getHeight();
            mPlotWidth = getWidth();
            
            // Order matters: the image buffer is prepared first, then the chart is rebuilt from
            // the current data, then drawn into the buffer.
            initImage();
            createPlot();
            plotImage(mImageG2D);
        }

    
    
    /**
     * Set a BarPlotData object for display.
     * 
     * @param barplot
     *      the BarPLotData object.
     * @param index
     *      the index at which to put the plot.
     * @param update
     *      whether to update the plot.
     */
    public void setBarPlot(BarPlotData barplot, int index, boolean update) {
        // Grows the list with null slots. For example, index 3 on an empty list gives size 4 with
        // slots 0 to 2 null. Every loop over mBarPlots skips null slots.
        if (mBarPlots.size() <= index) mBarPlots.setSize(index + 1);
        mBarPlots.set(index, barplot);
        if (update) createImage();
    }
    
    /**
     * Set the plot type (check documentation for details).
     * @param plotType
     *      the plot type
     */
    public void setPlotType(int plotType) {
        mPlotType = plotType;
        createImage();
    }
    

    
    /*---- PRIVATE METHODS ----*/
    
        /**
         * Create the chart plot.
         */
        private void createPlot() {
            CategoryPlot categoryPlot = null;
            PiePlot piePlot = null;
            
            // Any other value leaves the previous chart in place.
            if (mPlotType == PLOT_TYPE_BAR) {
                // The flags turn the legend off, tooltips on and URLs off. Both axis titles come
                // from the first plot that defines one.
                mChart = ChartFactory.createBarChart("",
                        getAxisTitle(0), getAxisTitle(1),
                        createBarDataset(),
                        PlotOrientation.VERTICAL,
                        false, true, false);
                
                categoryPlot = mChart.getCategoryPlot();
                categoryPlot.setBackgroundPaint(Color.white);
                categoryPlot.setRangeGridlinePaint(Color.gray);
                
                prepareBarAxes(categoryPlot);
                prepareBarRenderer(categoryPlot);
            } else if (mPlotType == PLOT_TYPE_PIE) {
                // Pie charts show only the data in slot 0; all other slots are ignored.
                mChart = ChartFactory.createPieChart("",
                        createPieDataset(0), false, true, false);
                
                piePlot = (PiePlot) mChart.getPlot();
                preparePiePlot(piePlot);

            } else if (mPlotType == PLOT_TYPE_PIE3D) {
                mChart = ChartFactory.createPieChart3D("",
                        createPieDataset(0), false, true, false);
                
                piePlot = (PiePlot) mChart.getPlot();
                preparePiePlot(piePlot);
            }
        }
        
        /**
         * Create the data set.
         * @return
         *      the dataset object.
         */
        private DefaultCategoryDataset createBarDataset() {
            DefaultCategoryDataset dataset = null;
            BarPlotData barplotData = null;
            
            dataset = new DefaultCategoryDataset();
            // Each stored plot becomes one series keyed by its id, and its labels become the
            // categories. A repeated id and label pair overwrites the earlier value instead of
            // adding a bar.
            for (int i = 0; i < mBarPlots.size(); i++) {
                if ((barplotData = mBarPlots.get(i)) != null) {
                    for (int j = 0; j < barplotData.getValuesCount(); j++) {
                        dataset.addValue(barplotData.getValue(j),
                                barplotData.getId(),
                                barplotData.getLabel(j));
                    }
                }
            }
            
            return dataset;
        }
        
        /**
         * Create the data set.
         * @param index
         *      the plot index.
         * @return
         *      the dataset object.            
         */
        private PieDataset createPieDataset(int index) {
            DefaultPieDataset dataset = null;
            BarPlotData barplotData = null;
            
            // Returns null when slot 0 holds no plot.
            if (index < mBarPlots.size() && (barplotData = mBarPlots.get(index)) != null) {
                dataset = new DefaultPieDataset();
                for (int i = 0; i < barplotData.getValuesCount(); i++) {
                    // A repeated label replaces the earlier slice value instead of adding a second
                    // slice.
                    dataset.setValue(barplotData.getLabel(i),
                            barplotData.getValue(i));
                }
            }
            
            return dataset;
        }
        
        /**
         * Prepare the axes for the bar plot.
         * @param plot
         *      the plot object.
         */
        private void prepareBarAxes(CategoryPlot plot) {
            CategoryAxis xAxis = null;
            NumberAxis yAxis = null;            
            Font font = null;
            
            // A zero offset makes the axes meet the data area with no gap.
            plot.setAxisOffset(new RectangleInsets(0, 0, 0, 0));
            
            // y axis
            yAxis = (NumberAxis) plot.getRangeAxis();
            
            // x axis
            xAxis = plot.getDomainAxis();
            font = xAxis.getTickLabelFont();
            // Family and size are kept from the current tick font.
            font = new Font(font.getFamily(), Font.BOLD, font.getSize());
            xAxis.setTickLabelFont(font);
            
            // A single plot that requests rotation rotates the labels for the whole chart.
            if (checkRotateLabels())
                xAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        }
        
        /**
         * Get the axis title.
         * @param axis
         *      index for the axis with 0 for the x axis and everything else for the y axis.
         * @return
         *      the title of the corresponding axis.
         */
        private String getAxisTitle(int axis) {
            String result = "";
            String str = null;
            
            // The first non-empty title in slot order wins, so titles set on later plots are
            // ignored.
            for (int i = 0; i < mBarPlots.size(); i++) {
                if (mBarPlots.get(i) != null) {
                    str = (axis == 0) ? mBarPlots.get(i).getXTitle() : mBarPlots.get(i).getYTitle();
                    if ((str != null) && (str.length() != 0)) {
                        result = str;
                        break;
                    }
                }
            }
            
            return result;
        }
        
        /**
         * Check if there is any BarPlotData object in which the
         * label rotation flag was set to true.
         * @return
         *      true if at least one rotate flag is true, flase otherwise.
         */
        private boolean checkRotateLabels() {
            boolean result = false;
            
            for (int i = 0; i < mBarPlots.size(); i++) {
                if (mBarPlots.get(i) != null && mBarPlots.get(i).getRotateLabes()) {
                    result = true;
                    break;
                }
            }
            
            return result;
        }
        
        /**
         * Prepare the bar plot renderer which allows to set the colors, fill type, etc.
         * @param plot
         *      the plot object
         */
        private void prepareBarRenderer(CategoryPlot plot) {
            BarRenderer renderer = null;
            GradientPaint gradientPaint = null;
            
            renderer = (BarRenderer)plot.getRenderer();
            renderer.setBarPainter(new StandardBarPainter());
            renderer.setDrawBarOutline(true);
            renderer.setShadowVisible(false);
            renderer.setItemMargin(0);
            
            // The colour sequence restarts on every rebuild so colours stay stable across redraws.
            resetPlotColor();
            for (int i = 0; i < mBarPlots.size(); i++) {
                if (mBarPlots.get(i) != null) {
                    int series = plot.getDataset().getRowIndex(mBarPlots.get(i).getId());
                    Color color = getPlotColor();
                    // An alpha of 204 out of 255 gives about 80 % opacity.
                    color = new Color(color.getRed(), color.getGreen(), color.getBlue(), 204);
                    if (series >= 0) renderer.setSeriesPaint(series, color);
                }
                
                // Advances for empty slots too, so the colour sequence moves on once per slot.
                nextPlotColor();
            }
        }           
        
        /**
         * Prepare a pie plot with standard settings.
         * @param piePlot
         *      the pie plot object.
         */
        private void preparePiePlot(PiePlot piePlot) {
            piePlot.setBackgroundPaint(Color.WHITE);
            piePlot.setOutlineVisible(false);
            piePlot.setShadowPaint(null);
            piePlot.setNoDataMessage("No data available");
            // Zero-valued entries get no slice.
            piePlot.setIgnoreZeroValues(true);
            piePlot.setCircular(true);
            piePlot.setLabelFont(new Font(piePlot.getLabelFont().getFamily(), Font.BOLD, 10));
            
            // The label gap and the maximum label width are given as fractions of the plot width,
            // i.e. 5 % and 20 %.
            piePlot.setLabelGap(0.05);
            piePlot.setMaximumLabelWidth(0.20);
            piePlot.setLabelLinkStyle(PieLabelLinkStyle.STANDARD);
            piePlot.setLabelOutlinePaint(null);
            piePlot.setLabelShadowPaint(null);
            piePlot.setLabelBackgroundPaint(Color.WHITE);
        }
    
    
  
}
