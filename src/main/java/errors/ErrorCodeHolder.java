package errors;

/**
 * Last SDK error code of each thread: recorded by the session calls of LogUtil, read back by
 * LogUtil.getErrorCode.
 */
public final class ErrorCodeHolder {
    /**
     * Per thread, so the code read back is the calling thread's own; null until one is recorded.
     */
    public static final ThreadLocal<Integer> threadErrorCode = new ThreadLocal<>();

    private ErrorCodeHolder() {
    }

    public static void recordErrorCode(int errorCode) {
        threadErrorCode.set(errorCode);
    }
}
