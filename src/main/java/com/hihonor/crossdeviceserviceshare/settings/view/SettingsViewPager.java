/*
 * A view pager that, after each measure pass, resizes the picture_layout view inside every child
 * page. On large screens the picture takes the pager's measured height; otherwise it takes a third
 * of the current window height. The height goes through the picture's LinearLayout params, and
 * setLayoutParams queues a new layout pass. A child without that view is skipped, but a wrong
 * params type or a missing WindowManager ends the whole loop early.
 */
package com.hihonor.crossdeviceserviceshare.settings.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.stream.LogUtil;

import common.types.Logger;

import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

public class SettingsViewPager extends HwViewPager {
    public final Context context;

    public SettingsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first, so the height spec read below is the one this pass
        // received.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            // Pages without a picture_layout view keep their size and the loop moves on.
            View pictureView = getChildAt(index).findViewById(R.id.picture_layout);
            if (pictureView != null) {
                ViewGroup.LayoutParams layoutParams = pictureView.getLayoutParams();
                // This returns rather than continues, so later pages in this pass keep their old
                // picture height.
                if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
                    Logger.w("SettingsViewPager", "params is null !");
                    return;
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                Context context = this.context;
                if (LogUtil.isLargeScreen(context)) {
                    // On large screens the picture takes the pager's measured height.
                    params.height = MeasureSpec.getSize(heightMeasureSpec);
                } else {
                    Object systemService = context.getSystemService("window");
                    if (!(systemService instanceof WindowManager)) {
                        Logger.w("SettingsViewPager", "wm is null !");
                        // This also ends the loop, leaving the remaining pages unchanged.
                        return;
                    }
                    Rect bounds = ((WindowManager) systemService).getCurrentWindowMetrics().getBounds();
                    // Example: window bounds top 0 and bottom 2400 give a height of 800 px;
                    // integer division drops any remainder, so 2401 also gives 800.
                    params.height = (bounds.bottom - bounds.top) / 3;
                }
                pictureView.setLayoutParams(params);
            }
        }
    }
}
