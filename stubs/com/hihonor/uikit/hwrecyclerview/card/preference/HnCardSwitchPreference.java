// Stand-in for the maker's UI-kit card switch preference (com.hihonor.uikit.hwrecyclerview.card.preference): a
// SwitchPreference that is drawn as part of its category's card.
package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

public class HnCardSwitchPreference extends SwitchPreference implements HnPreferenceCardCallBack {
    public HnCardSwitchPreference(Context context) {
        super(context);
    }

    public HnCardSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnCardSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getCardType() {
        PreferenceGroup parent = getParent();
        if (parent instanceof HnCardPreferenceCategory) {
            return ((HnCardPreferenceCategory) parent).getCardTypeOf(this);
        }
        return 0;
    }

    @Override
    public int getDividerPaddingStart() {
        return -1;
    }

    @Override
    public int getDividerPaddingEnd() {
        return -1;
    }

    /** Rebinds this item so its card corners are drawn again. */
    void refreshCard() {
        notifyChanged();
    }
}
