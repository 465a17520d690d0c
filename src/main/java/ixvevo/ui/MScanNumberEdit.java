package ixvevo.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field for a number within limits. Type 0 holds a real number, type 1 a whole number.
 * <p>
 * Only characters that can make up a number of the type can be typed (digits, a leading minus
 * sign, and for type 0 a decimal point and an exponent, e.g. "1.5e-3"). The value read by
 * {@link #getValue} is clamped to the limits, and the text is rewritten to that value when the
 * field loses the focus. An empty field stays empty: callers test it with getText().
 */
public class MScanNumberEdit extends JTextField
{
    /** Type of a real number field. */
    private static final byte REAL = 0;

    /** Text that a whole number field accepts while typing. */
    private static final Pattern INTEGER_TEXT = Pattern.compile("-?\\d*");

    /** Text that a real number field accepts while typing. */
    private static final Pattern REAL_TEXT = Pattern.compile("-?\\d*\\.?\\d*([eE][-+]?\\d*)?");

    private byte mType = REAL;
    private double mMin = Double.NEGATIVE_INFINITY;
    private double mMax = Double.POSITIVE_INFINITY;

    /** Decimals shown by a real number field; -1 shows the value as Double.toString does. */
    private int mPrecision = -1;

    /** Set while the text is written from a value, which bypasses the typing filter. */
    private boolean mSettingValue = false;

    /**
     * Creates the field.
     *
     * @param type  0 for a real number, 1 for a whole number.
     * @param value The initial value; it is clamped to the limits.
     * @param min   The lower limit (may be Double.NEGATIVE_INFINITY).
     * @param max   The upper limit (may be Double.POSITIVE_INFINITY).
     */
    public MScanNumberEdit(byte type, double value, double min, double max)
    {
        mType = type;
        mMin = min;
        mMax = max;
        ((AbstractDocument)getDocument()).setDocumentFilter(new NumberFilter());
        setHorizontalAlignment(JTextField.RIGHT);
        addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent evt)
            {
                // A typed value is shown as it will be read, e.g. 150 with limits 0..100 becomes
                // 100.
                if (getText().length() > 0)
                {
                    setValue(getValue());
                }
            }
        });
        setValue(value);
    }

    /**
     * Returns the value of the text clamped to the limits. Text that is empty or not a number
     * (e.g. a lone "-") reads as 0, clamped as well. A whole number field rounds its value.
     *
     * @return The value.
     */
    public double getValue()
    {
        double value = 0.0;

        try
        {
            value = Double.parseDouble(getText().trim());
        }
        catch (NumberFormatException nfe)
        {
            value = 0.0;
        }
        if (Double.isNaN(value))
        {
            value = 0.0;
        }
        if (mType != REAL)
        {
            value = Math.rint(value);
        }
        return clamp(value);
    }

    /**
     * Shows a value, clamped to the limits. A whole number field shows it rounded; a real number
     * field shows it with the precision set by {@link #setPrecision}. NaN empties the field.
     *
     * @param value The value.
     */
    public void setValue(double value)
    {
        String text = null;

        if (Double.isNaN(value))
        {
            text = "";
        }
        else
        {
            value = clamp(mType != REAL ? Math.rint(value) : value);
            if (Double.isInfinite(value))
            {
                text = Double.toString(value);
            }
            else if (mType != REAL)
            {
                text = Long.toString((long)value);
            }
            else if (mPrecision >= 0)
            {
                text = String.format(Locale.US, "%." + mPrecision + "f", value);
            }
            else
            {
                text = Double.toString(value);
            }
        }
        mSettingValue = true;
        try
        {
            setText(text);
        }
        finally
        {
            mSettingValue = false;
        }
        setCaretPosition(0);
    }

    /**
     * Sets the decimals shown by a real number field, e.g. 6 shows 1234.5 as "1234.500000", and
     * rewrites the current value.
     *
     * @param precision The number of decimals.
     */
    public void setPrecision(int precision)
    {
        mPrecision = precision;
        if (getText().length() > 0)
        {
            setValue(getValue());
        }
    }

    /**
     * Sets the limits and clamps the current value to them.
     *
     * @param min The lower limit.
     * @param max The upper limit.
     */
    public void setLimits(double min, double max)
    {
        mMin = min;
        mMax = max;
        if (getText().length() > 0)
        {
            setValue(getValue());
        }
    }

    /**
     * Sets the limits given as {min, max}.
     *
     * @param limits The lower and upper limit.
     */
    public void setLimits(double[] limits)
    {
        setLimits(limits[0], limits[1]);
    }

    private double clamp(double value)
    {
        return Math.max(mMin, Math.min(mMax, value));
    }

    /**
     * Lets through only the edits that leave the text a number being typed.
     */
    private final class NumberFilter extends DocumentFilter
    {
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
            throws BadLocationException
        {
            replace(fb, offset, 0, string, attr);
        }

        public void replace(FilterBypass fb, int offset, int length, String text,
                            AttributeSet attrs) throws BadLocationException
        {
            String current = fb.getDocument().getText(0, fb.getDocument().getLength());
            String result = current.substring(0, offset) + (text != null ? text : "") +
                            current.substring(offset + length);

            if (mSettingValue || isNumberText(result))
            {
                fb.replace(offset, length, text, attrs);
            }
            else
            {
                getToolkit().beep();
            }
        }

        /**
         * Deleting is always allowed, so that a text such as "Infinity" can be cleared.
         */
        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException
        {
            fb.remove(offset, length);
        }

        private boolean isNumberText(String text)
        {
            return (mType == REAL ? REAL_TEXT : INTEGER_TEXT).matcher(text).matches();
        }
    }
}
