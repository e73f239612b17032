package app.solver;

import app.zenrotix.frame.PlaybackState;
import app.zenrotix.frame.RefreshFrame;

import java.util.Comparator;

/**
 * Orders queued refresh frames of a playback (kind 2) by play time, earliest first; frames with the
 * same play time keep their frame index order.
 */
public final class PostRunnable implements Comparator<RefreshFrame> {
    /**
     * kind and state are kept but compare uses neither, so the order is the same for every kind.
     */
    public final int kind;

    public final PlaybackState state;

    public PostRunnable(int kind, PlaybackState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public int compare(RefreshFrame first, RefreshFrame second) {
        int byTime = Long.compare(first.playTime, second.playTime);
        // The index breaks ties into a total order: (100, 3) sorts before (100, 5).
        return byTime != 0 ? byTime : Integer.compare(first.frameIndex, second.frameIndex);
    }
}
