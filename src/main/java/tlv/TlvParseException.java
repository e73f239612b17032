package tlv;

/**
 * A message body whose tag-length-value fields run past its end.
 */
public class TlvParseException extends Exception {
    /**
     * A checked exception, so callers of the parser must catch or declare it.
     */
    public TlvParseException(String message) {
        super(message);
    }
}
