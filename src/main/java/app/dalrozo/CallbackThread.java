/*
 * A HandlerThread named "callbackthread" that starts itself in its constructor, so its looper is
 * running once construction returns.
 */
package app.dalrozo;

import android.os.HandlerThread;

public final class CallbackThread extends HandlerThread
{
    public CallbackThread() {
        super("callbackthread");
        this.start();
    }
}
