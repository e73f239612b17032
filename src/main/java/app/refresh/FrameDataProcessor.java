/*
 * Decodes incoming refresh-frame packets into RefreshFrame objects and parses gradient colors from
 * JSON, alongside several small fixed-value interface methods. A packet enters through
 * onRefreshFrameReceived and is read from a DataInputStream as a header followed by rectangle
 * regions. A fully decoded frame is appended to the shared FrameStore.state queue, whose
 * readyCondition is then opened. A lazily created singleton owns a static ReportHandler bound to
 * the looper of one ReporterThread, which is started on first use. The count field is shared
 * state: parseColor reads it as the number of color stops, and fills it in on first use when it is
 * -1; construct uses it to choose between a list and a map.
 */
package app.refresh;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.hihonor.uikit.hwrecyclerview.R;

import animation.AlphaKeyframes;
import dmsdp.DataListener;
import dmsdp.DmsdpLog;
import dmsdp.RemoteDeviceParcel;
import app.zenrotix.frame.FrameStore;
import app.zenrotix.frame.PlaybackState;
import app.zenrotix.frame.RefreshFrame;
import com.airbnb.lottie.parser.moshi.JsonReader;
import math.MathUtils;
import com.airbnb.lottie.model.content.GradientColor;
import app.dalrozo.ReportHandler;
import parser.ValueParser;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;
import util.Utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

