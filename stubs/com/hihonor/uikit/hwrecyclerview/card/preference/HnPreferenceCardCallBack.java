// Stand-in for the maker's UI-kit preference card contract (com.hihonor.uikit.hwrecyclerview.card.preference):
// a preference that is drawn as (part of) a card.
package com.hihonor.uikit.hwrecyclerview.card.preference;

public interface HnPreferenceCardCallBack {
    int getCardType();

    int getDividerPaddingStart();

    int getDividerPaddingEnd();
}
