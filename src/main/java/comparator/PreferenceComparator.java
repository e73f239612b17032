package comparator;

import android.view.View;

import androidx.preference.Preference;

/**
 * Compares preferences for a list diff (as the preference library's comparison callback does)
 * and takes the animation start and end notices of the same host.
 */
public interface PreferenceComparator {
    /**
     * In a list diff this is asked only for pairs that arePreferenceItemsTheSame already matched.
     */
    boolean arePreferenceContentsTheSame(Preference preference, Preference preference2);

    boolean arePreferenceItemsTheSame(Preference preference, Preference preference2);

    void onAnimationEnd(View view);

    void onAnimationStart();
}
