/*
 * Pretty-prints SQL text and provides bracket helpers for parsing it. formatSql walks the text
 * character by character, breaking lines after commas and around ( and { groups and indenting by
 * nesting depth through appendNewline. splitArguments cuts a string at commas outside ( ) and { }
 * nesting, and indexOfClosing finds the partner of an opening bracket via matchingBracket. All
 * members are static and keep no state between calls.
 */
package com.solvirix.pivot.util;

import java.util.ArrayList;

public class SqlFormatter {
    /**
     * Newlines become spaces first, so the only line breaks in the result are the ones added here.
     * Text before the first lowercase "select" is copied unchanged, and if there is none the whole
     * string is formatted. For example "select a(b,c) x" becomes "select a(", "     b,", "     c)"
     * and " x" on four lines.
     */
    public static String formatSql(String sql) {
        sql = sql.replaceAll("\n", " ");
        StringBuilder formatted = new StringBuilder();
        int n = sql.indexOf("select");
        if (n > -1) {
            formatted.append(sql.substring(0, n));
            sql = sql.substring(n);
        }
        char[] chars = sql.toCharArray();
        int numindent = 0;
        // set after an opening bracket: the next character starts a new line
        boolean lastIndent = false;
        // set after a closing bracket: the next character starts a new line
        boolean lastOutdent = false;
        // set inside [...]: no line breaks before ordinary characters or brackets
        boolean blocked = false;
        for (char ch : chars) {
            switch (ch) {
                case ']': {
                    blocked = false;
                    formatted.append(ch);
                    break;
                }
                case '[': {
                    if (lastOutdent || lastIndent) {
                        SqlFormatter.appendNewline(formatted, numindent);
                        lastOutdent = false;
                        lastIndent = false;
                    }
                    blocked = true;
                    formatted.append(ch);
                    break;
                }
                case '(':
                case '{': {
                    if (!blocked) {
                        formatted.append(ch);
                        // The break is put off until the next ordinary character, so an empty pair
                        // such as "()" stays on one line.
                        ++numindent;
                        lastIndent = true;
                        lastOutdent = false;
                        break;
                    }
                }
                // inside [...] brackets are handled like a comma
                case ')':
                case '}': {
                    if (!blocked) {
                        formatted.append(ch);
                        // A surplus closing bracket drives numindent below zero, and appendNewline
                        // then indents nothing.
                        --numindent;
                        lastIndent = false;
                        lastOutdent = true;
                        break;
                    }
                }
                case ',': {
                    formatted.append(ch);
                    SqlFormatter.appendNewline(formatted, numindent);
                    // Clearing the flags prevents a second break right after the one just added.
                    lastOutdent = false;
                    lastIndent = false;
                    break;
                }
                default: {
                    if (!blocked && (lastOutdent || lastIndent)) {
                        SqlFormatter.appendNewline(formatted, numindent);
                        lastOutdent = false;
                        lastIndent = false;
                    }
                    formatted.append(ch);
                }
            }
        }
        return formatted.toString();
    }

    /**
     * Adds five spaces per level; a depth of zero or less yields a bare newline.
     */
    private static void appendNewline(StringBuilder formatted, int numindent) {
        formatted.append("\n");
        for (int i = 0; i < numindent; ++i) {
            formatted.append("     ");
        }
    }

    /**
     * Only ( and { pairs count as nesting, so commas inside [ ] still split. Pieces are trimmed
     * and the last one is always added: "a, f(b,c), d" gives a, f(b,c) and d, while an empty
     * string gives one empty element.
     */
    public static ArrayList<String> splitArguments(String str) {
        ArrayList<String> args = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int brackets = 0;
        for (int i = 0; i < str.length(); ++i) {
            char c = str.charAt(i);
            if (brackets != 0) {
                buf.append(c);
            } else if (c == ',') {
                args.add(buf.toString().trim());
                buf.setLength(0);
            } else {
                buf.append(c);
            }
            if (SqlFormatter.isOpenBracket(c)) {
                ++brackets;
            }
            if (!SqlFormatter.isCloseBracket(c)) continue;
            --brackets;
        }
        args.add(buf.toString().trim());
        return args;
    }

    public static boolean isOpenBracket(char c) {
        return c == '(' || c == '{';
    }

    public static boolean isCloseBracket(char c) {
        return c == ')' || c == '}';
    }

    public static char matchingBracket(char bracket) {
        char match;
        switch (bracket) {
            case '{': {
                match = '}';
                break;
            }
            case '(': {
                match = ')';
                break;
            }
            default: {
                match = ' ';
            }
        }
        return match;
    }

    /**
     * Scans from the start of query, so the first opening bracket found is the one matched; -1
     * means the count never returned to zero. For '(' and "f(a(b))c" the count is 1 at index 5 and
     * 0 at index 6, so 6 is returned.
     */
    public static int indexOfClosing(char opening, String query) {
        int numOpenBrackets = 0;
        char closing = SqlFormatter.matchingBracket(opening);
        for (int i = 0; i < query.toCharArray().length; ++i) {
            char ch = query.toCharArray()[i];
            if (ch == opening) {
                ++numOpenBrackets;
            }
            if (ch != closing) continue;
            if (--numOpenBrackets == 0) {
                return i;
            }
        }
        return -1;
    }
}
