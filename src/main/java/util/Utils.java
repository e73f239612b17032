package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import app.zenrotix.frame.RefreshFrame;
import bitmap.BitmapPool;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * Reader of refresh-frame data (big-endian). A frame is a 32-byte header (version, code type,
 * video width, video height as ints, the timestamp as a long, frame index and region count as ints)
 * followed by its regions; each region is a 20-byte header (left, top, right, bottom and the data
 * size as ints) followed by the encoded image.
 */
public final class Utils {
    /**
     * 4 ints (16) + 1 long (8) + 2 ints (8) = 32 bytes.
     */
    public static final int FRAME_HEADER_SIZE = 32;

    /**
     * 5 ints of 4 bytes each = 20 bytes.
     */
    public static final int REGION_HEADER_SIZE = 20;

    private Utils() {
    }

    public static RefreshFrame readFrameHeader(DataInputStream stream, int totalLength) throws IOException {
        // Checked before any read, so payloadLen below never goes negative. Throws
        // IllegalArgumentException, not IOException.
        if (totalLength < FRAME_HEADER_SIZE) {
            throw new IllegalArgumentException("frame shorter than its header: " + totalLength);
        }
        int version = stream.readInt();
        int codeType = stream.readInt();
        int videoWidth = stream.readInt();
        int videoHeight = stream.readInt();
        RefreshFrame frame = new RefreshFrame(version, codeType, videoWidth, videoHeight);
        long timestamp = stream.readLong();
        frame.baseTime = timestamp;
        // baseTime keeps the raw stream value; only playTime is converted.
        frame.playTime = RefreshFrame.convertTime(timestamp);
        frame.frameIndex = stream.readInt();
        frame.regionCount = stream.readInt();
        // The bytes left for regions: a totalLength of 1032 leaves 1000.
        frame.payloadLen = totalLength - FRAME_HEADER_SIZE;
        return frame;
    }

    /**
     * Four ints read in stream order left, top, right, bottom, with no check that right >= left.
     */
    public static Rect readRect(DataInputStream stream) throws IOException {
        int left = stream.readInt();
        int top = stream.readInt();
        int right = stream.readInt();
        int bottom = stream.readInt();
        return new Rect(left, top, right, bottom);
    }

    // The size of the region's image data, which must fit in what is left of the payload.
    public static int readRegionSize(DataInputStream stream, int remaining) throws IOException {
        int size = stream.readInt();
        // remaining still includes this region's 20-byte header. With 1000 remaining, sizes 0 to
        // 980 pass; 981 or a negative size throws.
        if (size < 0 || size > remaining - REGION_HEADER_SIZE) {
            throw new IllegalArgumentException("region size " + size + " exceeds " + remaining);
        }
        return size;
    }

    // Decodes the region image, reusing a pooled bitmap as the target when one fits.
    public static Bitmap readRegionData(DataInputStream stream, int size, int encoding) throws IOException {
        byte[] data = new byte[size];
        // Throws EOFException if the stream ends before size bytes arrive.
        stream.readFully(data);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Needed because only a mutable bitmap can be reused as inBitmap, and it makes the decoded
        // result mutable too.
        options.inMutable = true;
        // poll removes the entry, and it is not returned if left unused. A cleared soft reference
        // yields null.
        SoftReference<Bitmap> pooled = BitmapPool.bitmapQueue.poll();
        Bitmap reusable = pooled == null ? null : pooled.get();
        if (reusable != null && reusable.isMutable() && !reusable.isRecycled()) {
            options.inBitmap = reusable;
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, size, options);
        } catch (IllegalArgumentException e) {
            options.inBitmap = null;
            bitmap = BitmapFactory.decodeByteArray(data, 0, size, options);
        }
        if (bitmap == null) {
            // encoding appears only in this message.
            throw new IllegalArgumentException("region data of code type " + encoding + " not decodable");
        }
        return bitmap;
    }

    /**
     * Throws NullPointerException carrying the expression text; a non-null value passes silently.
     */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
