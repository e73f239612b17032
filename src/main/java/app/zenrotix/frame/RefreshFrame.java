/*
 * One refresh frame: format fields fixed at construction, mutable timing and index fields, and a
 * list of bitmap regions appended in call order. recycleBitmaps returns the region bitmaps to the
 * shared BitmapPool queue, and convertTime maps a raw timestamp to a play time.
 */
package app.zenrotix.frame;

import android.graphics.Bitmap;
import android.graphics.Rect;

import bitmap.BitmapPool;
import dmsdp.DmsdpLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public final class RefreshFrame {
    /**
     * 版本
     */
    public final int version;

    /**
     * 编码方式
     */
    public final int codeType;

    /**
     * 视频区域宽度。
     */
    public final int videoWidth;

    /**
     * 视频区域高度。
     */
    public final int videoHeight;

    public long baseTime;

    public long playTime;

    /**
     * 打包帧索引
     */
    public int frameIndex;

    /**
     * 数据体总长度
     */
    public int payloadLen;
    /**
     * 帧内区域个数
     */
    public int regionCount;

    /**
     * 帧内区域
     */
    public final ArrayList<RectData> rectDataList = new ArrayList<>();

    public RefreshFrame(int version, int codeType, int videoWidth, int videoHeight) {
        this.version = version;
        this.codeType = codeType;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /**
     * 将时间戳换算为90kHz刻度并按PTS位域打包，再把打包结果乘100/9换算回播放时间。
     *
     * @param uiTimestamp 原始时间戳
     * @return 播放时间
     */
    public static long convertTime(long uiTimestamp) {
        // With uiTimestamp 1,000,000, ticks is 90,000 and the unpacked fields rebuild 90,000,
        // giving 90,000 × 100 / 9 = 1,000,000; with 15, ticks truncates to 1 and the result is 11.
        long ticks = (long) (uiTimestamp * 0.09);
        byte high = (byte) ((int) (ticks >> 30 & 7L) << 1 | 33);
        byte midHigh = (byte) ((int) (ticks >> 22 & 255L));
        byte mid = (byte) ((int) (ticks >> 15 & 127L) << 1 | 1);
        byte midLow = (byte) ((int) (ticks >> 7 & 255L));
        byte low = (byte) ((int) (ticks & 127L) << 1 | 1);
        // Unpacking uses the & 254 and & 6 masks to drop the marker bits set by |1 and |33; the &
        // 6 on high keeps only tick bits 30 and 31.
        long time = ((long) (low & 254) >> 1);
        time += ((long) ((midLow & 0xff) << 7));
        time += ((long) ((mid & 254) << 14));
        time += ((long) ((midHigh & 0xff) << 22));
        time += ((long) (high & 6) << 29);
        long result = time * 100L / 9L;
        int logLevel = DmsdpLog.level;
        return result;
    }

    public void recycleBitmaps() {
        if (rectDataList.isEmpty()) {
            return;
        }

        // Bitmaps go back as SoftReference entries and null bitmaps are skipped; the list itself
        // is left unchanged.
        for (RectData rectData : rectDataList) {
            Bitmap bitmap = rectData.bitmap;
            if (bitmap == null) {
                continue;
            }

            // 放回位图池，池满时丢弃最旧的一项
            LinkedBlockingQueue pool = BitmapPool.bitmapQueue;
            SoftReference reference = new SoftReference<>(bitmap);
            LinkedBlockingQueue queue = BitmapPool.bitmapQueue;
            // When offer fails because the queue is full, the head, which is the oldest entry, is
            // dropped and the offer is retried once; the retry's result is not checked.
            if (!queue.offer(reference)) {
                queue.poll();
                queue.offer(reference);
            }
        }
    }

    public void addRectData(Bitmap bitmap, Rect rect) {
        RectData data = new RectData(bitmap, rect);
        rectDataList.add(data);
    }

    @Override
    public String toString() {
        return "RefreshFrame{" + "version=" + version + "codeType=" + codeType + ", " + "videoWidth=" + videoWidth + ", videoHeight=" + videoHeight + ", baseTime=" + baseTime + ", playTime=" + playTime + ", payloadLen=" + payloadLen + ", " + "rectDataList=" + rectDataList + '}';
    }

}
