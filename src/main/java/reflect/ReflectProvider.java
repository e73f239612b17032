package reflect;

/**
 * Makes a new object each time it is asked.
 */
public interface ReflectProvider {
    /**
     * Callers may rely on getting a distinct object from each call.
     */
    Object create();
}
