/*
 * Shared playback bookkeeping for use across threads: atomic counters, a timestamp and running
 * flag, a transform matrix, two condition variables and a priority queue of RefreshFrame objects.
 */
package app.zenrotix.frame;

import android.graphics.Matrix;
import android.os.ConditionVariable;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.solver.PostRunnable;

public final class PlaybackState {
    public final Object lock = new Object();
    public final AtomicInteger frameCount = new AtomicInteger(0);
    public final AtomicInteger decodedCount = new AtomicInteger(0);
    public final AtomicInteger renderedCount = new AtomicInteger(0);
    public final AtomicInteger droppedCount = new AtomicInteger(0);
    public final AtomicLong timestamp = new AtomicLong(0);
    public final AtomicBoolean running = new AtomicBoolean(false);
    public final Matrix transform = new Matrix();
    /**
     * Both ConditionVariables start closed, so block() waits until open() is called.
     */
    public final ConditionVariable readyCondition = new ConditionVariable(false);
    public final ConditionVariable doneCondition = new ConditionVariable(false);
    /**
     * 100 is only the initial capacity, since PriorityBlockingQueue grows without bound; the order
     * comes from the PostRunnable comparator built with this state.
     */
    public final PriorityBlockingQueue<RefreshFrame> frameQueue = new PriorityBlockingQueue<>(100, new PostRunnable(2, this));
    public volatile int playbackState = 3;
}
