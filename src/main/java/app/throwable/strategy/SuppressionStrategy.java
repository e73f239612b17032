package app.throwable.strategy;

/**
 * The platform-specific part of the suppressed-exception bridge.
 */
public interface SuppressionStrategy {
}
