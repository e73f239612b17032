// Stand-in for the maker's UI-kit card preference category (com.hihonor.uikit.hwrecyclerview.card.preference): a
// PreferenceCategory whose visible children form one card; it tracks the first and last visible child and rebinds
// the children whose role changed.
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

public class HnCardPreferenceCategory extends PreferenceCategory {
    public Preference mFirstVisiblePreference;
    public Preference mOldFirstVisiblePreference;
    public Preference mLastVisiblePreference;
    public Preference mOldLastVisiblePreference;
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public final Runnable mSyncRunnable = new Runnable() {
        @Override
        public void run() {
            syncVisiblePreferences();
        }
    };

    public HnCardPreferenceCategory(Context context) {
        super(context);
    }

    public HnCardPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnCardPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        mHandler.post(mSyncRunnable);
    }

    /**
     * Card type of a child from its place among the visible children: 0 alone, 1 first, 2 middle, 3 last.
     */
    public int getCardTypeOf(Preference preference) {
        Preference first = findVisible(true);
        Preference last = findVisible(false);
        if (preference == first && preference == last) {
            return 0;
        }
        if (preference == first) {
            return 1;
        }
        return preference == last ? 3 : 2;
    }

    private Preference findVisible(boolean fromStart) {
        int count = getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference child = getPreference(fromStart ? i : count - 1 - i);
            if (child.isVisible()) {
                return child;
            }
        }
        return null;
    }

    private void syncVisiblePreferences() {
        mOldFirstVisiblePreference = mFirstVisiblePreference;
        mOldLastVisiblePreference = mLastVisiblePreference;
        mFirstVisiblePreference = findVisible(true);
        mLastVisiblePreference = findVisible(false);
        if (mOldFirstVisiblePreference != mFirstVisiblePreference) {
            rebind(mOldFirstVisiblePreference);
            rebind(mFirstVisiblePreference);
        }
        if (mOldLastVisiblePreference != mLastVisiblePreference) {
            rebind(mOldLastVisiblePreference);
            rebind(mLastVisiblePreference);
        }
    }

    private static void rebind(Preference preference) {
        if (preference instanceof HnCardSwitchPreference) {
            ((HnCardSwitchPreference) preference).refreshCard();
        }
    }
}
