package json;

/**
 * How each ASCII character is written inside a JSON string: null when it is written as is.
 */
public final class EscapeTable {
    public static final String[] JSON_ESCAPES = new String[128];

    static {
        for (int i = 0; i <= 0x1f; i++) {
            JSON_ESCAPES[i] = String.format("\\u%04x", i);
        }
        JSON_ESCAPES['"'] = "\\\"";
        JSON_ESCAPES['\\'] = "\\\\";
        JSON_ESCAPES['\t'] = "\\t";
        JSON_ESCAPES['\b'] = "\\b";
        JSON_ESCAPES['\n'] = "\\n";
        JSON_ESCAPES['\r'] = "\\r";
        JSON_ESCAPES['\f'] = "\\f";
    }

    private EscapeTable() {
    }
}
