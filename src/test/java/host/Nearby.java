package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.hihonor.hwddmp.service.DeviceMonitorService;
import com.hihonor.hwddmp.servicebus.DdmpDataBusService;
import com.hihonor.hwddmp.servicebus.IDataBus;

import org.robolectric.shadows.ShadowServiceManager;

/** The platform's nearby data bus and device-monitor service, as the system provides them (stand-ins). */
public final class Nearby {
    private Nearby() {
    }

    /** Registers a new bus as the system service and the device monitor (local node localNode01) for binding. */
    public static DdmpDataBusService install(Application app) {
        DdmpDataBusService bus = new DdmpDataBusService();
        // Call this before the service is created. The bus is found under its service name and the
        // device monitor by package and action, both during the service's start.
        ShadowServiceManager.addBinderService(DdmpDataBusService.SERVICE_NAME, IDataBus.class, bus);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(DeviceMonitorService.PACKAGE, DeviceMonitorService.ACTION),
                new DeviceMonitorService("My Phone", "PHONE", "localNode01"));
        return bus;
    }
}
