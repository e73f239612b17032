package model;

/**
 * The element a Callback update concerns.
 */
public interface TouchListener {
}
