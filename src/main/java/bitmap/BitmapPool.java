package bitmap;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Bitmaps of decoded refresh-frame regions kept for reuse as decode targets.
 */
public final class BitmapPool {
    public static final int CAPACITY = 10;

    /**
     * Holds at most 10; an offer beyond that is refused. A soft reference can be cleared by the
     * GC, so a polled one may hold no bitmap.
     */
    public static final LinkedBlockingQueue<SoftReference<Bitmap>> bitmapQueue = new LinkedBlockingQueue<>(CAPACITY);

    private BitmapPool() {
    }
}
