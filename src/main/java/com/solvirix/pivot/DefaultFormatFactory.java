/*
 * Builds date and number formatters for the FormatProvider interface. Overloads without a locale
 * mostly pin English, but the no-argument date format and the decimal formats without a locale use
 * the JVM default locale through the plain constructors. Each constructor-based method returns a
 * new object, so callers do not share one formatter.
 */
package com.solvirix.pivot;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import com.solvirix.pivot.util.FormatProvider;

public class DefaultFormatFactory implements FormatProvider {

    /**
     * Groups thousands and keeps at most three fraction digits, with a leading minus for
     * negatives. With English symbols, 1234.56789 formats as 1,234.568 and -0.5 as -0.5.
     */
    private static final String DEFAULT_PATTERN = "#,##0.###;-#,##0.###";

    @Override
    public DateFormat getDateFormat() {
        return new SimpleDateFormat();
    }

    @Override
    public DateFormat getDateFormat(String pattern) {
        // English is fixed here, so month and day names stay English whatever the default locale
        // is.
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }

    @Override
    public DateFormat getDateFormat(String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale);
    }

    @Override
    public DecimalFormat getDecimalFormat() {
        return new DecimalFormat(DEFAULT_PATTERN);
    }

    @Override
    public DecimalFormat getDecimalFormat(String pattern) {
        return new DecimalFormat(pattern);
    }

    @Override
    public DecimalFormat getDecimalFormat(Locale locale) {
        // Uses the default pattern with the locale's grouping and decimal symbols. Locale.GERMANY
        // turns 1234.56789 into 1.234,568.
        return getDecimalFormat(DEFAULT_PATTERN, locale);
    }

    @Override
    public DecimalFormat getDecimalFormat(String pattern, Locale locale) {
        return new DecimalFormat(pattern, new DecimalFormatSymbols(locale));
    }

    @Override
    public DecimalFormat getDecimalFormat(String pattern, DecimalFormatSymbols symbols) {
        return new DecimalFormat(pattern, symbols);
    }

    @Override
    public NumberFormat getNumberFormat() {
        return NumberFormat.getInstance(Locale.ENGLISH);
    }

    @Override
    public NumberFormat getNumberFormat(Locale locale) {
        return NumberFormat.getInstance(locale);
    }

    @Override
    public NumberFormat getCurrencyFormat() {
        return NumberFormat.getCurrencyInstance(Locale.ENGLISH);
    }

    @Override
    public NumberFormat getCurrencyFormat(Locale locale) {
        return NumberFormat.getCurrencyInstance(locale);
    }

    @Override
    public NumberFormat getPercentFormat() {
        return NumberFormat.getPercentInstance(Locale.ENGLISH);
    }

    @Override
    public NumberFormat getPercentFormat(Locale locale) {
        return NumberFormat.getPercentInstance(locale);
    }

    @Override
    public NumberFormat getIntegerFormat() {
        return NumberFormat.getIntegerInstance(Locale.ENGLISH);
    }

    @Override
    public NumberFormat getIntegerFormat(Locale locale) {
        return NumberFormat.getIntegerInstance(locale);
    }

    @Override
    public NumberFormat getCompactFormat() {
        // SHORT style abbreviates large values, so 1200 becomes 1K in English.
        return NumberFormat.getCompactNumberInstance(Locale.ENGLISH, NumberFormat.Style.SHORT);
    }

    @Override
    public NumberFormat getCompactFormat(Locale locale) {
        return NumberFormat.getCompactNumberInstance(locale, NumberFormat.Style.SHORT);
    }
}
