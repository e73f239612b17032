/*
 * Predicate that picks which sessions SessionManager.closeSessions removes and closes.
 */
package app.lifecycle;

public interface SessionFilter {
    boolean matches(SessionImpl session);
}
