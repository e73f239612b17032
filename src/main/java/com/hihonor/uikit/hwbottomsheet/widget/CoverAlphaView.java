/*
 * Draws a translucent mask on behalf of a parent, underneath a sheet view. drawByParent scales the
 * alpha of the cover color by the sheet percent and sets the result as this view's background. It
 * then cuts the shape of the given layer out of the canvas and draws the view into what is left.
 * When round corners apply, the layer's top corners are rounded by dragViewRadius. The
 * bottomSheet, coverAlphaClip and nightBlur values set through the setters are read on each call,
 * so they take effect on the next drawByParent.
 */
package com.hihonor.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hwbottomsheet.R;

/**
 * CoverAlphaView
 */
public class CoverAlphaView extends View {
    private static final String TAG = "CoverAlphaView";

    /**
     * Background blur offset of night mode
     */
    private static final int NIGHT_BLUR_OFFSET = 2;

    private static final int BLACK_COLOR = 0xFF000000;

    /**
     * Mask for the low 24 RGB bits; blendAlpha keeps these bits and replaces the alpha byte.
     */
    private static final int WHITE_COLOR = 0xFFFFFF;

    private final Path clipPath = new Path();

    private int dragViewRadius;

    private HwBottomSheet bottomSheet;

    private int coverColor;

    /**
     * Together with nightBlur, decides whether a 2 px strip at the layer's top is left partly
     * masked; only false here with nightBlur true gives a nonzero offset.
     */
    private boolean coverAlphaClip = true;

    private boolean nightBlur = false;

    private RectF roundRectBounds = new RectF();

    private RectF clipRectBounds = new RectF();

    public CoverAlphaView(Context context) {
        this(context, null);
    }

    private void loadDimens() {
        Resources resources = getResources();
        dragViewRadius = resources.getDimensionPixelSize(R.dimen.hwbottomsheet_drag_view_radius);
        coverColor = resources.getColor(R.color.magic_mask_thin);
    }

    public CoverAlphaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverAlphaView(Context context, AttributeSet attrs, int res) {
        super(context, attrs, res);
        loadDimens();
    }

    /**
     * A factor outside [0, 1] returns the color unchanged. The unsigned shift reads alpha 0xFF as
     * 255, not -1. Example: color 0x80112233 with factor 0.5 gives alpha 128 * 0.5 = 64, so the
     * result is 0x40112233.
     */
    private int blendAlpha(float factor, int color) {
        if (Float.compare(factor, 0.0f) < 0 || Float.compare(factor, 1.0f) > 0) {
            return color;
        }

        return (color & WHITE_COLOR) + (((int) ((color >>> 24) * factor)) << 24);
    }

    /**
     * draw alpha cover view by parent, it should draw under sheet view
     *
     * @param canvas     canvas
     * @param percent    sheet percent
     * @param applyLayer the target need clip
     */
    public void drawByParent(Canvas canvas, float percent, View applyLayer) {
        // A gone view neither draws nor updates its background color.
        if (getVisibility() == GONE) {
            return;
        }

        // The calculated alpha value is applied to the view.
        setBackgroundColor(blendAlpha(percent, coverColor));
        // Paired with the restore at the end, so these clips do not leak into the parent's later
        // drawing.
        canvas.save();
        clipPath.reset();
        // Eight values are x/y radius pairs for top-left, top-right, bottom-right and bottom-left,
        // so only the two top corners are rounded.
        float[] radii = new float[8];
        radii[0] = radii[1] = radii[2] = radii[3] = dragViewRadius;
        radii[4] = radii[5] = radii[6] = radii[7] = 0;
        // Round corners are the default when no sheet is set. Otherwise the sheet must use round
        // corners, and it must either keep them while dragging or not be dragging right now.
        boolean isRoundCorner = true;
        if (null != bottomSheet) {
            isRoundCorner = bottomSheet.isUseRoundCorner()
                    && (bottomSheet.isKeepRoundCornerWhenDragging()
                    || bottomSheet.getSheetState() != HwBottomSheet.SheetState.DRAGGING);
        }
        // The offset is NIGHT_BLUR_OFFSET only when coverAlphaClip is false and nightBlur is true;
        // in every other case it is 0.
        int offset = coverAlphaClip || !nightBlur ? 0 : NIGHT_BLUR_OFFSET;
        if (isRoundCorner) {
            // translationY is added because the layer may be moved while sliding, and its layout
            // edges alone would lag behind its drawn position.
            roundRectBounds.set(applyLayer.getLeft(), applyLayer.getTop() + offset + applyLayer.getTranslationY(),
                    applyLayer.getRight(), applyLayer.getBottom() + applyLayer.getTranslationY());
            // DIFFERENCE removes the layer's shape from the drawable area, so the mask covers only
            // what lies outside the sheet.
            HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, clipPath,
                    HnCurvatureRoundUtils.getWidgetsRoundType(this), roundRectBounds, radii, Region.Op.DIFFERENCE);
        } else {
            clipPath.addRoundRect(applyLayer.getLeft(), applyLayer.getTop() + offset + applyLayer.getTranslationY(),
                    applyLayer.getRight(), applyLayer.getBottom() + applyLayer.getTranslationY(), radii,
                    Path.Direction.CW);
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        }
        // Cuts the middle of the offset strip between the two corner radii. This leaves mask only
        // at the strip's ends, near the rounded corners.
        if (!coverAlphaClip && nightBlur) {
            clipRectBounds.set(applyLayer.getLeft() + dragViewRadius, applyLayer.getTop() + applyLayer.getTranslationY(),
                    applyLayer.getRight() - dragViewRadius, applyLayer.getTop() + applyLayer.getTranslationY() + offset);
            canvas.clipRect(clipRectBounds, Region.Op.DIFFERENCE);
        }
        // Renders this view's background, the blended color, inside the remaining clip.
        draw(canvas);
        canvas.restore();
    }

    public void setBottomSheet(HwBottomSheet bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    public void setCoverAlphaClip(boolean coverAlphaClip) {
        this.coverAlphaClip = coverAlphaClip;
    }

    public void setCoverColor(int color) {
        this.coverColor = color;
    }

    public void setNightBlur(boolean nightBlur) {
        this.nightBlur = nightBlur;
    }
}
