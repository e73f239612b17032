/*
 * Decides, for a preference list diff, whether two Preferences have the same content. It keeps the
 * parent callback's checks and adds one rule: if the first Preference sits in an
 * HnCardPreferenceCategory and has gained or lost that category's first or last visible slot, its
 * content counts as changed, so the list rebinds it. The category's current and old first and last
 * visible fields are read directly, so they must be up to date before the diff runs.
 */
package com.hihonor.uikit.hwrecyclerview.card;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardPreferenceCategory;

import androidx.preference.PreferenceManager.SimplePreferenceComparisonCallback;

/**
 * Preference比较回调。
 * 在父类比较的基础上，若Preference在所属HnCardPreferenceCategory中是否为首个或最后一个可见项发生了变化，则视为内容不同。
 */
public class HnSimplePreferenceComparisonCallback extends SimplePreferenceComparisonCallback {
    /**
     * Item identity is left entirely to the parent callback.
     */
    @Override
    public boolean arePreferenceItemsTheSame(final Preference preference1, final Preference preference2) {
        return super.arePreferenceItemsTheSame(preference1, preference2);
    }

    /**
     * 比较两个Preference的内容是否相同。
     *
     * @param preference1 旧列表中的一个 Preference
     * @param preference2 新列表中的一个 Preference
     * @return true，表示内容相同；false，表示不相同
     */
    @Override
    public boolean arePreferenceContentsTheSame(final Preference preference1, final Preference preference2) {
        // Only preference1's parent is examined; preference2 is used only by the parent comparison
        // at the end.
        PreferenceGroup preferenceGroup = preference1.getParent();
        if (preferenceGroup instanceof HnCardPreferenceCategory) {
            HnCardPreferenceCategory hnCardPreferenceCategory = (HnCardPreferenceCategory) preferenceGroup;
            Preference mLastVisiblePreference = hnCardPreferenceCategory.mLastVisiblePreference;
            Preference mOldLastVisiblePreference = hnCardPreferenceCategory.mOldLastVisiblePreference;

            // Both the current and old values must be known; if either is null, the last-visible
            // rule is skipped. Example: the current last is P, the old last was Q, and preference1
            // is P, so it has just become last and the method returns false.
            if (mLastVisiblePreference != null && mOldLastVisiblePreference != null) {
                if (mLastVisiblePreference == preference1 && mOldLastVisiblePreference != preference1) {
                    return false;
                }
                if (mLastVisiblePreference != preference1 && mOldLastVisiblePreference == preference1) {
                    return false;
                }
            }
            Preference mFirstVisiblePreference = hnCardPreferenceCategory.mFirstVisiblePreference;
            Preference mOldFirstVisiblePreference = hnCardPreferenceCategory.mOldFirstVisiblePreference;

            // The same rule is applied to the first visible slot, after the last-visible check.
            if (mFirstVisiblePreference != null && mOldFirstVisiblePreference != null) {
                if (mFirstVisiblePreference == preference1 && mOldFirstVisiblePreference != preference1) {
                    return false;
                }
                if (mFirstVisiblePreference != preference1 && mOldFirstVisiblePreference == preference1) {
                    return false;
                }
            }
        }

        return super.arePreferenceContentsTheSame(preference1, preference2);
    }
}
