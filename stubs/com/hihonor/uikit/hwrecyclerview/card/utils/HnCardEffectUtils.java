// Stand-in for the maker's UI-kit card drawing helper (com.hihonor.uikit.hwrecyclerview.card.utils): puts an
// HnCardDrawable of the item's card type behind the item view.
package com.hihonor.uikit.hwrecyclerview.card.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;

public class HnCardEffectUtils {
    private HnCardEffectUtils() {
    }

    public static void drawCardBackground(View view, HnCardTypeCallBack callBack, int position, int drawableId) {
        drawCardBackground(view, callBack.getCardType(position), callBack, position, drawableId);
    }

    public static void drawCardBackground(View view, int cardType, HnCardTypeCallBack callBack, int position,
            int drawableId) {
        if (view == null) {
            return;
        }
        if (cardType < 0 || cardType > 3) {
            // No card for this item: a card background left from an earlier bind is taken away.
            if (view.getBackground() instanceof HnCardDrawable) {
                view.setBackground(null);
            }
            return;
        }
        Resources res = view.getResources();
        int margin = res.getDimensionPixelSize(R.dimen.hwrecyclerview_card_margin_horizontal);
        int insetStart = callBack.getCardPaddingStart(position);
        int insetEnd = callBack.getCardPaddingEnd(position);
        insetStart = (insetStart < 0 ? margin : insetStart) + callBack.getInsetStartOffset();
        insetEnd = (insetEnd < 0 ? margin : insetEnd) + callBack.getInsetEndOffset();
        Drawable content = drawableId != 0 ? res.getDrawable(drawableId, view.getContext().getTheme()) : null;
        HnCardDrawable drawable = new HnCardDrawable(cardType, res.getColor(R.color.hwrecyclerview_card_background,
                view.getContext().getTheme()), res.getDimension(R.dimen.hwrecyclerview_card_corner_radius),
                insetStart, insetEnd, content);
        drawable.setLayoutDirection(view.getLayoutDirection());
        view.setBackground(drawable);
    }
}
