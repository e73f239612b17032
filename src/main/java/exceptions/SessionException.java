package exceptions;

/**
 * Unchecked error of an object that cannot be made; it carries the reason.
 */
public final class SessionException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; the message is its only detail.
     */
    public SessionException(String message) {
        super(message);
    }
}
