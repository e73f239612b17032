/*
 * Abstract Binder base for SharingCallback with a static default code of 0.
 */
package app.dalrozo;

import android.os.Binder;

public abstract class CallbackStub extends Binder implements SharingCallback
{
    public static final int defaultCode;

    static {
        defaultCode = 0;
    }
}
