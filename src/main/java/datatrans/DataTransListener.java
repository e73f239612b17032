package datatrans;

import ixrilix.protocol.CancelServiceNotify;
import ixrilix.protocol.ServiceShareResult;

/**
 * What DataTransManager tells the screens that follow a running service: a cancel from the peer,
 * the peer's share result, and a local quit.
 */
public interface DataTransListener {
    /**
     * Called for any task's cancel; each listener compares the task id itself.
     */
    void onCancelService(CancelServiceNotify msg);

    void onServiceShareResult(ServiceShareResult result);

    void onServiceQuit(int quitType);
}
