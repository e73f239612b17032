/*
 * Abstract accessor that reads and writes a float on a given object, holding one target object.
 */
package com.hihonor.dynamicanimation;

public abstract class FloatProperty {
    public final Object target;

    public FloatProperty(Object obj) {
        this.target = obj;
    }

    public abstract float getValue(Object obj);

    public abstract void setValue(Object obj, float f);
}
