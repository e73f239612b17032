package lifecycle;

import android.content.Context;
import android.os.HandlerThread;

import app.sharehandler.ServiceMessageHandler;
import app.stream.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * App-life manager. Keeps the set of named businesses ("networkShare", "zenroTixSetting",
 * "serviceShare", "zenroTix", ...) that keep the process alive. When the last one is released a
 * countdown (message 1 on a ServiceMessageHandler of type 4) starts; if the set is still empty when
 * it expires, finishAppLife (message 2) tears the app down and ends the process.
 */
public final class AnalyticsManager {
    private static final String TAG = "AppLifeManager";

    /**
     * Time the process stays alive after the last business is released.
     */
    private static final long LIFE_COUNTDOWN_MS = 30000;

    /**
     * Volatile is what makes the double-checked lock in getInstance sound: without it another
     * thread could see a partly built instance.
     */
    public static volatile AnalyticsManager instance;

    public Context context;

    public final CopyOnWriteArraySet<String> businessSet = new CopyOnWriteArraySet<>();

    /**
     * A new process starts with whatever connection state the previous one left in the profile, so
     * the first profile publication resets it and clears this flag.
     */
    public volatile boolean needResetConnectProperty = true;

    public final CopyOnWriteArrayList<AppLifeListener> listeners = new CopyOnWriteArrayList<>();

    public ServiceMessageHandler handler;

    /**
     * Told just before the app life finishes and the process ends.
     */
    public interface AppLifeListener {
        void onAppLifeFinish();
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called once per process from MainApplication. The countdown starts at once, so a process
     * started for nothing ends once it expires.
     */
    public synchronized void init(Context context) {
        // A second call returns here, so one HandlerThread and one handler serve the whole
        // process.
        if (handler != null) {
            LogUtil.logWarn(TAG, "init: has init.");
            return;
        }
        LogUtil.logInfo(TAG, "init.");
        this.context = context;
        HandlerThread thread = new HandlerThread("AppLifeThread");
        thread.start();
        handler = new ServiceMessageHandler(this, thread.getLooper(), 4);
        startLifeCountdown();
    }

    /**
     * Holds the named business; the process is not ended while any business is held.
     */
    public void acquire(String business) {
        LogUtil.logInfo(TAG, "[LifeTag] acquire: " + business);
        businessSet.add(business);
    }

    /**
     * Drops the named business; when none is left the life countdown starts.
     */
    public void release(String business) {
        LogUtil.logInfo(TAG, "[LifeTag] release: " + business);
        businessSet.remove(business);
        // Releasing a name that was never held still restarts the countdown when the set is empty.
        if (businessSet.isEmpty()) {
            startLifeCountdown();
        }
    }

    public void addListener(AppLifeListener listener) {
        // Null is ignored, and a listener already present is not added twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * (Re)arms message 1; its handler re-arms it while a business remains, else calls
     * finishAppLife.
     */
    public void startLifeCountdown() {
        // Before init this does nothing, so an early release starts no countdown; init starts one
        // itself.
        if (handler == null) {
            LogUtil.logWarn(TAG, "startLifeCountdown: has not init.");
            return;
        }
        // Dropping the pending message keeps one countdown alive, and each call pushes expiry a
        // full 30000 ms out.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, LIFE_COUNTDOWN_MS);
    }

    /**
     * Tells the listeners and posts message 2, whose handler tears down receivers, profile and
     * link services and kills the process unless a business was acquired in between.
     */
    public void finishAppLife() {
        LogUtil.logInfo(TAG, "[LifeTag] finishAppLife.");
        // A business acquired after the countdown fired keeps the process; the countdown is not
        // re-armed here.
        if (!businessSet.isEmpty()) {
            LogUtil.logWarn(TAG, "[LifeTag] finishAppLife: remain business");
            return;
        }
        for (AppLifeListener listener : listeners) {
            listener.onAppLifeFinish();
        }
        // Listeners have already run by now, so they act before the teardown in message 2.
        handler.sendEmptyMessage(2);
    }
}
