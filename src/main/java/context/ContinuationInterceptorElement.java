package context;

/**
 * The element that intercepts continuations; a combined context keeps it outermost so it is found
 * first.
 */
public interface ContinuationInterceptorElement extends ContextElement {
}
