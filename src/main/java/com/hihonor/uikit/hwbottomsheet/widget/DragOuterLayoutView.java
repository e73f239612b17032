/*
 * A FrameLayout that clips its children's drawing to its own bounds, with the top corners rounded
 * by the drag view radius and the bottom corners left square. The parent HwBottomSheet, captured
 * on attach, decides which clip is used: the curvature-round helper or a plain rounded path.
 */
package com.hihonor.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hwbottomsheet.R;

/**
 * DragOuterLayoutView
 */
public class DragOuterLayoutView extends FrameLayout {
    private final Path clipPath = new Path();

    private HwBottomSheet bottomSheet;

    private int dragViewRadius;

    private RectF clipRectBounds = new RectF();

    public DragOuterLayoutView(Context context) {
        this(context, null);
    }

    public DragOuterLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragOuterLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDimens();
    }

    private void loadDimens() {
        Resources resources = getResources();
        dragViewRadius = resources.getDimensionPixelSize(R.dimen.hwbottomsheet_drag_view_radius);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        clipPath.reset();
        // x/y radius pairs per corner, starting at top-left; only the top two corners get the
        // radius.
        float[] radii = new float[8];
        radii[0] = radii[1] = radii[2] = radii[3] = dragViewRadius;
        radii[4] = radii[5] = radii[6] = radii[7] = 0;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Round corners apply when no parent sheet is known, or under the same sheet rule as the
        // cover mask.
        boolean isRoundCorner = (null == bottomSheet || (bottomSheet.isUseRoundCorner()
                && (bottomSheet.isKeepRoundCornerWhenDragging()
                || bottomSheet.getSheetState() != HwBottomSheet.SheetState.DRAGGING)));
        if (isRoundCorner) {
            clipRectBounds.set(0f, 0f, width, height);
            // Unlike the cover mask, no DIFFERENCE op is passed here, so children are kept inside
            // the shape.
            HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, clipPath, HnCurvatureRoundUtils
                    .getWidgetsRoundType(this), clipRectBounds, radii);
        } else {
            clipPath.addRoundRect(0, 0, width, height, radii, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        // Children draw under the clip, and the restore keeps it from affecting later drawing by
        // the parent.
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a direct HwBottomSheet parent is captured; otherwise the field keeps its earlier
        // value, and detach does not clear it.
        if (getParent() instanceof HwBottomSheet) {
            bottomSheet = (HwBottomSheet) getParent();
        }
    }
}
