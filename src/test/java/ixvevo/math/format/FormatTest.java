package ixvevo.math.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The q-value and score columns of the exported lists are written with "%.4e"/"%.3e" patterns.
 */
class FormatTest
{
    @Test
    void keepsTheDotUnderACommaLocale()
    {
        Locale locale = Locale.getDefault();

        Locale.setDefault(Locale.GERMANY);
        try
        {
            assertEquals("1.235e-04", new Format("%.3e").format(0.000123456));
            assertEquals("5.0000e+00", new Format("%.4e").format(5));
        }
        finally
        {
            Locale.setDefault(locale);
        }
    }
}
