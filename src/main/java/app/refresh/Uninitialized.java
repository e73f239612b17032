/*
 * Groups several small callbacks. The first is a lazily created singleton whose ReportHandler runs
 * on the SecondaryReporterThread looper and queues switch-action reports. A static hook builds a
 * ProxyListener and passes it to the registered callback. The rest are a reflective ViewModel
 * factory, a list-preference summary, a JSON color parser and a plain HTTP GET helper.
 * reportSwitchAction depends on handler having been built by initHandler, either through
 * getInstance or its own retry. Several stateless static instances are created when the class
 * loads.
 */
package app.refresh;

import android.graphics.Color;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.TransformationMethod;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.hihonor.uikit.hwrecyclerview.R;

import context.ContextKey;
import dmsdp.DmsdpContext;
import dmsdp.DmsdpLog;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.network.DefaultLottieFetchResult;
import app.dalrozo.ReportHandler;
import parser.ValueParser;
import com.google.gson.internal.ObjectConstructor;
import service.ProxyListener;
import util.Utils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentSkipListMap;

public class Uninitialized implements Preference.SummaryProvider, ObjectConstructor, ViewModelProvider.Factory, ContextKey,
        ValueParser {

    /**
     * Set only by getInstance.
     */
    public static volatile Uninitialized instance;

    /**
     * The continuation interceptor key of a coroutine context.
     */
    public static final Uninitialized key = new Uninitialized();

    /**
     * Synchronized, so concurrent first calls create one instance and set up the handler once;
     * later calls return that same instance.
     */
    public static synchronized Uninitialized getInstance() {
        if (instance == null) {
            instance = new Uninitialized(null);
            initHandler();
        }
        return instance;
    }

    /**
     * Starts SecondaryReporterThread at most once under its class lock, waits for its looper
     * through getLooper, and replaces handler with a new ReportHandler using second argument 2.
     */
    public static void initHandler() {
        SecondaryReporterThread current = SecondaryReporterThread.instance;
        HandlerThread reporterService;
        synchronized (SecondaryReporterThread.class) {
            if (SecondaryReporterThread.instance == null) {
                SecondaryReporterThread.instance = new SecondaryReporterThread();
                SecondaryReporterThread.instance.start();
            }
            reporterService = SecondaryReporterThread.instance;
        }
        Looper serviceLooper = reporterService.getLooper();

        handler = new ReportHandler(serviceLooper, 2);
    }

    public static ReportHandler handler;

    /**
     * Queues the camera-share switch UE record (category 2, what 0); a missing handler is rebuilt
     * and the record dropped.
     */
    public final void reportSwitchAction(cameraue.UeSwitchAction action) {
        // Reading handler once into a local keeps the null check and the send on the same object.
        ReportHandler reportHandler = handler;
        if (reportHandler == null) {
            // The handler is built here for later calls, but this action is not sent.
            initHandler();
            return;
        }
        // The action travels as the message object and is handled on the secondary reporter
        // thread.
        reportHandler.obtainMessage(0, action).sendToTarget();
    }

    public Uninitialized() {
    }

    public Uninitialized(Object ignored) {
    }

    /**
     * Creates the proxy for the given adapter and hands it to the registered callback.
     */
    public static void onAdapterAvailable(DmsdpContext acbInfo) {
        // Runs under ProxyListener.lock, so the callback check and the instance replacement happen
        // together with respect to other holders of that lock.
        synchronized (ProxyListener.lock) {
            DmsdpLog.logInfo(TAG, "Dmsdp service onAdapterGet " + acbInfo);
            // The adapter is logged before this check, so a null adapter still appears in the log
            // as null.
            if (acbInfo == null) {
                return;
            }
            if (ProxyListener.callback == null) {
                DmsdpLog.logError(TAG, "sCallback is null when onAdapterGet");
                return;
            }
            // Each non-null adapter replaces the previous ProxyListener instance before the
            // callback is notified.
            ProxyListener.instance = new ProxyListener(acbInfo);
            ProxyListener.callback.notifyAdapter(ProxyListener.instance);
        }
    }

    @Override
    public ViewModel create(Class modelClass) {
        try {
            // Needs an accessible no-argument constructor; access and instantiation failures are
            // wrapped in a RuntimeException naming the class, and a non-ViewModel class fails at
            // the cast.
            Object newInstance = modelClass.newInstance();
            Utils.checkNotNullExpressionValue(newInstance, "{\n                modelC\u2026wInstance()\n            }");
            return (ViewModel) newInstance;
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        } catch (InstantiationException e2) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e2);
        }
    }

    /**
     * Seven more stateless instances, created at class load.
     */
    public static final Uninitialized first = new Uninitialized();
    public static final Uninitialized second = new Uninitialized();
    public static final Uninitialized third = new Uninitialized();
    public static final Uninitialized fourth = new Uninitialized();
    public static final Uninitialized fifth = new Uninitialized();
    public static final Uninitialized sixth = new Uninitialized();
    public static final Uninitialized seventh = new Uninitialized();

    public static Uninitialized current;
    public static Uninitialized cached;

    public static Uninitialized latest;

    public InputFilter[] filterInputs(InputFilter[] filters) {
        return filters;
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        ListPreference listPreference = (ListPreference) preference;
        // TextUtils.isEmpty also covers a null entry, which shows not_set.
        if (TextUtils.isEmpty(listPreference.getEntry())) {
            return listPreference.getContext().getString(R.string.not_set);
        } else {
            return listPreference.getEntry();
        }
    }

    public TransformationMethod wrapTransformation(TransformationMethod method) {
        return method;
    }

    /**
     * Reads a color as r, g, b and optional a; components that are all within 0..1 are scaled to 0..255.
     */
    @Override
    public Object parseColor(JsonReader reader, float scale) throws IOException {
        boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
        if (isArray) {
            reader.beginArray();
        }

        double r = reader.nextDouble();
        double g = reader.nextDouble();
        double b = reader.nextDouble();
        // Alpha is read only when the next token is a number; otherwise it defaults to 1.0.
        double a = reader.peek() == JsonReader.Token.NUMBER ? reader.nextDouble() : 1.0;

        if (isArray) {
            reader.endArray();
        }

        // Scaling applies only when all of r, g and b are at most 1, and alpha is scaled only then
        // and only if it is at most 1: (0.5, 0.2, 1.0) becomes (127, 51, 255) with alpha 255,
        // while (200, 0.5, 0) is left unscaled.
        if (r <= 1 && g <= 1 && b <= 1) {
            r *= 255;
            g *= 255;
            b *= 255;
            if (a <= 1) {
                a *= 255;
            }
        }

        // The double-to-int casts truncate toward zero before packing.
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    public boolean isActive() {
        return false;
    }

    public void setVisible(boolean visible) {
    }

    public void setEnabledState(boolean enabled) {
    }

    /**
     * Thread.interrupted clears the flag, so the flag is set again before throwing; callers
     * further up still see the thread as interrupted.
     */
    public void checkInterrupted() throws InterruptedIOException {
        if (Thread.interrupted()) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("interrupted");
        }
    }

    /**
     * Any IOException from URL parsing or connecting propagates; the open connection is passed on
     * inside the returned result.
     */
    public static DefaultLottieFetchResult openConnection(String str) throws IOException {
        URL url = new URL(str);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.connect();
        return new DefaultLottieFetchResult(urlConnection);
    }

    @Override
    public Object construct() {
        // Returns a new sorted, concurrent map on each call.
        return new ConcurrentSkipListMap<>();
    }

    private static final String TAG = "VirtualService";
}
