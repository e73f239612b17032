package async;

/**
 * Receives the result of a finished ResultFuture.
 */
public interface AppDelegate {
    void onResult(Result result);
}
