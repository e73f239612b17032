/*
 * Callback wrapper whose equality and hash depend only on the wrapped handler, so two wrappers
 * around the same handler match as map keys. The only constructor sets valid to true.
 */
package app.devicemanager;

import java.util.Objects;

import devicemonitor.ipc.BaseCallback;
import magiclink.service.ServiceConnectionHandler;

public final class KeyedValue extends BaseCallback {

    public final ServiceConnectionHandler value;

    public final boolean valid;

    public KeyedValue(ServiceConnectionHandler value) {
        this.valid = true;
        this.value = value;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || !(object instanceof KeyedValue)) return false;
        KeyedValue that = (KeyedValue) object;
        return Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

}
