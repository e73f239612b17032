/*
 * Serves two roles on one list. Built with a given keyframe list, it acts as a Lottie
 * AnimatableValue; built with no argument, it holds a synchronized list of SessionImpl objects
 * that addItem, removeItem and findValue maintain. The type field records which constructor ran
 * and steers toString. The session callback methods have empty bodies here, so subclasses decide
 * what, if anything, they do.
 */
package app.animation;

import android.text.TextUtils;

import common.types.Logger;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.value.Keyframe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import app.lifecycle.SessionImpl;

public abstract class BaseAnimatableValue implements AnimatableValue {
    /**
     * 0 when the list came from the caller, 1 when the constructor created its own synchronized
     * session list.
     */
    public final int type;
    public final List values;

    public void onData(SessionImpl sessionImpl, byte[] data) {
    }

    public void onItemChanged(SessionImpl sessionImpl, int position, int errorCode) {
    }

    public void onItemUpdated(SessionImpl sessionImpl, int position) {
    }

    /**
     * Keeps the caller's list as is, without copying or wrapping it.
     */
    public BaseAnimatableValue(List list) {
        this.type = 0;
        this.values = list;
    }

    @Override
    public final String toString() {
        // Only type 0 prints the list, so two items give "values=[a, b]" and an empty list gives
        // an empty string; type 1 falls back to Object.toString.
        switch (this.type) {
            case 0:
                StringBuilder sb = new StringBuilder();
                if (!this.values.isEmpty()) {
                    sb.append("values=");
                    sb.append(Arrays.toString(this.values.toArray()));
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }

    public void onBytesRead(byte[] data, int position) {
    }

    public BaseAnimatableValue() {
        this.type = 1;
        this.values = Collections.synchronizedList(new ArrayList());
    }

    public void onListUpdate(List<String> list, String messageId, boolean flag, int position) {
    }

    public void removeItem(SessionImpl session) {
        // A null session is ignored, and removing one that is absent leaves the list unchanged.
        if (session != null) {
            this.values.remove(session);
        }
    }

    public void onListRangeUpdate(List<String> list, String messageId, int start, int end, boolean flag) {
    }

    public void onItemInserted(SessionImpl sessionImpl, int position, List<String> list) {
    }

    public void onItemsChanged(SessionImpl sessionImpl, List<String> list) {
    }

    public void addItem(SessionImpl session) {
        // Skips a session that is already present, so the list holds each session at most once.
        if (!this.values.contains(session)) {
            // A session is left out only when its status is 4 and it also reports isServerSide;
            // any other status, or a session that is not server-side, is added.
            if (session.status != 4 || !session.isServerSide()) {
                this.values.add(session);
            } else {
                Logger.i("SessionManager", "[CrossFileTag] onSessionOpened: the file session isServerSide, not need save.");
            }
        }
    }

    /**
     * Only the keyframe subclasses build an animation; a session list has none.
     */
    @Override
    public BaseKeyframeAnimation createAnimation() {
        throw new UnsupportedOperationException("Cannot call createAnimation on a session list.");
    }

    @Override
    public final List getKeyframes() {
        return this.values;
    }

    public void onRangeRead(byte[] data, String messageId, int position, int errorCode, boolean flag) {
    }

    @Override
    public final boolean isStatic() {
        // An empty list, or a single keyframe that is itself static, counts as static; two or more
        // entries always count as animated.
        return this.values.isEmpty() || (this.values.size() == 1 && ((Keyframe) this.values.get(0)).isStatic());
    }

    public final synchronized Optional findValue(int status, String peerDeviceId) {
        // A null or empty id matches nothing and returns before the list's lock is taken.
        if (TextUtils.isEmpty(peerDeviceId)) {
            return Optional.empty();
        }
        // Iterating a synchronized list needs its own lock, so the loop holds the list's lock.
        synchronized (this.values) {
            Iterator it = this.values.iterator();
            while (it.hasNext()) {
                SessionImpl next = (SessionImpl) it.next();
                // Returns the first session whose peer device id and status both match, so list
                // order decides the winner when several match.
                if (!TextUtils.isEmpty(next.getPeerDeviceId()) && next.getPeerDeviceId().equals(peerDeviceId) && next.status == status) {
                    return Optional.of(next);
                }
            }
        }
        return Optional.empty();
    }

    public void onBytesWritten(byte[] data, int position) {
    }
}
