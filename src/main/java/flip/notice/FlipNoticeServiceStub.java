/*
 * Holds the service descriptor the proxy writes as its interface token, and RESULT_OK, 0.
 */
package flip.notice;

import android.os.Binder;

public abstract class FlipNoticeServiceStub extends Binder implements FlipNoticeService {
    static final String DESCRIPTOR = "com.hihonor.foldscreen.IExtScreenNotSupportService";
    public static final int RESULT_OK;

    static {
        RESULT_OK = 0;
    }
}
