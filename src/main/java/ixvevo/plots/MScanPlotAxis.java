package ixvevo.plots;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/********************************************************************************************************************//**
**
** One axis of a MScanPlotArea: its title, its place in the panel and its ticks. Along the axis direction the axis
** starts at the offset from the panel edge (left for x, bottom for y) and ends at the margin from the opposite edge.
** Ticks are round numbers over the visible range, unless label values have been added, which then replace them.
**
************************************************************************************************************************/

public final class MScanPlotAxis
{

    /** The title drawn along the axis. */
    private String mLabel="";

    /** The space, in pixels, between the panel edge and the start of the axis. */
    private int mOffset=0;

    /** The space, in pixels, between the end of the axis and the opposite panel edge. */
    private int mMargin=0;

    /** User-defined tick labels by value. */
    private TreeMap<Double,String> mLabelValues=null;

    /****************************************************************************************************************//**
    ** Creates a new axis.
    **
    ** @param offset The space before the axis, in pixels.
    ** @param margin The space after the axis, in pixels.
    ********************************************************************************************************************/

    MScanPlotAxis(int offset, int margin)
    {
        mOffset=offset;
        mMargin=margin;
        mLabelValues=new TreeMap<Double,String>();
    }

    /****************************************************************************************************************//**
    ** Returns the space between the panel edge and the start of the axis: the left margin for the x axis, the bottom
    ** margin for the y axis.
    **
    ** @return The offset in pixels.
    ********************************************************************************************************************/

    public int getAxisOffset()
    {
        return mOffset;
    }

    /****************************************************************************************************************//**
    ** Returns the space between the end of the axis and the panel edge: the right margin for the x axis, the top margin
    ** for the y axis.
    **
    ** @return The margin in pixels.
    ********************************************************************************************************************/

    public int getAxisMargin()
    {
        return mMargin;
    }

    /****************************************************************************************************************//**
    ** Sets the axis title.
    **
    ** @param label The title, or null for none.
    ********************************************************************************************************************/

    public void setLabel(String label)
    {
        mLabel=(label==null) ? "" : label;
    }

    /****************************************************************************************************************//**
    ** Returns the axis title.
    **
    ** @return The title.
    ********************************************************************************************************************/

    String getLabel()
    {
        return mLabel;
    }

    /****************************************************************************************************************//**
    ** Adds a tick with a text label at the given value. Once a label value exists, only labelled ticks are drawn.
    **
    ** @param value The value in plot units.
    ** @param label The tick label.
    ********************************************************************************************************************/

    public void addLabelValue(double value, String label)
    {
        mLabelValues.put(value,label);
    }

    /****************************************************************************************************************//**
    ** Returns the ticks within a visible range.
    **
    ** @param min The lower end of the visible range.
    ** @param max The upper end of the visible range.
    ** @param maxTicks The largest number of numeric ticks wanted.
    ** @param labels   Filled with the tick labels, in the order of the values.
    **
    ** @return The tick values.
    ********************************************************************************************************************/

    double[] getTicks(double min, double max, int maxTicks, ArrayList<String> labels)
    {
        ArrayList<Double> ticks=null;

        double[] result=null;

        double step=0, first=0, value=0;

        int digits=0;

        ticks=new ArrayList<Double>();

        labels.clear();

        if(mLabelValues.size()>0)
        {
            // User labels replace the numeric ticks; only those inside the visible range are kept.
            for(Map.Entry<Double,String> entry : mLabelValues.entrySet())
            {
                if(entry.getKey()>=min && entry.getKey()<=max)
                {
                    ticks.add(entry.getKey());
                    labels.add(entry.getValue());
                }
            }
        }
        else if(max>min && !Double.isInfinite(max-min))
        {
            step=getTickStep(max-min,Math.max(maxTicks,2));

            // The number of decimals follows the step, e.g. a step of 0.05 prints two decimals.
            digits=Math.max(0,(int)-Math.floor(Math.log10(step)+1e-9));

            first=Math.ceil(min/step-1e-9)*step;

            for(int i=0;(value=first+i*step)<=max+step*1e-9;i++)
            {
                ticks.add(value);
                labels.add(formatValue(value,step,digits));
            }
        }

        result=new double[ticks.size()];

        for(int i=0;i<result.length;i++) result[i]=ticks.get(i);

        return result;
    }

    /****************************************************************************************************************//**
    ** Returns a round tick step (1, 2 or 5 times a power of ten) giving at most maxTicks ticks over a span.
    **
    ** @param span     The span.
    ** @param maxTicks The largest number of ticks.
    **
    ** @return The step.
    ********************************************************************************************************************/

    static double getTickStep(double span, int maxTicks)
    {
        double raw=0, power=0, fraction=0;

        raw=span/maxTicks;

        power=Math.pow(10,Math.floor(Math.log10(raw)));

        fraction=raw/power;

        // The smallest of 1, 2, 5 and 10 not below the raw fraction keeps the tick count within maxTicks.
        if(fraction<=1.0) return power;
        else if(fraction<=2.0) return 2*power;
        else if(fraction<=5.0) return 5*power;
        else return 10*power;
    }

    /****************************************************************************************************************//**
    ** Formats a tick value.
    **
    ** @param value  The value.
    ** @param step   The tick step.
    ** @param digits The number of decimal digits.
    **
    ** @return The text.
    ********************************************************************************************************************/

    static String formatValue(double value, double step, int digits)
    {
        // A value within a thousandth of a step from zero is zero, which avoids labels such as "-0.0" or "1E-17".
        if(Math.abs(value)<step*1e-3) value=0;

        if(Math.abs(value)>=1e6 || (value!=0 && Math.abs(value)<1e-4) || digits>6)
            return String.format(Locale.US,"%.3g",value);
        else if(digits==0)
            return String.valueOf(Math.round(value));
        else
            return String.format(Locale.US,"%."+digits+"f",value);
    }

}

/* ------------------------------------------------- END OF FILE -------------------------------------------------- */
