/*
 * Supplies date, decimal, number, currency, percent, integer and compact formats to callers. Most
 * kinds come as overloads taking nothing, a locale, a pattern, or a pattern with a locale or
 * symbols. Which locale and pattern the argument-free forms use, and whether each call returns a
 * new instance, is left to the implementation.
 */
package com.solvirix.pivot.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public interface FormatProvider {
    public DateFormat getDateFormat(String pattern);

    public DateFormat getDateFormat(String pattern, Locale locale);

    public DateFormat getDateFormat();

    public DecimalFormat getDecimalFormat(String pattern, DecimalFormatSymbols symbols);

    public DecimalFormat getDecimalFormat(Locale locale);

    public DecimalFormat getDecimalFormat(String pattern, Locale locale);

    public DecimalFormat getDecimalFormat(String pattern);

    public DecimalFormat getDecimalFormat();

    public NumberFormat getNumberFormat();

    public NumberFormat getNumberFormat(Locale locale);

    public NumberFormat getCurrencyFormat();

    public NumberFormat getCurrencyFormat(Locale locale);

    public NumberFormat getPercentFormat();

    public NumberFormat getPercentFormat(Locale locale);

    public NumberFormat getIntegerFormat();

    public NumberFormat getIntegerFormat(Locale locale);

    public NumberFormat getCompactFormat();

    public NumberFormat getCompactFormat(Locale locale);
}
