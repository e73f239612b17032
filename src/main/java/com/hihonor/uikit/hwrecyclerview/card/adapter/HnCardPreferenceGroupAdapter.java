/*
 * Adapter that shows a PreferenceGroup on a HwRecyclerView and draws card backgrounds for
 * Preferences that implement HnPreferenceCardCallBack, taking their card type and divider paddings
 * from those Preferences. Binding first records the card type of the existing HnCardDrawable
 * background, lets the parent bind the row, and then draws the new card background. When the type
 * has changed under an HnCardDefaultItemAnimator, the old type is left in a view tag. Hierarchy
 * changes under an HnCardPreferenceCategory also repost that category's sync task. The
 * HwRecyclerView is held in a field set on attach and cleared on detach, and card drawing is
 * skipped while it is null.
 */
package com.hihonor.uikit.hwrecyclerview.card.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardDefaultItemAnimator;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardPreferenceCategory;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnPreferenceCardCallBack;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * 将PreferenceGroup展示到HwRecyclerView，并为实现了HnPreferenceCardCallBack的Preference绘制卡片效果的适配器。
 */
@SuppressLint({"RestrictedApi"})
public class HnCardPreferenceGroupAdapter extends PreferenceGroupAdapter implements HnCardTypeCallBack {
    private static final String TAG = "HnCardPreferenceGroupAdapter";

    // Null unless attached to a HwRecyclerView.
    private HwRecyclerView recyclerView;

    /**
     * 构造方法
     *
     * @param preferenceGroup 需要展示的PreferenceGroup
     */
    public HnCardPreferenceGroupAdapter(PreferenceGroup preferenceGroup) {
        super(preferenceGroup);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder, final int position) {
        View itemView = holder.itemView;
        if (itemView == null) {
            return;
        }
        // A tag left by an earlier bind is cleared first, so a stale old type does not survive a
        // bind that records no new one.
        if (itemView.getTag(R.id.update_item_card_type) != null) {
            holder.itemView.setTag(R.id.update_item_card_type, null);
        }
        Drawable background = holder.itemView.getBackground();
        // -1 means the row had no card drawable yet; in that case no old type is recorded later.
        int oldCardType = -1;
        if (background instanceof HnCardDrawable) {
            // Read before the new card background is drawn below.
            oldCardType = ((HnCardDrawable) background).getCardType();
        }
        super.onBindViewHolder(holder, position);
        if (!isCardEffectEnable()) {
            HnLogger.info(TAG, "Card effect is disable.");
            return;
        }
        if (recyclerView == null) {
            HnLogger.error(TAG, "Failed to obtain HwRecyclerView.");
            return;
        }
        // In decoration mode the row keeps the binding done by super, and no background is drawn
        // here.
        if (isApplyCardEffectByDecoration()) {
            HnLogger.info(TAG, "Apply card effect by decoration.");
            return;
        }
        Preference preference = this.getItem(position);
        if (preference instanceof HnPreferenceCardCallBack) {
            View holderItemView = holder.itemView;
            HnPreferenceCardCallBack hnPreferenceCardCallBack = (HnPreferenceCardCallBack) preference;
            int newCardType;
            // Simple card mode forces type 2; otherwise the Preference supplies its own type.
            if (recyclerView.isSimpleCardEffectEnable()) {
                newCardType = 2;
            } else {
                newCardType = hnPreferenceCardCallBack.getCardType();
            }
            // The old type is recorded only when the row already had a card drawable, the type
            // differs, and the view's animator is an HnCardDefaultItemAnimator. Example: a row
            // drawn as type 0 that now gets type 3 keeps 0 in the tag.
            if (holderItemView != null && oldCardType != -1 && oldCardType != newCardType &&
                    recyclerView.getItemAnimator() instanceof HnCardDefaultItemAnimator) {
                // 卡片类型发生变化时，在tag中记录变化前的卡片类型
                holderItemView.setTag(R.id.update_item_card_type, oldCardType);
            }
            // The dividers above and below are switched off before drawing the card background.
            holder.setDividerAllowedAbove(false);
            holder.setDividerAllowedBelow(false);
            HnCardEffectUtils.drawCardBackground(holder.itemView,
                    newCardType, this, position, recyclerView.getCardDrawableId());
            // Blur is set only when the background now on the row is an HnCardDrawable.
            if (holderItemView.getBackground() instanceof HnCardDrawable) {
                recyclerView.setItemViewBlur(holderItemView);
            }
        }
    }

    @Override
    public final int getDividerPaddingStart(int position) {
        // A Preference without the card callback returns -1, the same default as in
        // HnAbsCardAdapter.
        Preference preference = this.getItem(position);
        if (preference instanceof HnPreferenceCardCallBack) {
            HnPreferenceCardCallBack hnPreferenceCardCallBack = (HnPreferenceCardCallBack) preference;
            return hnPreferenceCardCallBack.getDividerPaddingStart();
        }
        return -1;
    }

    @Override
    public final int getDividerPaddingEnd(int position) {
        Preference preference = this.getItem(position);
        if (preference instanceof HnPreferenceCardCallBack) {
            HnPreferenceCardCallBack hnPreferenceCardCallBack = (HnPreferenceCardCallBack) preference;
            return hnPreferenceCardCallBack.getDividerPaddingEnd();
        }
        return -1;
    }

    /**
     * Preference层次结构变化时，若其父级为HnCardPreferenceCategory，则重新投递该分类的同步任务
     *
     * @param preference 层次结构发生变化的Preference
     */
    @Override
    public void onPreferenceHierarchyChange(Preference preference) {
        PreferenceGroup preferenceGroup = preference.getParent();
        if (preferenceGroup instanceof HnCardPreferenceCategory) {
            HnCardPreferenceCategory hnCardPreferenceCategory = (HnCardPreferenceCategory) preferenceGroup;
            // Removing before posting leaves at most one pending copy of the sync task from this
            // path, so several changes within one handler turn lead to a single run.
            hnCardPreferenceCategory.mHandler.removeCallbacks(hnCardPreferenceCategory.mSyncRunnable);
            hnCardPreferenceCategory.mHandler.post(hnCardPreferenceCategory.mSyncRunnable);
        }
        // The parent's own hierarchy handling always runs, whatever the parent group is.
        super.onPreferenceHierarchyChange(preference);
    }

    @Override
    public final int getCardType(int position) {
        // Positions whose Preference lacks the card callback report -1 to the card drawing code.
        Preference preference = this.getItem(position);
        if (preference instanceof HnPreferenceCardCallBack) {
            HnPreferenceCardCallBack hnPreferenceCardCallBack = (HnPreferenceCardCallBack) preference;
            return hnPreferenceCardCallBack.getCardType();
        }
        return -1;
    }

    @Override
    public int getCardPaddingStart(int position) {
        return -1;
    }

    @Override
    public int getCardPaddingEnd(int position) {
        return -1;
    }

    @Override
    public boolean isNeedSetInterfaceColor() {
        return true;
    }

    @Override
    public boolean isCardEffectEnable() {
        return true;
    }

    @Override
    public int getInsetStartOffset() {
        return 0;
    }

    @Override
    public int getInsetEndOffset() {
        return 0;
    }

    @Override
    public boolean isApplyCardEffectByDecoration() {
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Any other RecyclerView type leaves the field unchanged and is only logged.
        if (recyclerView instanceof HwRecyclerView) {
            this.recyclerView = (HwRecyclerView) recyclerView;
        } else {
            HnLogger.error(TAG, "The attached recyclerview is no HwRecyclerView, recyclerview = " + recyclerView);
        }
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // The field is cleared only when detaching from the view it holds.
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
