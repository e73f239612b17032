package text.search;

/**
 * Base of the string search helpers.
 */
public abstract class StatusUpdateTask {
}
