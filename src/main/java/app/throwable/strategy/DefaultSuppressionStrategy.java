package app.throwable.strategy;

/**
 * The strategy used when the platform offers nothing special.
 */
public final class DefaultSuppressionStrategy implements SuppressionStrategy {
    /**
     * Empty: it adds no behaviour to the bridge.
     */
    public DefaultSuppressionStrategy() {
    }
}
