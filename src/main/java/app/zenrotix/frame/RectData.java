/*
 * Pairs a bitmap with a rectangle as one region of a RefreshFrame; toString reports the bitmap's
 * allocated byte count rather than its pixels.
 */
package app.zenrotix.frame;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class RectData {
    /**
     * 相交矩形
     */
    public final Rect rect;

    /**
     * 位图空间
     */
    public final Bitmap bitmap;

    public RectData(Bitmap bitmap, Rect rect) {
        this.rect = rect;
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "RectData{" + "rect=" + rect + ", bitmapLen=" + bitmap.getAllocationByteCount() + '}';
    }
}
