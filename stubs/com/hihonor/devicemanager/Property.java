// Stand-in for the device-profile SDK's Property: one named value of a profile service.
package com.hihonor.devicemanager;

public class Property {
    private final String propertyId;

    private Object propertyValue;

    public Property(String propertyId) {
        this.propertyId = propertyId;
    }

    public Property(String propertyId, Object propertyValue) {
        this.propertyId = propertyId;
        this.propertyValue = propertyValue;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public Object getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(Object propertyValue) {
        this.propertyValue = propertyValue;
    }

    @Override
    public String toString() {
        return "Property{" + propertyId + "=" + propertyValue + "}";
    }
}
