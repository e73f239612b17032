/*
 * Binder base for the service side of the device-monitor handle; it declares only a zero
 * transaction base.
 */
package devicemonitor.ipc;

import android.os.Binder;

public abstract class DeviceMonitorServiceStub extends Binder implements DeviceMonitorHandle {
    public static final int transactionBase;

    static {
        transactionBase = 0;
    }
}