public final class FrameDataProcessor implements Preference.SummaryProvider, AlphaKeyframes, ObjectConstructor, DataListener,
        ValueParser {

    /**
     * Holds the singleton built by getInstance; it is volatile, so a reference written inside the
     * synchronized method is visible to threads that read the field directly.
     */
    public static volatile FrameDataProcessor instance;

    /**
     * Rebuilt on every initHandler call, so a later call replaces the previous ReportHandler while
     * keeping the same reporter thread.
     */
    public static ReportHandler handler;

    public static FrameDataProcessor cached;

    /**
     * Shared between parseColor, where it is the number of color stops (-1 means derive it from
     * the input), and construct, where 6 selects a list.
     */
    public int count;

    public FrameDataProcessor(int count) {
        this.count = count;
    }

    /**
     * Defaults to 5 stops, so parseColor then needs at least 20 numbers.
     */
    public FrameDataProcessor() {
        this(5);
    }

    /**
     * Synchronized so that concurrent first calls still produce one instance and one handler
     * setup; this instance gets count 0.
     */
    public static synchronized FrameDataProcessor getInstance() {
        if (instance == null) {
            instance = new FrameDataProcessor(0);
            initHandler();
        }
        return instance;
    }

    /**
     * Starts ReporterThread at most once under its class lock, then binds a new ReportHandler to
     * its looper with second argument 1 (Uninitialized passes 2).
     */
    public static void initHandler() {
        ReporterThread current = ReporterThread.instance;
        HandlerThread reporterService;
        synchronized (ReporterThread.class) {
            if (ReporterThread.instance == null) {
                ReporterThread.instance = new ReporterThread();
                ReporterThread.instance.start();
            }
            reporterService = ReporterThread.instance;
        }
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // handler is bound to the running thread's looper.
        Looper serviceLooper = reporterService.getLooper();

        FrameDataProcessor.handler = new ReportHandler(serviceLooper, 1);
    }

    @Override
    public float getAlpha() {
        return 1.0f;
    }

    @Override
    public boolean checkAlpha(float alpha) {
        throw new IllegalStateException("not implemented");
    }

    @Override
    public float getMinAlpha() {
        return 0.0f;
    }

    @Override
    public com.airbnb.lottie.value.Keyframe getFrameCodec() {
        throw new IllegalStateException("not implemented");
    }

    @Override
    public void onRefreshFrameReceived(RemoteDeviceParcel sourceDevice, int dataType, byte[] data) {
        // Only packets of data type 37 with a non-null payload are decoded; anything else is
        // logged and dropped.
        if (dataType != 37 || data == null) {
            DmsdpLog.logError("RefreshDataListener", "FrameDataListener: data invalid");
            return;
        }
        PlaybackState state = FrameStore.state;
        int status = state.playbackState;
        // Frames are decoded only while playbackState is 1; in any other state the packet is
        // dropped after logging the status name.
        if (status != 1) {
            DmsdpLog.logError(TAG, "onDataReceived: currentStatus is "
                    + androidx.activity.OutlinedHelpers.playbackStatusName(status) + " ,no data need processed");
            return;
        }

        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
        RefreshFrame parsedFrame;
        try {
            // The header reader is given the total byte length, and its payloadLen and regionCount
            // bound the region loop below.
            parsedFrame = Utils.readFrameHeader(stream, data.length);
            int remaining = parsedFrame.payloadLen;
            int regions = parsedFrame.regionCount;
            int regionSize;
            // read regions until the declared data length or region count is used up
            for (; remaining > 0 && regions > 0; remaining -= regionSize + 20, regions--) {
                Rect rect = Utils.readRect(stream);
                // Each pass deducts the region size plus 20 from remaining: with payloadLen 100, a
                // 30-byte region leaves 50, and a following 40-byte region leaves -10, which ends
                // the loop even if regions remain.
                regionSize = Utils.readRegionSize(stream, remaining);
                rect.toString();
                int logLevel = DmsdpLog.level;
                // Each region's bytes are decoded according to the frame's codeType and attached
                // with their rectangle, in arrival order.
                parsedFrame.addRectData(Utils.readRegionData(stream, regionSize, parsedFrame.codeType), rect);
            }
        } catch (EOFException e) {
            DmsdpLog.logError("RefreshFrameDecoder", "getRefreshFrame failed, data too short");
            parsedFrame = null;
        } catch (IOException | IllegalArgumentException e) {
            DmsdpLog.logError("RefreshFrameDecoder", "getRefreshFrame failed with exception");
            parsedFrame = null;
        } finally {
            // Closing happens on every path; a close failure is only logged and does not change
            // parsedFrame.
            try {
                stream.close();
            } catch (IOException e) {
                DmsdpLog.logError("RefreshFrameDecoder", "getRefreshFrame failed, data too short");
            }
        }

        if (parsedFrame == null) {
            DmsdpLog.logError(TAG, "onDataReceived: decodeFrame failed");
        } else {
            // The frame is queued before readyCondition is opened, so whatever the condition
            // releases finds it already in frameQueue.
            state.frameQueue.add(parsedFrame);
            state.readyCondition.open();
            parsedFrame.toString();
            int logLevel = DmsdpLog.level;
        }
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        // The cast requires an EditTextPreference; empty or null text shows the not_set string
        // instead.
        EditTextPreference editTextPreference = (EditTextPreference) preference;
        return TextUtils.isEmpty(editTextPreference.getText())
                ? editTextPreference.getContext().getString(R.string.not_set)
                : editTextPreference.getText();
    }

    @Override
    public boolean isAlphaCached(float alpha) {
        return false;
    }

    /**
     * Reads a gradient as groups of (position, r, g, b) values, optionally followed by
     * (position, opacity) pairs that are interpolated into the colors' alpha.
     */
    @Override
    public Object parseColor(JsonReader reader, float scale) throws IOException {
        // Collects every number up to the end of the current JSON container before any of them is
        // interpreted.
        ArrayList<Float> values = new ArrayList<>();
        boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
        if (isArray) {
            reader.beginArray();
        }
        while (reader.hasNext()) {
            values.add((float) reader.nextDouble());
        }
        if (isArray) {
            reader.endArray();
        }
        // The -1 sentinel is replaced once and kept for later calls; for example, 10 numbers give
        // 2 stops (8 values) and leave 2 numbers for one opacity pair.
        if (count == -1) {
            count = values.size() / 4;
        }
        // values must hold at least count * 4 numbers, otherwise values.get below throws
        // IndexOutOfBoundsException.
        float[] positions = new float[count];
        int[] colors = new int[count];
        // red and green persist across iterations: cases 1 and 2 store them, and case 3 builds the
        // opaque color once blue arrives.
        int red = 0;
        int green = 0;
        int colorValueCount = count * 4;
        for (int i = 0; i < colorValueCount; i++) {
            int colorIndex = i / 4;
            double value = values.get(i);
            switch (i % 4) {
                case 0:
                    // keep positions strictly increasing
                    if (colorIndex > 0 && positions[colorIndex - 1] >= (float) value) {
                        // For example, a previous position of 0.5 and a new value of 0.5 store
                        // 0.51.
                        positions[colorIndex] = (float) value + 0.01F;
                    } else {
                        positions[colorIndex] = (float) value;
                    }
                    break;
                case 1:
                    // Components are scaled from 0..1 and truncated, so 0.5 becomes 127 and 1.0
                    // becomes 255.
                    red = (int) (value * 255.0);
                    break;
                case 2:
                    green = (int) (value * 255.0);
                    break;
                case 3:
                    colors[colorIndex] = Color.argb(255, red, green, (int) (value * 255.0));
                    break;
                default:
                    break;
            }
        }
        GradientColor gradient = new GradientColor(positions, colors);
        if (values.size() > colorValueCount) {
            // Leftover numbers are read as (position, opacity) pairs; colorValueCount is a
            // multiple of 4, so even indices are positions and odd ones are opacities.
            int opacityCount = (values.size() - colorValueCount) / 2;
            double[] opacityPositions = new double[opacityCount];
            double[] opacities = new double[opacityCount];
            int opacityIndex = 0;
            for (int i = colorValueCount; i < values.size(); i++) {
                if (i % 2 == 0) {
                    opacityPositions[opacityIndex] = values.get(i);
                } else {
                    opacities[opacityIndex] = values.get(i);
                    opacityIndex++;
                }
            }
            for (int i = 0; i < gradient.getColors().length; i++) {
                int color = gradient.getColors()[i];
                double position = gradient.getPositions()[i];
                double alpha;
                int k = 1;
                // Finds the first pair k whose end position is at or past the color's position and
                // interpolates between opacity stops k-1 and k; with stops (0, 1.0) and (1, 0.0),
                // a color at 0.5 gets (0.0 - 1.0) * 0.5 + 1.0 = 0.5, which gives alpha 127.
                while (true) {
                    // When no pair reaches the position, or there is only one opacity pair, the
                    // last opacity is used.
                    if (k >= opacityCount) {
                        alpha = opacities[opacityCount - 1] * 255.0;
                        break;
                    }
                    double startPosition = opacityPositions[k - 1];
                    double endPosition = opacityPositions[k];
                    if (!(endPosition >= position)) {
                        k++;
                        continue;
                    }
                    PointF point = MathUtils.tempPoint;
                    // Clamping gives a color before the first stop that stop's opacity instead of
                    // an extrapolated value.
                    double progress = Math.max(0.0,
                            Math.min(1.0, (position - startPosition) / (endPosition - startPosition)));
                    double startOpacity = opacities[k - 1];
                    alpha = ((opacities[k] - startOpacity) * progress + startOpacity) * 255.0;
                    break;
                }
                // Only the alpha channel changes; the color array is rewritten in place with the
                // original red, green and blue.
                gradient.getColors()[i] = Color.argb((int) alpha, Color.red(color), Color.green(color), Color.blue(color));
            }
        }
        return gradient;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Object construct() {
        // A count of 6 yields an ArrayList; every other count, including the default 5, yields a
        // LinkedTreeMap.
        switch (count) {
            case 6:
                return new ArrayList<>();
            default:
                return new LinkedTreeMap();
        }
    }

    private static final String TAG = "RefreshFrameProcessor";
}
