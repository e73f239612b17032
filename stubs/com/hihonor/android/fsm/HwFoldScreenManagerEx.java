// Stand-in for the maker framework's fold-screen manager. This host has no fold hardware: not
// foldable, display mode 0 (unknown) until a mode (1 expanded, 2 folded) is reported through
// setDisplayMode.
package com.hihonor.android.fsm;

import java.util.concurrent.CopyOnWriteArrayList;

public final class HwFoldScreenManagerEx {
    public static final int DISPLAY_MODE_UNKNOWN = 0;

    private static final CopyOnWriteArrayList<FoldDisplayModeListener> LISTENERS = new CopyOnWriteArrayList<>();

    private static volatile boolean foldable;

    private static volatile int displayMode = DISPLAY_MODE_UNKNOWN;

    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    private HwFoldScreenManagerEx() {
    }

    public static boolean isFoldable() {
        return foldable;
    }

    public static int getDisplayMode() {
        return displayMode;
    }

    public static void registerFoldDisplayMode(FoldDisplayModeListener listener) {
        if (listener != null) {
            LISTENERS.addIfAbsent(listener);
        }
    }

    public static void unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        LISTENERS.remove(listener);
    }

    // The fold hardware driver's entry: a device with a fold sensor reports its mode here.
    public static void setDisplayMode(int mode) {
        foldable = true;
        displayMode = mode;
        for (FoldDisplayModeListener listener : LISTENERS) {
            listener.onScreenDisplayModeChange(mode);
        }
    }

    // Fold state listeners of vertical inward-fold (flip) devices; state 1 = folded, 2 = unfolded.
    public interface FoldableStateListener {
        void onStateChange(int state);
    }

    private static final CopyOnWriteArrayList<FoldableStateListener> STATE_LISTENERS = new CopyOnWriteArrayList<>();

    private static volatile boolean verticalInwardFold;

    public static boolean isVerticalInwardFoldDevice() {
        return verticalInwardFold;
    }

    public static void registerFoldableState(FoldableStateListener listener, int type) {
        if (listener != null) {
            STATE_LISTENERS.addIfAbsent(listener);
        }
    }

    // Apps listed to run on the outer screen: none on this host.
    public static java.util.List<String> getCurrentExtScreenAppList(int type) {
        return new java.util.ArrayList<>();
    }

    // The flip hardware's entry: marks the device a flip and reports a fold state to listeners.
    public static void setFoldableState(int state) {
        verticalInwardFold = true;
        for (FoldableStateListener listener : STATE_LISTENERS) {
            listener.onStateChange(state);
        }
    }
}
