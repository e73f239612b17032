/*
 * Abstract base for binder stubs that also serve as their own IInterface.
 */
package app.devicemanager;

import android.os.Binder;
import android.os.IInterface;

public abstract class ServiceStub extends Binder implements IInterface {

    public static final int DEFAULT_CODE = 0;
}
