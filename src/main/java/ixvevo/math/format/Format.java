package ixvevo.math.format;

import java.util.Locale;

/**
 * Formats numbers with a printf-style pattern, e.g. new Format("%.3e").format(0.000123456) gives
 * "1.235e-04". The decimal separator is always a dot, whatever the default locale, so the text
 * can be written to result files and read back.
 */
public class Format
{
    /**
     * The printf-style pattern, holding one conversion for the number.
     */
    private String mPattern = null;

    /**
     * Formatter for the given pattern.
     *
     * @param pattern printf-style pattern with one floating point conversion, e.g. "%.4e"
     */
    public Format(String pattern)
    {
        mPattern = pattern;
    }

    /**
     * Formats a number with the pattern.
     *
     * @param value the number
     * @return the formatted text; NaN and infinities give "NaN" and "Infinity"
     * @throws java.util.IllegalFormatException if the pattern does not fit a floating point value
     */
    public String format(double value)
    {
        return String.format(Locale.US, mPattern, value);
    }
}
