package delegate;

import callback.ResultListener;
import event.ListenerEvent;

/**
 * Holds the receiver that delivers listener events; set by whoever receives them.
 */
public final class DelegateReceiverHost {
    /**
     * Null until a receiver is set; check it before dispatching.
     */
    public static Receiver receiver;

    private DelegateReceiverHost() {
    }

    public interface Receiver {
        void dispatch(ListenerEvent event, ResultListener listener);
    }
}
