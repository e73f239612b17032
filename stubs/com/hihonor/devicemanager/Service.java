// Stand-in for the device-profile SDK's Service: a named group of properties.
package com.hihonor.devicemanager;

import java.util.LinkedHashMap;
import java.util.Map;

public class Service {
    private final String serviceId;

    final Map<String, Property> properties = new LinkedHashMap<>();

    public Service(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setProperty(String propertyId, Property property) {
        properties.put(propertyId, property);
    }

    public Property obtainProperty(String propertyId) {
        return properties.get(propertyId);
    }

    @Override
    public String toString() {
        return "Service{" + serviceId + " " + properties.values() + "}";
    }
}
