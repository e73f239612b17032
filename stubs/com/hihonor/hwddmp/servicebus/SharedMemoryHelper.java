// Stand-in for the nearby data-bus SDK shared-memory reader (com.hihonor.hwddmp.servicebus.SharedMemoryHelper):
// maps the stream region read-only; it holds an int length followed by the payload.
package com.hihonor.hwddmp.servicebus;

import android.os.SharedMemory;
import android.system.ErrnoException;

import java.nio.ByteBuffer;

public final class SharedMemoryHelper {
    private SharedMemoryHelper() {
    }

    public static ByteBuffer readReadStream(SharedMemory shm) throws ErrnoException {
        if (shm == null) {
            return null;
        }
        ByteBuffer mapped = shm.mapReadOnly();
        int len = mapped.getInt();
        byte[] payload = new byte[Math.max(0, Math.min(len, mapped.remaining()))];
        mapped.get(payload);
        SharedMemory.unmap(mapped);
        return ByteBuffer.wrap(payload);
    }
}
