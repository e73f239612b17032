package resource;

/**
 * Thrown by ResourceLoader when a parameter is missing from the resource or cannot be read as the asked type.
 */
public class StatusUpdateTask extends Exception {
    /**
     * It is checked, so every ResourceLoader caller must catch or declare it.
     */
    public StatusUpdateTask(String message) {
        super(message);
    }
}
