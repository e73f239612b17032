// Stand-in for the maker's UI-kit card list contract (com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack):
// what an adapter tells the card drawing about each position. Card types: 0 alone, 1 first, 2 middle, 3 last,
// 4 or -1 no card.
package com.hihonor.uikit.hwrecyclerview.card;

public interface HnCardTypeCallBack {
    boolean isCardEffectEnable();

    int getCardType(int position);

    int getDividerPaddingStart(int position);

    int getDividerPaddingEnd(int position);

    boolean isNeedSetInterfaceColor();

    int getCardPaddingStart(int position);

    int getCardPaddingEnd(int position);

    int getInsetStartOffset();

    int getInsetEndOffset();

    boolean isApplyCardEffectByDecoration();
}
