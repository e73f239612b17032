/*
 * Decides which snackbar is shown, holding at most one current and one pending record, each with a
 * weak reference to its ManagerCallback and a duration. show() reschedules an already-current
 * callback. Otherwise it queues the callback as next and asks the live current one to dismiss with
 * event 4. The queued record is promoted when onDismissed is reported for the current callback, or
 * at once when no live current exists. Timeouts are main-looper Handler messages whose obj is the
 * record. A newly shown record gets none until restoreTimeout, resumeTimeout or another show call
 * schedules one. Public methods other than getInstance hold mLock.
 */
package com.hihonor.uikit.hnsnackbar.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class SnackBarManager {
    /**
     * Handler message code; message.obj carries the SnackBarRecord that timed out.
     */
    static final int MSG_TIMEOUT = 0;

    private static final int SHORT_DURATION_MS = 4000;

    private static final int LONG_DURATION_MS = 10000;

    /**
     * Being true, the assertion checks in show, restoreTimeout and pauseTimeout never throw.
     */
    private static final boolean assertionsOff = true;

    private static SnackBarManager sInstance;

    private final Object mLock;

    private SnackBarRecord mCurrentRecord;

    private SnackBarRecord mNextRecord;

    private final Handler mHandler;

    private SnackBarManager() {
        this.mLock = new Object();
        // Bound to the main looper, so onTimeout runs on the main thread.
        this.mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what != MSG_TIMEOUT) {
                    return false;
                }
                onTimeout((SnackBarRecord) message.obj);
                return true;
            }
        });
    }

    public static SnackBarManager getInstance() {
        if (sInstance == null) {
            sInstance = new SnackBarManager();
        }
        return sInstance;
    }

    public boolean isShowingOrQueued(ManagerCallback callback) {
        boolean result;
        synchronized (mLock) {
            result = isCurrentRecord(callback) || isNextRecord(callback);
        }
        return result;
    }

    /**
     * Precondition: mLock held and no current record. A next record whose callback was already
     * collected is dropped, leaving nothing shown.
     */
    private void showNext() {
        if (mNextRecord != null) {
            mCurrentRecord = mNextRecord;
            mNextRecord = null;

            final ManagerCallback callback = mCurrentRecord.callback.get();
            if (callback != null) {
                callback.onShown();
            } else {
                mCurrentRecord = null;
            }
        }
    }

    /**
     * Showing the current callback again only updates its duration and restarts its timer, with no
     * second onShown. A live current record makes this return after requesting its dismissal; the
     * new record waits in next.
     */
    public void show(int duration, ManagerCallback callback) {
        synchronized (mLock) {
            if (isCurrentRecord(callback)) {
                if (!assertionsOff && mCurrentRecord == null) {
                    throw new AssertionError();
                }
                mCurrentRecord.duration = duration;

                mHandler.removeCallbacksAndMessages(mCurrentRecord);
                scheduleTimeout(mCurrentRecord);
                return;
            }
            if (isNextRecord(callback)) {
                if (!assertionsOff && mNextRecord == null) {
                    throw new AssertionError();
                }
                mNextRecord.duration = duration;
            } else {
                mNextRecord = new SnackBarRecord(duration, callback);
            }

            // 4: dismissed because another one is shown
            if (mCurrentRecord != null && dismissRecord(mCurrentRecord, 4)) {
                return;
            }

            mCurrentRecord = null;
            showNext();
        }
    }

    /**
     * Durations: -2 never times out, 0 becomes 10000 ms, other negatives become 4000 ms, and
     * positives are milliseconds. Example: -1 posts a timeout 4000 ms later. Any earlier timeout
     * for the record is removed first, so one is pending at most.
     */
    private void scheduleTimeout(SnackBarRecord record) {
        int duration = record.duration;

        // -2: shown until dismissed explicitly
        if (duration == -2) {
            return;
        }

        if (duration <= 0) {
            if (duration == 0) {
                duration = LONG_DURATION_MS;
            } else {
                duration = SHORT_DURATION_MS;
            }
        }
        mHandler.removeCallbacksAndMessages(record);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_TIMEOUT, record), duration);
    }

    /**
     * Only notifies the callback and cancels its timer; the current slot is cleared when
     * onDismissed(ManagerCallback) is later called.
     */
    public void dismiss(ManagerCallback callback, int event) {
        synchronized (mLock) {
            if (isCurrentRecord(callback)) {
                dismissRecord(mCurrentRecord, event);
            } else {
                if (isNextRecord(callback)) {
                    dismissRecord(mNextRecord, event);
                }
            }
        }
    }

    public boolean isCurrent(ManagerCallback callback) {
        boolean result;
        synchronized (mLock) {
            result = isCurrentRecord(callback);
        }
        return result;
    }

    /**
     * Returns whether the callback was still reachable; a collected callback gets no notification
     * and its pending timeout is left in place.
     */
    private boolean dismissRecord(SnackBarRecord record, int event) {
        final ManagerCallback callback = record.callback.get();
        if (callback != null) {
            mHandler.removeCallbacksAndMessages(record);
            callback.onDismissed(event);
            return true;
        }
        return false;
    }

    /**
     * Stale messages for records no longer current or next are ignored.
     */
    public void onTimeout(SnackBarRecord record) {
        synchronized (mLock) {
            if (mCurrentRecord == record || mNextRecord == record) {
                // 2: dismissed by timeout
                dismissRecord(record, 2);
            }
        }
    }

    private boolean isCurrentRecord(ManagerCallback callback) {
        return mCurrentRecord != null && mCurrentRecord.matches(callback);
    }

    private boolean isNextRecord(ManagerCallback callback) {
        return mNextRecord != null && mNextRecord.matches(callback);
    }

    /**
     * Only the current callback frees the slot and promotes the next record; other callbacks
     * change nothing.
     */
    public void onDismissed(ManagerCallback callback) {
        synchronized (mLock) {
            if (isCurrentRecord(callback)) {
                mCurrentRecord = null;
                showNext();
            }
        }
    }

    /**
     * Reschedules from the full duration without checking or clearing the paused flag.
     */
    public void restoreTimeout(ManagerCallback callback) {
        synchronized (mLock) {
            if (isCurrentRecord(callback)) {
                if (!assertionsOff && mCurrentRecord == null) {
                    throw new AssertionError();
                }
                scheduleTimeout(mCurrentRecord);
            }
        }
    }

    public void pauseTimeout(ManagerCallback callback) {
        synchronized (mLock) {
            if (isCurrentRecord(callback)) {
                if (!assertionsOff && mCurrentRecord == null) {
                    throw new AssertionError();
                }
                // The paused flag makes repeated pauses harmless and lets resumeTimeout act only
                // after a real pause.
                if (!mCurrentRecord.paused) {
                    mCurrentRecord.paused = true;
                    mHandler.removeCallbacksAndMessages(mCurrentRecord);
                }
            }
        }
    }

    public void resumeTimeout(ManagerCallback callback) {
        synchronized (mLock) {
            if (isCurrentRecord(callback) && mCurrentRecord.paused) {
                mCurrentRecord.paused = false;
                scheduleTimeout(mCurrentRecord);
            }
        }
    }

    /**
     * Holds the callback weakly, so a queued record does not keep its snackbar reachable.
     * matches() compares by identity and never matches null.
     */
    public static class SnackBarRecord {
        final WeakReference<ManagerCallback> callback;

        int duration;

        boolean paused;

        public SnackBarRecord(int duration, ManagerCallback callback) {
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }

        public boolean matches(ManagerCallback other) {
            return other != null && callback.get() == other;
        }
    }

    /**
     * onDismissed receives 2 for a timeout, 4 when replaced by another snackbar, or whatever event
     * the dismiss caller passed.
     */
    public interface ManagerCallback {
        void onShown();

        void onDismissed(int event);
    }
}
