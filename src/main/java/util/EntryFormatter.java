package util;

/**
 * Small text helpers: closing a report record's one-line text, and joining a log line.
 */
public final class EntryFormatter {
    private EntryFormatter() {
    }

    /**
     * Appends the record's last value and the closing character, and returns the text.
     */
    public static String appendAndBuild(StringBuilder sb, int value, char close) {
        // Also changes the caller's builder. Example: a builder holding "a=" with 7 and ';' yields
        // "a=7;".
        return sb.append(value).append(close).toString();
    }

    /**
     * A log line of two parts: a + b.
     */
    public static String format(String a, String b) {
        // A null part is written as "null".
        return a + b;
    }
}
