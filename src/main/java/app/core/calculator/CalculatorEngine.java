/*
 * Holds the table of stored and displayed symbols for one locale and applies it in either
 * direction by plain string replacement. The decimal separator is read once, in the constructor,
 * from the first locale of the resources' configuration, so a later locale change needs a new
 * engine.
 */
package app.core.calculator;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.text.DecimalFormatSymbols;

/**
 * Converts expressions between the stored form that exp4j reads ("/", "*", "-", ".") and the form
 * the display shows ("÷", "×", "−" and the locale's decimal separator).
 */
public class CalculatorEngine {
    /**
     * Replacements run in array order. No displayed symbol is also a stored one, except a "."
     * separator, whose pair changes nothing.
     */
    public final String[][] symbols;

    public CalculatorEngine(Context context) {
        char decimalSeparator = DecimalFormatSymbols.getInstance(
                ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0)).getDecimalSeparator();
        // Each pair is {stored, displayed}.
        symbols = new String[][]{{".", String.valueOf(decimalSeparator)}, {"/", "\u00F7"}, {"*", "\u00D7"}, {"-", "\u2212"}};
    }

    /**
     * Stored form to display form, e.g. "6/2*1.5" becomes "6÷2×1.5".
     */
    public String localize(String expression) {
        for (String[] pair : symbols) {
            // Every occurrence is replaced, not only the last one typed.
            expression = expression.replace(pair[0], pair[1]);
        }
        return expression;
    }

    /**
     * Display form to stored form, the reverse of localize.
     */
    public String normalize(String expression) {
        for (String[] pair : symbols) {
            // With a comma separator, "1,5×2" becomes "1.5*2", so a comma on the display is always
            // read as the decimal point.
            expression = expression.replace(pair[1], pair[0]);
        }
        return expression;
    }
}
