/*
 * Provides two static string helpers: a character search with an optional defaulted start index,
 * and extraction of the text after the last dot.
 */
package text.search;

import common.types.Logger;

public abstract class StringSearchKt extends StatusUpdateTask {
    // bit 2 of defaultMask marks an omitted startIndex, which then defaults to 0
    public static int indexOfChar(final String text, final char c, final int startIndex, final int defaultMask) {
        // Example: mask 2 with startIndex 5 searches from 0, while mask 0 keeps 5.
        int fromIndex = ((defaultMask & 2) != 0) ? 0 : startIndex;
        return text.indexOf((int)c, fromIndex);
    }

    public static String substringAfterLastDot(final String text) {
        Logger.checkParameterNotNull(text, "<this>");
        String missingDelimiterValue = text;
        Logger.checkParameterNotNull(text, "missingDelimiterValue");
        // 46 is the char code of '.'. For example, a.b.c gives c, abc is returned unchanged, and
        // abc. gives an empty string.
        int index = text.lastIndexOf(46, text.length() - 1);
        if (index == -1) {
            return missingDelimiterValue;
        } else {
            String result = text.substring(index + 1, text.length());
            Logger.checkNotNullMessage(result, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            return result;
        }
    }
}
