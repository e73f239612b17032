package event;

/**
 * An event for a ResultListener.
 */
public interface ListenerEvent {
}
