// Stand-in for the maker framework's fold-screen type query. This host has no fold screen: type 0
// until the host sets one (2 is a fold-screen device).
package com.hihonor.android.fsm;

public final class FoldScreenManagerEx {
    private static volatile int foldScreenType;

    private FoldScreenManagerEx() {
    }

    public static int getFoldScreenType() {
        return foldScreenType;
    }

    public static void setFoldScreenType(int type) {
        foldScreenType = type;
    }
}
