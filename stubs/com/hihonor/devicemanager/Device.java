// Stand-in for the device-profile SDK's Device: a profile device with services of properties and
// per-property observers (kept in process by DeviceRegistry).
package com.hihonor.devicemanager;

import com.hihonor.devicemanager.observer.DevicePropertyObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Device {
    public enum ProductType { Phone, Pad, PC, TV, FoldPhone }

    public enum OnlineStatus { Online, Offline }

    private final String nodeId;

    private final String udid;

    private final String deviceName;

    private final ProductType productType;

    volatile boolean online;

    boolean local;

    private final Map<String, Service> services = new LinkedHashMap<>();

    private final List<Object[]> propertyObservers = new CopyOnWriteArrayList<>();

    public Device(String nodeId, String udid, String deviceName, ProductType productType, boolean online) {
        this.nodeId = nodeId;
        this.udid = udid;
        this.deviceName = deviceName;
        this.productType = productType;
        this.online = online;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getUdid() {
        return udid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public ProductType getDeviceProductType() {
        return productType;
    }

    public OnlineStatus getOnlineStatus() {
        return online ? OnlineStatus.Online : OnlineStatus.Offline;
    }

    public Property getProperty(String serviceId, String propertyId) throws DeviceException {
        synchronized (services) {
            Service service = services.get(serviceId);
            if (service == null) {
                return null;
            }
            Property property = service.obtainProperty(propertyId);
            return property == null ? null : new Property(property.getPropertyId(), property.getPropertyValue());
        }
    }

    public List<Property> getProperty(String serviceId, List<String> propertyIds) throws DeviceException {
        List<Property> result = new ArrayList<>();
        synchronized (services) {
            for (String propertyId : propertyIds) {
                result.add(getProperty(serviceId, propertyId));
            }
        }
        return result;
    }

    public void setProperty(String serviceId, Property property) throws DeviceException {
        if (property == null || property.getPropertyId() == null) {
            throw new DeviceException("invalid property");
        }
        synchronized (services) {
            Service service = services.get(serviceId);
            if (service == null) {
                service = new Service(serviceId);
                services.put(serviceId, service);
            }
            service.setProperty(property.getPropertyId(),
                    new Property(property.getPropertyId(), property.getPropertyValue()));
        }
        if (local) {
            DeviceRegistry.notifyPropertySet(this, serviceId, property);
        }
        for (Object[] entry : propertyObservers) {
            if (serviceId.equals(entry[0]) && property.getPropertyId().equals(entry[1])) {
                ((DevicePropertyObserver) entry[2]).onChanged(udid, serviceId, property);
            }
        }
    }

    // The properties are stored together: a reader sees all of them or none.
    public void setProperties(String serviceId, List<Property> properties) throws DeviceException {
        synchronized (services) {
            for (Property property : properties) {
                setProperty(serviceId, property);
            }
        }
    }

    public void registerDevicePropertyObserver(String serviceId, String propertyId, DevicePropertyObserver observer)
            throws DeviceException {
        propertyObservers.add(new Object[] {serviceId, propertyId, observer});
    }

    public void unregisterDevicePropertyObserver(String serviceId, String propertyId, DevicePropertyObserver observer)
            throws DeviceException {
        for (Object[] entry : propertyObservers) {
            if (serviceId.equals(entry[0]) && propertyId.equals(entry[1]) && entry[2] == observer) {
                propertyObservers.remove(entry);
            }
        }
    }

    List<Service> snapshotServices() {
        synchronized (services) {
            return new ArrayList<>(services.values());
        }
    }

    void putService(Service service) {
        synchronized (services) {
            services.put(service.getServiceId(), service);
        }
    }

    @Override
    public String toString() {
        return "Device{" + nodeId + ", " + deviceName + ", " + productType + "}";
    }
}
