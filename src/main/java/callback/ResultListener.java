package callback;

/**
 * Listener that receives the result events LogUtil.notifyListener hands on.
 */
public interface ResultListener {
}
