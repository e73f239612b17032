/*
 * An ImageView that draws a chevron indicator for the bottom sheet, unless a user indicator is
 * set. The chevron's tilt follows offset relative to anchor: it lies flat when the sheet is
 * anchored and bends one way below the anchor and the other way above it. Each draw also sets the
 * content description to the fold, half or full string. Callers supply the anchor, the sheet and
 * the offset, and setting the offset schedules a redraw. Drawing is skipped when the anchor equals
 * 0 or 1.
 */
package com.hihonor.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.uikit.hwbottomsheet.R;

/**
 * the indicate view of bottom sheet
 */
public class IndicateView extends ImageView {
    /**
     * MIN_ANCHOR_STEP / 2f gives 1.0 for onDraw's full-anchor check, and DEFAULT_ANCHOR *
     * MIN_ANCHOR_STEP gives 1.0 as setAnchor's upper bound.
     */
    private static final int MIN_ANCHOR_STEP = 2;

    private static final float DEFAULT_ANCHOR = 0.5f;

    private static final float MAX_ANCHOR = 2.0f;

    /**
     * Length of the arrow line dp*
     */
    private static final int ARROW_LENGTH_DP = 14;

    /**
     * Height of the arrow line dp*
     */
    private static final int ARROW_HEIGHT_DP = 6;

    /**
     * Thickness of the arrow line dp*
     */
    private static final float ARROW_THICKNESS_DP = 4.0f;

    /**
     * Density used when no context is available*
     */
    private static final float DEFAULT_STROKE = 3.0f;

    private Paint paint;

    private String foldDescription;

    private String halfDescription;

    private String fullDescription;

    /**
     * The drawing path of the indicate view*
     */
    private Path path = new Path();

    /**
     * Length of the arrow line*
     */
    private float arrowLength;

    /**
     * Height of the arrow line*
     */
    private float arrowHeight;

    /**
     * Thickness of the arrow line*
     */
    private float arrowThickness;

    private float density;

    /**
     * Corner radius of the arrow tip*
     */
    private float cornerRadius;

    /**
     * 是否为用户自定义指示器
     */
    private boolean userIndicator = false;

    private HwBottomSheet bottomSheet;

    /**
     * 滑动临界点，默认0.5,将sheet一分为二，大于为上区域，小于0.5为下区域
     */
    private float anchor = DEFAULT_ANCHOR;

    /**
     * The range of the arrow offset*
     */
    private float offset;

    public IndicateView(Context context) {
        this(context, null);
    }

