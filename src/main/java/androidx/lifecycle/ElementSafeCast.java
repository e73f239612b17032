package androidx.lifecycle;

import functions.KeyHolder;

/**
 * Safe cast of a context element to the element class of a polymorphic key.
 */
public final class ElementSafeCast implements KeyHolder {
    public final Class<?> elementClass;

    public ElementSafeCast(Class<?> elementClass) {
        this.elementClass = elementClass;
    }

    @Override
    public Object safeCast(Object element) {
        // Returns null for a null element or one of another class; it never throws.
        return elementClass.isInstance(element) ? element : null;
    }
}
