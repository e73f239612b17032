// Part of the device-profile SDK stand-in: the in-process profile store that the real profile
// system keeps in its own process (the local device, known remote devices, observers). The host
// plays the profile system through deviceOnline / deviceOffline.
package com.hihonor.devicemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.hihonor.devicemanager.observer.DeviceObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceRegistry {
    static final Object LOCK = new Object();

    static Device localDevice;

    static final Map<String, Device> devices = new LinkedHashMap<>();

    static final List<ServiceProvider> providers = new CopyOnWriteArrayList<>();

    static final List<DeviceObserver> observers = new CopyOnWriteArrayList<>();

    static final List<DeviceManager> clients = new CopyOnWriteArrayList<>();

    static String nearFieldSyncState = "";

    private DeviceRegistry() {
    }

    static Device local(Context context) {
        synchronized (LOCK) {
            if (localDevice == null) {
                SharedPreferences prefs = context.getSharedPreferences("device_profile_local", Context.MODE_PRIVATE);
                String udid = prefs.getString("udid", null);
                if (udid == null) {
                    udid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                    prefs.edit().putString("udid", udid).apply();
                }
                String nodeId = Integer.toHexString(udid.hashCode());
                localDevice = new Device(nodeId, udid, Build.MODEL, Device.ProductType.Phone, true);
                localDevice.local = true;
                devices.put(nodeId, localDevice);
            }
            return localDevice;
        }
    }

    // Applies the provider's default services to the local device, as the profile system does when
    // the app's profile service is first bound.
    static void attachProvider(Context context, ServiceProvider provider) {
        Device device = local(context);
        providers.add(provider);
        List<Service> current = device.snapshotServices();
        List<Service> defaults = provider.getDefaultServices(current);
        if (defaults != null) {
            for (Service service : defaults) {
                if (service != null) {
                    // The profile system keeps which of the app's parts use each business.
                    if (service.obtainProperty("businessUseType") == null) {
                        service.setProperty("businessUseType", new Property("businessUseType", 0));
                    }
                    device.putService(provider.getDefaultService(service));
                }
            }
        }
    }

    static void detachProvider(ServiceProvider provider) {
        providers.remove(provider);
    }

    static void notifyPropertySet(Device device, String serviceId, Property property) {
        for (ServiceProvider provider : providers) {
            provider.onPropertySet(device.getUdid(), serviceId, property.getPropertyId(), property);
        }
    }

    static List<Device> all() {
        synchronized (LOCK) {
            return new ArrayList<>(devices.values());
        }
    }

    // A remote device joins the profile (or comes back): it is stored and the observers are told.
    public static void deviceOnline(Device device) {
        synchronized (LOCK) {
            devices.put(device.getNodeId(), device);
        }
        device.online = true;
        for (DeviceObserver observer : observers) {
            observer.onDeviceOnline(device.getNodeId(), device.getUdid());
        }
    }

    // A remote device goes offline; it stays known to the profile.
    public static void deviceOffline(String nodeId) {
        Device device;
        synchronized (LOCK) {
            device = devices.get(nodeId);
        }
        if (device == null || device.local) {
            return;
        }
        device.online = false;
        for (DeviceObserver observer : observers) {
            observer.onDeviceOffline(nodeId, device.getUdid());
        }
    }

    // The profile system dies: every connected client loses its connection (its properties stay).
    public static void serviceDied() {
        for (DeviceManager client : clients) {
            client.lostService();
        }
    }
}