    /**
     * Sizes are dp times density. Example: at density 3, the thickness is 12 px, the length 42 px
     * and the height 18 px, and the corner radius equals the thickness.
     */
    private void initFromContext(Context context) {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.bottom_sheet_indicate_view_color));
        paint.setStyle(Paint.Style.FILL);
        float displayDensity = DEFAULT_STROKE;
        if (context != null) {
            displayDensity = context.getResources().getDisplayMetrics().density;
        }
        density = displayDensity;
        arrowThickness = ARROW_THICKNESS_DP * density;
        arrowLength = ARROW_LENGTH_DP * density;
        arrowHeight = ARROW_HEIGHT_DP * density;
        cornerRadius = arrowThickness;
        foldDescription = getResources().getString(R.string.hwbottomsheet_indicatearrow_fold);
        halfDescription = getResources().getString(R.string.hwbottomsheet_indicatearrow_half);
        fullDescription = getResources().getString(R.string.hwbottomsheet_indicatearrow_full);
    }

    public IndicateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromContext(context);
    }

    /**
     * Below the anchor the direction is (anchor - offset) / anchor, which is positive. At or above
     * it, the direction is (anchor - offset) / (1 - anchor), which is zero or negative. Example:
     * anchor 0.5 with offset 0.25 gives 0.5, and offset 1 gives -1.
     */
    private void drawIndicator(Canvas canvas) {
        float sheetWidth = getWidth() / 2.0f;
        float sheetHeight = getHeight() / 2.0f;

        float arrowDirection;
        String sheetState;
        if ((null != bottomSheet) && (bottomSheet.getSheetState() == HwBottomSheet.SheetState.ANCHORED)) {
            arrowDirection = 0;
            sheetState = halfDescription;
        } else if (Float.compare(this.anchor, this.offset) > 0) {
            // Compressed state
            arrowDirection = (this.anchor - this.offset) / this.anchor;
            sheetState = foldDescription;
        } else {
            // expanded state
            arrowDirection = (this.anchor - this.offset) / (1.0f - this.anchor);
            sheetState = fullDescription;
        }

        drawArrow(canvas, arrowDirection, sheetWidth,
                sheetHeight);
        setIndicateViewContentDescription(sheetState);
    }

    /**
     * The tilt ratio is sheetOffset / arrowLength, and heightFactor is derived from it so that the
     * two form a sine/cosine pair. With |offset| ≤ 1 the ratio is at most 6/14, so the square root
     * stays real. Example: density 3 and offset 1 give sheetOffset 18, ratio ≈ 0.43 and factor ≈
     * 0.90, so each arm reaches about 37.9 px left of center.
     */
    private void drawArrow(Canvas canvas, float offset, float hPos, float lPos) {
        float sheetOffset = offset * arrowHeight;
        float arrowLengthFactor = sheetOffset / arrowLength;
        float arrowHeightFactor = (float) Math.sqrt(1 - arrowLengthFactor * arrowLengthFactor);

        float leftX = hPos - arrowLength * arrowHeightFactor;
        float leftY = lPos + sheetOffset;

        // A tilted stroke is thicker vertically at the apex: thickness / (2 × cos).
        float halfThickness = arrowThickness / (arrowHeightFactor * 2.0f);

        // 外部左侧端点坐标
        float outLeftX = leftX + (arrowThickness * arrowLengthFactor) / 2.0f;
        float outLeftY = leftY + (arrowThickness * arrowHeightFactor) / 2.0f;

        // 内部左侧端点坐标
        float inLeftX = outLeftX - (arrowThickness * arrowLengthFactor);
        float inLeftY = outLeftY - (arrowThickness * arrowHeightFactor);

        // 内部顶端坐标
        float topX = hPos;
        float innerY = lPos - halfThickness;

        // 顶侧坐标
        float outerY = lPos + halfThickness;

        // 外部左侧顶端圆角x坐标
        float leftRoundX = hPos - Math.abs(arrowLengthFactor) * cornerRadius;

        // 外部左侧顶端圆角Y坐标
        float leftRoundY = innerY + (cornerRadius * arrowHeightFactor);

        // 外部右侧顶端圆角x坐标
        float rightRoundX = hPos + Math.abs(arrowLengthFactor) * cornerRadius;

        // 外部右侧顶端圆角y坐标
        float rightRoundY = outerY - (cornerRadius * arrowHeightFactor);

        canvas.save();
        // The midpoint of the ends lies sheetOffset below center. Shifting up by half of that
        // centers the chevron vertically.
        float distance = (inLeftY + outLeftY) / 2.0f - lPos;

        canvas.translate(0, -distance / 2.0f);
        path.reset();
        // A positive offset puts both ends below the apex, so the outline runs along the lower
        // edge at the apex.
        if (offset > 0) {
            // 绘制箭头的轮廓
            path.moveTo(leftRoundX, rightRoundY);
            path.lineTo(inLeftX, inLeftY);
            path.lineTo(outLeftX, outLeftY);
            path.lineTo(topX, outerY);

            // 内部右侧箭头端点坐标
            path.lineTo(getWidth() - outLeftX, outLeftY);
            path.lineTo(getWidth() - inLeftX, inLeftY);
            // 外部右侧圆角顶端坐标
            path.lineTo(rightRoundX, rightRoundY);
            // 外部右侧顶端圆角
            path.quadTo(hPos, outerY - cornerRadius, leftRoundX, rightRoundY);
        } else {
            // 绘制箭头的轮廓
            path.moveTo(leftRoundX, leftRoundY);
            path.lineTo(outLeftX, outLeftY);
            path.lineTo(inLeftX, inLeftY);
            path.lineTo(topX, innerY);

            // 内部右侧箭头端点坐标
            path.lineTo(getWidth() - inLeftX, inLeftY);
            path.lineTo(getWidth() - outLeftX, outLeftY);
            // 外部右侧圆角顶端坐标
            path.lineTo(rightRoundX, leftRoundY);
            // 外部右侧顶端圆角
            path.quadTo(hPos, innerY + cornerRadius, leftRoundX, leftRoundY);
        }
        canvas.drawPath(path, paint);
        // The clip removes the path, so each circle adds only a round cap outside the arm's end,
        // with a radius of half the thickness.
        canvas.save();
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        // 绘制左侧顶端圆角
        float roundCenterX = (inLeftX + outLeftX) / 2.0f;
        float roundCenterY = (inLeftY + outLeftY) / 2.0f;
        float roundRadiusSmall = arrowThickness / 2.0f;
        canvas.drawCircle(roundCenterX, roundCenterY, roundRadiusSmall, paint);
        // 绘制右侧顶端圆角
        float rightCircleCenterX = getWidth() - roundCenterX;
        float rightCircleCenterY = roundCenterY;
        canvas.drawCircle(rightCircleCenterX, rightCircleCenterY, roundRadiusSmall, paint);
        canvas.restore();
        // Two restores match the two saves: one for the translate and one for the clip.
        canvas.restore();
    }

    private void setIndicateViewContentDescription(String state) {
        // An empty state keeps the previous content description.
        if (!TextUtils.isEmpty(state)) {
            this.setContentDescription(state);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reported to accessibility as a plain View.
        return View.class.getName();
    }

    public float getAnchor() {
        return this.anchor;
    }

    public boolean isUserIndicator() {
        return userIndicator;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isUserIndicator()) {
            // 用户自定义指示器，不绘制此指示器
            return;
        }

        // 当临界点为1或0，则此为全屏最大化或最小化，不绘制指示器
        if (!(Float.compare(this.anchor, MIN_ANCHOR_STEP / 2f) == 0
                || Float.compare(this.anchor, 0) == 0)) {
            drawIndicator(canvas);
        }
    }

    public void setAnchor(float value) {
        // Values ≥ 1.0 or ≤ 0 fall back to 0.5, which keeps anchor and 1 - anchor nonzero for
        // drawIndicator's divisions. Example: 1.2 becomes 0.5, while 0.3 is kept.
        if (Float.compare(value, DEFAULT_ANCHOR * MIN_ANCHOR_STEP) >= 0 || Float.compare(value, 0.0f) <= 0) {
            this.anchor = DEFAULT_ANCHOR;
        } else {
            this.anchor = value;
        }
    }

    public void setBottomSheet(HwBottomSheet bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    public void setColor(int color) {
        // The null check guards the paint, which initFromContext creates during construction.
        if (null != paint) {
            paint.setColor(color);
        }
    }

    public void setOffset(float value) {
        this.offset = value;
        // postInvalidate works from any thread and triggers the next onDraw with the new tilt.
        postInvalidate();
    }

    public void setUserIndicator(boolean isUserIndicator) {
        this.userIndicator = isUserIndicator;
    }
}
