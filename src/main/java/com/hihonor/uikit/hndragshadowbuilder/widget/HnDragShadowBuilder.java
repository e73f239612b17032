/*
 * Builds the drag shadow that Android shows while a view, or a stack of up to three bitmaps, is
 * dragged. The constructor snapshots the view, picks a scale from the shadow type, window scale
 * and screen size, and sets the padding and the top layer's bounds. setMultiBitmap and the
 * setBitmapsDeviations overloads then supply lower layers and their offsets, and computeBounds
 * grows the union rectangle so that every layer fits. onProvideShadowMetrics reports that union
 * size and the top layer's center, both multiplied by windowScale. onDrawShadow paints either one
 * cached composite or, with several selections, per-layer composites that are built lazily and
 * transformed each frame by per-layer alpha, scale, random jitter and offsetFraction. Hidden
 * members of the framework base class are reached through reflection helpers, and recycleBitmap
 * frees the cached bitmaps and makes later draws return at once.
 */
package com.hihonor.uikit.hndragshadowbuilder.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.hihonor.uikit.hndragshadowbuilder.R;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Optional;
import java.util.Random;

/**
 * Custom drag shadow builder.
 *
 */
public class HnDragShadowBuilder extends View.DragShadowBuilder {

    /**
     * thumbnail type
     */
    public static final int SHADOW_TYPE_THUMBNAIL = 0;

    /**
     * picture type
     */
    public static final int SHADOW_TYPE_PICTURE = 1;

    /**
     * list type
     */
    public static final int SHADOW_TYPE_LIST = 2;

    /**
     * over height type
     */
    public static final int SHADOW_TYPE_OVERHEIGHT = 3;

    /**
     * over width type
     */
    public static final int SHADOW_TYPE_OVERWIDTH = 4;
    /**
     * magic text
     */
    public static final int SHADOW_TYPE_MAGICTEXT = 5;
    /**
     * Drag shadow with position.
     */
    public static final int SHADOW_TYPE_WITH_POSITION = 6;

    private static final int SHADOW_TYPE_FOUR = 4;
    /**
     * Starting alpha, out of MAX_ALPHA 255, for every layer and for bitmaps painted in list style;
     * 242/255 is about 95% opacity.
     */
    private static final int DEFAULT_ALPHA = 242;
    private static final int MAX_ALPHA = 255;
    private static final int LAYER_COUNT_PAIR = 2;
    private static final int LAYER_COUNT_TRIPLE = 4;
    /**
     * Used only as the corner radius, in dp, of the rounded cards in list style.
     */
    private static final int BLUR_PADDING_DP = 12;
    /**
     * Sentinel -1 used in several places: the fallback for the reflected field read, getImageWidth
     * with no bitmap, unset deviations and the initial shadowColor, which as an ARGB int is opaque
     * white.
     */
    private static final int NO_COLOR = -1;
    /**
     * Opaque dark gray that replaces shadowColor as the list card fill when the system
     * configuration reports night mode.
     */
    private static final int NIGHT_MODE_SHADOW_COLOR = 0xFF262626;
    /**
     * The three black, alpha-only shadow colors are always paired in the same order with the
     * small, medium and large blur radii, by drawShadowLayers and by drawColoredShadow; their
     * alphas are 81, 19 and 38 out of 255.
     */
    private static final int BLUR_COLOR_OUTER = 0x51000000;
    private static final int BLUR_COLOR_MIDDLE = 0x13000000;
    private static final int BLUR_COLOR_INNER = 0x26000000;
    /**
     * Blur radii in dp; the constructor converts them to pixels and halves them, so 10dp at
     * density 3 becomes 30px and then 15.
     */
    private static final int BLUR_RADIUS_SMALL_DP = 10;
    private static final int BLUR_RADIUS_MEDIUM_DP = 30;
    private static final int BLUR_RADIUS_LARGE_DP = 60;
    /**
     * Blur radii in dp for the second layer's soft shadow, also halved after conversion in
     * drawSoftShadow.
     */
    private static final int BLUR_SPREAD_SMALL = 5;
    private static final int BLUR_SPREAD_LARGE = 12;
    /**
     * Serves as the padding for thumbnails with three or more selections and as one of the blur
     * radii in drawBlurShadow; MAX_HEIGHT_DP is only a blur radius there.
     */
    private static final int MAX_WIDTH_DP = 70;
    private static final int MAX_HEIGHT_DP = 30;

    /**
     * Upper bound on layerCount, applied in clampLayerCount.
     */
    private static final int SHADOW_INDEX_ZERO = 3;
    /**
     * Lower end, in degrees, of the random rotation range; randomRotation adds it to a value in
     * [0, 8).
     */
    private static final int NEGATIVE_OFFSET_DP = -4;
    /**
     * Jitter bounds in dp; drawShadowBitmapLayers and drawListShadow convert them to pixels into
     * minJitter and maxJitter before any lower layer is created.
     */
    private static final int MIN_JITTER = -6;
    private static final int MAX_JITTER = 6;
    private int minJitter;
    private int maxJitter;

    private static final int LAYER_INDEX_BASE = 0;
    private static final int LAYER_INDEX_FIRST = 1;
    private static final int LAYER_INDEX_SECOND = 2;
    private static final int LAYER_INDEX_THIRD = 3;
    private static final int ZERO_INDEX = 0;

    private static final String LOG_TAG = "HnDragShadowBuilder";
    /**
     * Settings.Global key read in loadWindowScale; any non-empty value forces windowScale to
     * SINGLE_HAND_SCALE.
     */
    private static final String SINGLE_HAND_MODE_KEY = "single_hand_mode";
    private static final float ONE_SCALE = 1.0f;
    private static final float SINGLE_HAND_SCALE = 0.75f;
    /**
     * Picture and magic-text types cap width at 80% of screen width and height at 25% of screen
     * height, so 1080x2400 gives 864 and 600.
     */
    private static final float LARGE_WIDTH_RATIO = 0.8f;
    /**
     * The over-height type uses 15% of screen width as its width limit; over-width uses the same
     * product as its height limit.
     */
    private static final float NARROW_WIDTH_RATIO = 0.15f;
    private static final float SHORT_HEIGHT_RATIO = 0.25f;
    /**
     * Fixed shadow scale for the list type, before windowScale is applied.
     */
    private static final float LIST_SCALE_RATIO = 0.45f;
    private static final float HALF_RATIO = 0.5f;
    private static final float DOUBLE_RATIO = 2.0f;
    /**
     * drawBlurredBitmap draws the blurred alpha mask shifted up and left by radius times this
     * factor, so a radius of 30 shifts it by 49.5 pixels before truncation.
     */
    private static final float BLUR_SPREAD_FACTOR = 1.65f;
    /**
     * Thumbnail scale before windowScale, and the initial value of scale.
     */
    private static final float DEFAULT_SCALE_FACTOR = 1.1f;
    /**
     * Picture or magic-text views wider than maxWidth but shorter than maxHeight are scaled by
     * windowScale times this factor.
     */
    private static final float CONSTRAINED_SCALE = 0.85f;
    private static final float EXTRA_SCALE_RATIO = 4.5f;
    /**
     * Numeric aliases compared with shadowType in scaleBitmap; CASE_ONE, CASE_THREE, CASE_FOUR and
     * CASE_FIVE equal the picture, over-height, over-width and magic-text codes.
     */
    private static final int CASE_ZERO = 0;
    private static final int CASE_ONE = 1;
    private static final int CASE_TWO = 2;
    private static final int CASE_THREE = 3;
    private static final int CASE_FOUR = 4;
    private static final int CASE_FIVE = 5;
    private static final int CASE_SEVEN = 7;
    /**
     * Argument passed to the reflected getStackScale call in loadWindowScale.
     */
    private static final int STACK_SCALE_QUERY = -100;
    private static final int ZERO_VALUE = 0;
    /**
     * Every offscreen bitmap uses ARGB_8888, so transparent padding and blurred edges keep their
     * alpha.
     */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Unseeded source for the rotation and offset jitter of the lower layers, so each builder
     * poses its layers differently.
     */
    private final Random random = new Random();

    /**
     * Single-layer composite built on the first onDrawShadow and redrawn from then on; multi-layer
     * shadows leave it null.
     */
    private Bitmap shadowBitmap = null;

    // Bitmaps of the top, second and third layers
    private Bitmap mainBitmap;
    private Bitmap secondBitmap;
    private Bitmap thirdBitmap;

    /**
     * Padded composites of layers 0 to 2 for multi-selection, created lazily on first draw and
     * reused, so a layer's jitter is drawn once and then stays fixed.
     */
    private final Bitmap[] layerBitmaps = new Bitmap[3];

    /**
     * bitmapSizes[layer][0] is the width and [1] the height of each scaled bitmap, zero until the
     * layer is set; computeBounds and configureLayerMatrix read them.
     */
    private final int[][] bitmapSizes = new int[3][2]; // Widths and heights of bitmaps

    // Relative translations to the first bitmap
    private final int[][] deviations;

    /**
     * Paints used only by the list style; drawListShadow creates new ones on every call.
     */
    private Paint roundRectPaint;
    private Paint shadowPaint;
    private Paint bitmapPaint;

    /**
     * Layer rectangles in shadow coordinates, padding included; entries 1 and 2 stay null until
     * computeBounds runs with enough layers.
     */
    private final Rect[] layerRects;
    /**
     * Extent of the whole shadow canvas; computeBounds always shifts it to start at 0,0.
     */
    private final Rect unionRect = new Rect();
    /**
     * Entry 0 stays a zero jitter, so the top layer never rotates or moves; entries 1 and 2 are
     * filled when their layer composites are created.
     */
    private final ShadowJitter[] jitters;

    /**
     * Margin kept around each bitmap so that the outer blur of its shadow fits inside the layer
     * composite.
     */
    private int paddingX;
    private int paddingY;
    /**
     * Public SHADOW_TYPE_* code given by the caller; setShadowType maps it to a different value
     * for the base class's hidden field.
     */
    private int shadowType;
    /**
     * Size limits set by computeScale only for the picture, magic-text, over-height and over-width
     * types, and read by scaleBitmap.
     */
    private int maxWidth;
    private int maxHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * Reused for every layer draw; configureLayerMatrix resets it each time.
     */
    private final Matrix layerMatrix = new Matrix();
    private Paint alphaPaint = new Paint();
    private Paint blurPaint = new Paint();
    private Paint maskPaint = new Paint();
    private Paint fallbackPaint;
    private final Matrix fallbackMatrix = new Matrix();
    private DisplayMetrics displayMetrics;

    /**
     * True when more than one item is selected; it switches drawing from the cached single
     * composite to per-layer drawing every frame.
     */
    private boolean isMultiLayer = false;

    /**
     * Set by computeScale and returned by getScale; inside this class only the height and width
     * limits in scaleBitmap read it.
     */
    private float scale = DEFAULT_SCALE_FACTOR;
    /**
     * Multiplies the canvas in onDrawShadow and the size, touch point and top offset reported to
     * callers; 1 unless the reflected call or single-hand mode changes it.
     */
    private float windowScale = 1.0f;
    private float cornerRadius;
    /**
     * Reused Point returned by getSuperscriptPosition, so callers holding it see later updates.
     */
    private Point superscriptPosition;
    /**
     * Blend between deviation placement at 0 and jitter placement at 1 for the lower layers; see
     * configureLayerMatrix.
     */
    private float offsetFraction = 0;

    private int selectCount = 0;
    /**
     * selectCount capped at 3; lower layers are drawn only when it is 2 or 3.
     */
    private int layerCount = 0;

    private int bitmapAlpha = DEFAULT_ALPHA;

    private int secondBitmapAlpha = DEFAULT_ALPHA;
    private int thirdBitmapAlpha = DEFAULT_ALPHA;

    /**
     * Held weakly, so the builder does not keep the context alive; methods that need it log and
     * return when it has been cleared.
     */
    private WeakReference<Context> contextRef;
    /**
     * View size captured in the constructor; computeScale uses it before any bitmap exists.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Blur radii in pixels, already halved.
     */
    private int blurRadiusSmall;
    private int blurRadiusMedium;
    private int blurRadiusLarge;
    /**
     * Fill color of the rounded card behind list-style bitmaps; -1 draws opaque white unless night
     * mode is active.
     */
    private int shadowColor = NO_COLOR;
    /**
     * Computed on the first getTopViewOffset call and cached.
     */
    private Point topViewOffset;
    /**
     * Set by recycleBitmap; onDrawShadow checks it before touching any bitmap.
     */
    private boolean recycled = false;

    /**
     * Per-layer alpha fractions and scales set by setLayerAnimatedParams and applied at draw time;
     * index 0 is the top layer.
     */
    private final float[] layerAlphas = new float[]{1.0f, 1.0f, 1.0f};
    private final float[] layerScales = new float[]{1.0f, 1.0f, 1.0f};

    /**
     * Width and height produced by the most recent scaleBitmap call, -1 before any call;
     * setMultiBitmap captures them right after scaling the main bitmap.
     */
    private int bitmapWidth = -1;
    private int bitmapHeight = -1;

    /**
     * Snapshots the view and derives all sizing. With a null context or view, or a view of zero
     * width or height, it returns right after allocating the arrays, leaving mainBitmap,
     * contextRef and displayMetrics unset.
     */
    public HnDragShadowBuilder(Context context, View view, int selectCount, int shadowType) {
        // Row 0 is the top layer's own zero offset; rows 1 and 2 hold -1,-1 until a
        // setBitmapsDeviations overload fills them.
        deviations = new int[][]{{ZERO_INDEX, ZERO_INDEX},
            {NO_COLOR, NO_COLOR}, {NO_COLOR, NO_COLOR}};
        // Entry 0 starts as an empty rectangle, so the getters have a rectangle to read before any
        // bitmap is set.
        layerRects = new Rect[]{new Rect(), null, null};
        jitters = new ShadowJitter[]{new ShadowJitter(), null, null};
        if (context == null || view == null
            || view.getWidth() == ZERO_VALUE || view.getHeight() == ZERO_VALUE) {
            return;
        }
        contextRef = new WeakReference<>(context);
        viewWidth = view.getWidth();
        viewHeight = view.getHeight();
        this.selectCount = selectCount;
        this.shadowType = shadowType;
        // Must follow the assignment of this.shadowType, because setShadowType maps that field.
        setShadowType();
        // Must be set before the dpToPx calls below, which convert through these metrics.
        displayMetrics = context.getResources().getDisplayMetrics();
        isMultiLayer = (this.selectCount > 1);
        clampLayerCount();
        // Runs before scaleBitmap, which reads scale, maxWidth, maxHeight and the screen size that
        // computeScale sets.
        computeScale();
        cornerRadius = dpToPx(BLUR_PADDING_DP);
        blurRadiusSmall = dpToPx(BLUR_RADIUS_SMALL_DP) / 2;
        blurRadiusMedium = dpToPx(BLUR_RADIUS_MEDIUM_DP) / 2;
        blurRadiusLarge = dpToPx(BLUR_RADIUS_LARGE_DP) / 2;
        // Must come after blurRadiusLarge is set, because the default padding is derived from it.
        updatePadding(shadowType);
        // A failed snapshot returns null, scaleBitmap turns it into an empty Optional, and
        // mainBitmap is then null.
        mainBitmap = scaleBitmap(createBitmapFromView(view)).orElse(null);
        if (mainBitmap != null) {
            bitmapSizes[0][0] = mainBitmap.getWidth();
            bitmapSizes[0][1] = mainBitmap.getHeight();
            layerRects[0] = new Rect(ZERO_INDEX, ZERO_INDEX, mainBitmap.getWidth(),
                    mainBitmap.getHeight());
            // The top layer sits inside the padding and the union is the bitmap plus padding on
            // every side; a 100x50 bitmap with padding 60 gives the layer rectangle
            // (60,60,160,110) and the union (0,0,220,170).
            layerRects[0].offset(paddingX, paddingY);
            unionRect.set(ZERO_INDEX, ZERO_INDEX, mainBitmap.getWidth() + 2 * paddingX,
                    mainBitmap.getHeight() + 2 * paddingY);
        }
    }

    /**
     * Thumbnails with three or more selections get 70dp of padding. Every other case gets twice
     * the halved large blur radius, about 60dp: at density 2, 60dp is 120px, halved to 60 and
     * doubled back to 120.
     */
    private void updatePadding(int shadowType) {
        if (shadowType == 0 && this.selectCount >= 3) {
            paddingX = dpToPx(MAX_WIDTH_DP);
            paddingY = dpToPx(MAX_WIDTH_DP);
        } else {
            paddingX = blurRadiusLarge * 2;
            paddingY = blurRadiusLarge * 2;
        }
    }

    /**
     * get random rotation
     */
    private float randomRotation() {
        // nextFloat lies in [0,1), so the rotation lies in [-4, 4) degrees.
        return (this.random.nextFloat() * 8.0f) + NEGATIVE_OFFSET_DP;
    }

    /**
     * get random offset
     */
    private int randomOffset() {
        // Returns a value from minJitter to maxJitter inclusive; at density 2 that is -12 to 12
        // pixels, and while both are still 0 the range is just 0.
        return this.random.nextInt((this.maxJitter - this.minJitter) + 1) + this.minJitter;
    }

    /**
     * set layer count, at most 3
     */
    private void clampLayerCount() {
        // Fewer than two selections leave a single layer; four or more are drawn as three.
        layerCount = selectCount;
        if (layerCount > 3) {
            layerCount = SHADOW_INDEX_ZERO;
        }
    }

    /**
     * set Bitmap offsets
     *
     * @param deviations offsets of the lower layers
     */
    public void setBitmapsDeviations(int[][] deviations) {
        // A null array is ignored. Row i of the argument sets layer i+1 and each row needs at
        // least two entries; a one-row array leaves layer 2 unchanged. The bounds are recomputed
        // at the end.
        if (deviations == null) {
            return;
        }
        for (int index = 1; index < 3; index++) {
            if (index - 1 >= deviations.length) {
                break;
            }
            this.deviations[index][0] = deviations[index - 1][0];
            this.deviations[index][1] = deviations[index - 1][1];
        }
        computeBounds();
    }

    /**
     * Uses the measured size rather than the laid-out size. Bitmap.createBitmap throws
     * IllegalArgumentException for a zero width or height, which is logged, and null is returned.
     */
    private Bitmap createBitmapFromView(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                BITMAP_CONFIG);
            view.draw(new Canvas(bitmap));
        } catch (IllegalArgumentException ignored) {
            HnLogger.error(LOG_TAG, "Create bitmap failed when get bitmap from view");
        }
        return bitmap;
    }

    /**
     * compute bounds
     */
    private void computeBounds() {
        // Lower-layer rectangles start inverted, from MAX_VALUE to MIN_VALUE, so a missing layer
        // never wins the min and max below and the union comes from the present layers only.
        Rect[] rectArray = new Rect[]{
                new Rect(ZERO_INDEX, ZERO_INDEX, bitmapSizes[0][0], bitmapSizes[0][1]),
                new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
                    Integer.MIN_VALUE),
                new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
                    Integer.MIN_VALUE)};
        layerRects[0] = rectArray[0];
        int centerX;
        int[] layerSize;
        int centerY;
        // Each lower layer is centered on the top bitmap's center plus its deviation: a 100x50 top
        // and an 80x40 second layer with deviation (-30,20) give center (20,45) and the rectangle
        // (-20,25,60,65).
        if (layerCount > 1) {
            int[] baseSize = bitmapSizes[0];
            centerX = (baseSize[0] / 2) + deviations[1][0];
            centerY = (baseSize[1] / 2) + deviations[1][1];
            layerSize = bitmapSizes[1];
            rectArray[1] = new Rect(centerX - (layerSize[0] / 2),
                    centerY - (layerSize[1] / 2), centerX + (layerSize[0] / 2),
                    centerY + (layerSize[1] / 2));
            layerRects[1] = rectArray[1];
        }
        // layerCount is compared with the float 2.0, so this runs only when layerCount is 3.
        if (layerCount > DOUBLE_RATIO) {
            int[] baseSize = bitmapSizes[0];
            centerX = (baseSize[0] / 2) + deviations[2][0];
            centerY = (baseSize[1] / 2) + deviations[2][1];
            layerSize = bitmapSizes[2];
            rectArray[2] = new Rect(centerX - (layerSize[0] / 2),
                    centerY - (layerSize[1] / 2), centerX + (layerSize[0] / 2),
                    centerY + (layerSize[1] / 2));
            layerRects[2] = rectArray[2];
        }
        // With the example above and padding 60, this gives (-80,-60,160,125), and union with the
        // constructor's (0,0,220,170) gives (-80,-60,220,170); the union only grows, so earlier
        // extents persist.
        Rect rect = new Rect();
        rect.left = Math.min(Math.min(rectArray[0].left, rectArray[1].left), rectArray[2].left)
            - paddingX;
        rect.top = Math.min(Math.min(rectArray[0].top, rectArray[1].top), rectArray[2].top)
            - paddingY;
        rect.right = Math.max(Math.max(rectArray[0].right, rectArray[1].right),
                rectArray[2].right) + paddingX;
        rect.bottom = Math.max(Math.max(rectArray[0].bottom, rectArray[1].bottom),
                rectArray[2].bottom) + paddingY;
        unionRect.union(rect);
        // Every rectangle is shifted by the same amount so the union starts at 0,0; in the example
        // the shift is (80,60), giving a union of (0,0,300,230) and a top layer of
        // (80,60,180,110).
        int dx = -unionRect.left;
        int dy = -unionRect.top;
        unionRect.offset(dx, dy);
        for (Rect layerRect : layerRects) {
            if (layerRect != null) {
                layerRect.offset(dx, dy);
            }
        }
        HnLogger.info(LOG_TAG, "The largest rect containing all views is: " + unionRect
            + "\nInitial position of the views is: " + Arrays.toString(layerRects));
    }

    private void drawRoundRect(Canvas canvas, RectF rectF, int color) {
        roundRectPaint.setColor(color);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, roundRectPaint);
    }

    /**
     * An OUTER blur paints only outside the rounded rectangle, so the card itself is left
     * untouched.
     */
    private void drawBlurRect(Canvas canvas, RectF rectF, int color, int radius) {
        shadowPaint.setColor(color);
        shadowPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER));
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, shadowPaint);
    }

    private void drawBitmapAlpha(Canvas canvas, Bitmap bitmap, int left, int top) {
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setAlpha(DEFAULT_ALPHA);
        canvas.drawBitmap(bitmap, left, top, bitmapPaint);
    }

    private void drawShadowLayers(Canvas canvas, RectF rectF) {
        // Three passes from small to large radius with falling alpha build a soft multi-level
        // shadow around the rounded rectangle.
        drawBlurRect(canvas, rectF, BLUR_COLOR_OUTER, blurRadiusSmall);
        drawBlurRect(canvas, rectF, BLUR_COLOR_MIDDLE, blurRadiusMedium);
        drawBlurRect(canvas, rectF, BLUR_COLOR_INNER, blurRadiusLarge);
    }

    /**
     * Left and top come from the padding, while right and bottom are passed in with the padding
     * already added; the list layers pass the top layer's extent, so the lower cards are sized
     * from the top bitmap and not their own.
     */
    private RectF buildRectF(int right, int bottom, int offsetX, int offsetY) {
        int left = paddingX + offsetX;
        int top = paddingY + offsetY;
        right = right + offsetX;
        bottom = bottom + offsetY;
        return new RectF(left, top, right, bottom);
    }

    /**
     * The steps are: scale about the composite's center, rotate by the jitter angle times
     * offsetFraction, translate by the jitter offset times offsetFraction plus half the size
     * difference from the top bitmap, then add the deviation times (1 - offsetFraction). With a
     * top 100 and a layer 80 wide the centering term is 10; at fraction 0 only the deviation
     * applies, at 1 only the jitter.
     */
    private void configureLayerMatrix(Matrix matrix, int index) {
        matrix.reset();
        matrix.postScale(layerScales[index], layerScales[index],
            layerBitmaps[index].getWidth() / DOUBLE_RATIO, layerBitmaps[index].getHeight() / DOUBLE_RATIO);
        matrix.postRotate(ShadowJitter.getRotation(jitters[index]) * offsetFraction,
            layerBitmaps[index].getWidth() / DOUBLE_RATIO,
            layerBitmaps[index].getHeight() / DOUBLE_RATIO);
        matrix.postTranslate(
            (ShadowJitter.getOffsetX(jitters[index]) * offsetFraction)
            + ((bitmapSizes[0][0] - bitmapSizes[index][0]) / DOUBLE_RATIO),
            (ShadowJitter.getOffsetY(jitters[index]) * offsetFraction)
            + ((bitmapSizes[0][1] - bitmapSizes[index][1]) / DOUBLE_RATIO));
        matrix.postTranslate(deviations[index][0] * (1 - offsetFraction),
            deviations[index][1] * (1 - offsetFraction));
    }

    /**
     * Lower layers are drawn first so the top layer covers them; the jitter range is converted on
     * every call but is used only when a layer composite is first created.
     */
    private void drawShadowBitmapLayers(Canvas canvas) {
        if (isMultiLayer) {
            maxJitter = dpToPx(MAX_JITTER);
            minJitter = dpToPx(MIN_JITTER);
            drawExtraLayers(canvas);
        }
        alphaPaint.setAlpha(bitmapAlpha);
        if (isMultiLayer) {
            // If mainBitmap is null or recycled on the first draw, layerBitmaps[0] stays null and
            // the top layer is not drawn.
            if (layerBitmaps[0] == null && mainBitmap != null && !mainBitmap.isRecycled()) {
                // The top composite is the colored shadow with the bitmap drawn over it at the
                // padding offset, and it is built once.
                layerBitmaps[0] = Bitmap.createBitmap(mainBitmap.getWidth() + 2 * paddingX,
                    mainBitmap.getHeight() + 2 * paddingY, BITMAP_CONFIG);
                Canvas layer0Canvas = new Canvas(layerBitmaps[0]);
                drawColoredShadow(layer0Canvas, mainBitmap, ZERO_INDEX, ZERO_INDEX);
                layer0Canvas.drawBitmap(mainBitmap, paddingX, paddingY, null);
            }
            if (layerBitmaps[0] == null) {
                return;
            }
            // Scaling is about the composite's center, so the top layer grows or shrinks in place.
            layerMatrix.reset();
            layerMatrix.postScale(layerScales[0], layerScales[0], layerBitmaps[0].getWidth() / 2,
                layerBitmaps[0].getHeight() / 2);
            alphaPaint.setAlpha((int) (bitmapAlpha * layerAlphas[0]));
            canvas.drawBitmap(layerBitmaps[0], layerMatrix, alphaPaint);
        } else if (mainBitmap != null && !mainBitmap.isRecycled()) {
            drawColoredShadow(canvas, mainBitmap, ZERO_INDEX, ZERO_INDEX);
            canvas.drawBitmap(mainBitmap, paddingX, paddingY, alphaPaint);
        }
    }

    /**
     * The third layer is drawn before the second so the second overlaps it. Each composite and its
     * random jitter are created only on the first draw.
     */
    private void drawExtraLayers(Canvas canvas) {
        int paddingHeight;
        if (layerCount == 3
            && thirdBitmap != null
            && !thirdBitmap.isRecycled()) {
            if (layerBitmaps[2] == null) {
                int width = thirdBitmap.getWidth() + (2 * paddingX);
                paddingHeight = 2 * paddingY;
                layerBitmaps[2] = Bitmap.createBitmap(width,
                    thirdBitmap.getHeight() + paddingHeight, BITMAP_CONFIG);
                Canvas layerCanvas = new Canvas(layerBitmaps[2]);
                layerCanvas.drawBitmap(thirdBitmap, paddingX, paddingY, null);
                drawBlurShadow(layerCanvas, thirdBitmap, 0, 0);
                jitters[2] = new ShadowJitter(randomRotation(),
                    randomOffset(), randomOffset());
            }
            configureLayerMatrix(layerMatrix, 2);
            alphaPaint.setAlpha((int) (thirdBitmapAlpha * layerAlphas[2]));
            canvas.drawBitmap(layerBitmaps[2], layerMatrix, alphaPaint);
        }
        if (layerCount > 1 && secondBitmap != null && !secondBitmap.isRecycled()) {
            if (layerBitmaps[1] == null) {
                int width = secondBitmap.getWidth() + (2 * paddingX);
                paddingHeight = 2 * paddingY;
                layerBitmaps[1] = Bitmap.createBitmap(width,
                    secondBitmap.getHeight() + paddingHeight, BITMAP_CONFIG);
                Canvas layerCanvas = new Canvas(layerBitmaps[1]);
                layerCanvas.drawBitmap(secondBitmap, paddingX, paddingY, null);
                drawSoftShadow(layerCanvas, secondBitmap, ZERO_INDEX, ZERO_INDEX);
                jitters[1] = new ShadowJitter(randomRotation(), randomOffset(), randomOffset());
            }
            configureLayerMatrix(layerMatrix, 1);
            alphaPaint.setAlpha((int) (secondBitmapAlpha * layerAlphas[1]));
            canvas.drawBitmap(layerBitmaps[1], layerMatrix, alphaPaint);
        }
    }

    /**
     * Two blur passes using color resources, at 5dp and 12dp halved; no shadow is drawn if the
     * context has been cleared.
     */
    private void drawSoftShadow(Canvas canvas, Bitmap bitmap, int offsetX, int offsetY) {
        Context context = contextRef.get();
        if (context == null) {
            HnLogger.error(LOG_TAG, "context is null");
            return;
        }
        blurPaint.setColor(context.getResources().getColor(R.color.hnshadow_drag_drop_alpha20));
        drawBlurredBitmap(canvas, bitmap, dpToPx(BLUR_SPREAD_SMALL) / 2, offsetX, offsetY);
        blurPaint.setColor(context.getResources().getColor(R.color.hnshadow_drag_drop_alpha5));
        drawBlurredBitmap(canvas, bitmap, dpToPx(BLUR_SPREAD_LARGE) / 2, offsetX, offsetY);
    }

    /**
     * set Bitmap offsets
     *
     * @param topView top view
     * @param middleView middle view
     * @param bottomView bottom view
     */
    public void setBitmapsDeviations(View topView, View middleView, View bottomView) {
        // Sets each lower layer's deviation to the screen offset between its center and the top
        // view's center. The row is used as scratch, first holding the lower center and then the
        // difference. A top view at (100,200) sized 200x100 has center (200,250); a middle view at
        // (120,230) sized 160x80 has center (200,270), so the deviation is (0,20). A null middle
        // or bottom view leaves its row unchanged.
        if (topView == null) {
            HnLogger.error(LOG_TAG, "top view is null, cannot get deviations");
            return;
        }
        int[] topViewLocation = new int[2];
        topView.getLocationOnScreen(topViewLocation);
        int[] middleViewLocation;

        int[] deviation;
        int[] layerDeviation;
        if (middleView != null) {
            middleViewLocation = new int[2];
            middleView.getLocationOnScreen(middleViewLocation);
            deviation = this.deviations[1];
            deviation[0] = middleViewLocation[0] + (middleView.getWidth() / 2);
            int width = topViewLocation[0] + (topView.getWidth() / 2);
            layerDeviation = this.deviations[1];
            layerDeviation[0] = deviation[0] - width;
            layerDeviation[1] = middleViewLocation[1] + (middleView.getHeight() / 2);
            deviation = this.deviations[1];
            deviation[1] = layerDeviation[1] - (topViewLocation[1] + (topView.getHeight() / 2));
        }
        if (bottomView != null) {
            middleViewLocation = new int[2];
            bottomView.getLocationOnScreen(middleViewLocation);
            deviation = this.deviations[2];
            deviation[0] = middleViewLocation[0] + (bottomView.getWidth() / 2);
            int width = topViewLocation[0] + (topView.getWidth() / 2);
            layerDeviation = this.deviations[2];
            layerDeviation[0] = deviation[0] - width;
            layerDeviation[1] = middleViewLocation[1] + (bottomView.getHeight() / 2);
            deviation = this.deviations[2];
            deviation[1] = layerDeviation[1] - (topViewLocation[1] + (topView.getHeight() / 2));
        }
        computeBounds();
    }

    /**
     * Three blur passes at 70dp, 30dp and 3dp, each halved after conversion, under the third
     * layer's bitmap.
     */
    private void drawBlurShadow(Canvas canvas, Bitmap bitmap, int offsetX, int offsetY) {
        Context context = contextRef.get();
        if (context == null) {
            HnLogger.error(LOG_TAG, "context is null");
            return;
        }
        blurPaint.setColor(context.getResources().getColor(R.color.hnshadow_drag_drop_alpha10));
        drawBlurredBitmap(canvas, bitmap, dpToPx(MAX_WIDTH_DP) / 2, offsetX, offsetY);
        blurPaint.setColor(context.getResources().getColor(R.color.hnshadow_drag_drop_alpha10));
        drawBlurredBitmap(canvas, bitmap, dpToPx(MAX_HEIGHT_DP) / 2, offsetX, offsetY);
        blurPaint.setColor(context.getResources().getColor(R.color.hnshadow_drag_drop_alpha15));
        drawBlurredBitmap(canvas, bitmap, dpToPx(3) / 2, offsetX, offsetY);
    }

    /**
     * Same colors and radii as drawShadowLayers, but shaped by the bitmap's alpha mask instead of
     * a rounded rectangle.
     */
    private void drawColoredShadow(Canvas canvas, Bitmap bitmap, int offsetX, int offsetY) {
        blurPaint.setColor(BLUR_COLOR_OUTER);
        drawBlurredBitmap(canvas, bitmap, blurRadiusSmall, offsetX, offsetY);
        blurPaint.setColor(BLUR_COLOR_MIDDLE);
        drawBlurredBitmap(canvas, bitmap, blurRadiusMedium, offsetX, offsetY);
        blurPaint.setColor(BLUR_COLOR_INNER);
        drawBlurredBitmap(canvas, bitmap, blurRadiusLarge, offsetX, offsetY);
    }

    /**
     * extractAlpha with a blur mask filter returns a larger alpha-only bitmap; no offset array is
     * requested, so the shift back to align it is approximated as radius times BLUR_SPREAD_FACTOR.
     * With padding 120 and radius 30, it is drawn at (int)(120 - 49.5) = 70, tinted by blurPaint's
     * color.
     */
    private void drawBlurredBitmap(Canvas canvas, Bitmap bitmap, int radius, int offsetX, int offsetY) {
        maskPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER));
        Bitmap extractedAlpha = bitmap.extractAlpha(maskPaint, null);
        float blurSpread = radius * BLUR_SPREAD_FACTOR;
        canvas.drawBitmap(extractedAlpha, (int) (paddingX - blurSpread + offsetX),
            (int) (paddingY - blurSpread + offsetY), blurPaint);
    }

    /**
     * List style draws, for each layer, a three-level shadow, a rounded card filled with
     * shadowColor, and the bitmap at DEFAULT_ALPHA on top.
     */
    private void drawListShadow(Canvas canvas) {
        if (Resources.getSystem().getConfiguration().isNightModeActive()) {
            shadowColor = NIGHT_MODE_SHADOW_COLOR;
        }
        roundRectPaint = new Paint();
        shadowPaint = new Paint();
        bitmapPaint = new Paint();
        // Right and bottom edges of the top bitmap inside its padded composite.
        int right = paddingX + bitmapSizes[0][0];
        int bottom = paddingY + bitmapSizes[0][1];
        roundRectPaint.setAlpha(DEFAULT_ALPHA);
        roundRectPaint.setAntiAlias(true);

        // Lower layers are drawn only when a second bitmap was supplied, even if layerCount is 3.
        if (isMultiLayer && secondBitmap != null) {
            maxJitter = dpToPx(MAX_JITTER);
            minJitter = dpToPx(MIN_JITTER);
            drawLayers(canvas, right, bottom);
        }

        RectF bounds = new RectF(paddingX, paddingY, right, bottom);
        if (isMultiLayer) {
            // The top composite is built once; on later calls only its scale and alpha change.
            if (layerBitmaps[0] == null && mainBitmap != null && !mainBitmap.isRecycled()) {
                layerBitmaps[0] = Bitmap.createBitmap(
                    paddingX * 2 + mainBitmap.getWidth(),
                    paddingY * 2 + mainBitmap.getHeight(),
                    BITMAP_CONFIG
                );
                Canvas shadowCanvas = new Canvas(layerBitmaps[0]);
                drawShadowLayers(shadowCanvas, bounds);
                drawRoundRect(shadowCanvas, bounds, shadowColor);
                drawBitmapAlpha(shadowCanvas, mainBitmap, paddingX, paddingY);
            }
            layerMatrix.reset();
            layerMatrix.postScale(
                layerScales[0],
                layerScales[0],
                layerBitmaps[0].getWidth() / 2,
                layerBitmaps[0].getHeight() / 2
            );
            // The per-frame alpha is the base alpha times the layer fraction, for example 242
            // times 0.5 gives 121.
            bitmapPaint.setAlpha((int) (bitmapAlpha * layerAlphas[0]));
            canvas.drawBitmap(layerBitmaps[0], layerMatrix, bitmapPaint);
        } else if (mainBitmap != null && !mainBitmap.isRecycled()) {
            // Draw the shadow, background and bitmap directly onto the canvas
            drawShadowLayers(canvas, bounds);
            drawRoundRect(canvas, bounds, shadowColor);
            drawBitmapAlpha(canvas, mainBitmap, paddingX, paddingY);
        }
    }

    /**
     * The third card is drawn first so the second overlaps it; both reuse the rectangle built from
     * the top layer's edges.
     */
    private void drawLayers(Canvas canvas, int bitmapRight, int bitmapBottom) {
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setAlpha(DEFAULT_ALPHA);
        if (layerCount == 3
            && thirdBitmap != null
            && !thirdBitmap.isRecycled()
        ) {
            if (layerBitmaps[2] == null) {
                layerBitmaps[2] = Bitmap.createBitmap(
                    paddingX * 2 + thirdBitmap.getWidth(),
                    paddingY * 2 + thirdBitmap.getHeight(),
                    BITMAP_CONFIG
                );
                Canvas thirdCanvas = new Canvas(layerBitmaps[2]);
                RectF rect3 = buildRectF(bitmapRight, bitmapBottom, 0, 0);
                drawShadowLayers(thirdCanvas, rect3);
                drawRoundRect(thirdCanvas, rect3, shadowColor);
                drawBitmapAlpha(thirdCanvas, thirdBitmap, paddingX, paddingY);
                jitters[2] = new ShadowJitter(randomRotation(), randomOffset(), randomOffset());
            }
            configureLayerMatrix(layerMatrix, 2);
            bitmapPaint.setAlpha((int) (thirdBitmapAlpha * layerAlphas[2]));
            canvas.drawBitmap(layerBitmaps[2], layerMatrix, bitmapPaint);
        }

        // draw middle layer
        if (layerCount > 1
            && secondBitmap != null
            && !secondBitmap.isRecycled()
        ) {
            if (layerBitmaps[1] == null) {
                layerBitmaps[1] = Bitmap.createBitmap(
                    paddingX * 2 + secondBitmap.getWidth(),
                    paddingY * 2 + secondBitmap.getHeight(),
                    BITMAP_CONFIG
                );
                Canvas middleCanvas = new Canvas(layerBitmaps[1]);
                RectF rect2 = buildRectF(bitmapRight, bitmapBottom, 0, 0);
                drawShadowLayers(middleCanvas, rect2);
                drawRoundRect(middleCanvas, rect2, shadowColor);
                drawBitmapAlpha(middleCanvas, secondBitmap, paddingX, paddingY);
                jitters[1] = new ShadowJitter(randomRotation(), randomOffset(), randomOffset());
            }
            configureLayerMatrix(layerMatrix, 1);
            bitmapPaint.setAlpha((int) (secondBitmapAlpha * layerAlphas[1]));
            canvas.drawBitmap(layerBitmaps[1], layerMatrix, bitmapPaint);
        }
    }

    /**
     * Returns a software copy of the bitmap, limited by area for the picture, magic-text,
     * over-height and over-width types and cropped for the over-height and over-width types. When
     * it downsizes, it recycles the input bitmap, so callers must not reuse what they passed in.
     */
    private Optional<Bitmap> scaleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            HnLogger.error(LOG_TAG, "bitmap is null or recycled");
            return Optional.empty();
        }
        Matrix matrix = new Matrix();
        matrix.setScale(ONE_SCALE, ONE_SCALE);
        /* Limit the size of the bitmap */
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        boolean shouldShrink = shadowType == SHADOW_TYPE_OVERHEIGHT
            || shadowType == CASE_FOUR
            || shadowType == CASE_ONE
            || shadowType == CASE_FIVE;
        if (shouldShrink) {
            // The area ratio is applied to each axis: a 1080x2400 screen has 2,592,000 pixels, so
            // a 2000x2000 bitmap gets the factor 0.648 and becomes 1296x1296, which is well under
            // the limit.
            int maxSize = screenWidth * screenHeight;
            int bitmapSize = width * height;
            if (bitmapSize > maxSize) {
                float scale = maxSize * ONE_SCALE / bitmapSize;
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scale, scale);
                Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), scaleMatrix, true);
                if (scaledBitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = scaledBitmap;
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                    // Reports the shrunk size to the base class through the hidden
                    // updateBitmapSize method.
                    initBitmapSize(width, height);
                }
            }
        }
        // Over-height bitmaps are cropped from the top so that height times scale fits maxHeight;
        // with scale 0.5 and maxHeight 600 the height is capped at 1200.
        if (shadowType == CASE_THREE && scale * height > maxHeight) {
            int scaledHeight = (int) (maxHeight / scale);
            if (scaledHeight < height) {
                height = scaledHeight;
            }
        }
        // Over-width bitmaps are likewise cropped from the left so that width times scale fits
        // maxWidth.
        if (shadowType == CASE_FOUR && scale * width > maxWidth) {
            int scaledWidth = (int) (maxWidth / scale);
            if (scaledWidth < width) {
                width = scaledWidth;
            }
        }
        bitmapWidth = width;
        bitmapHeight = height;
        // A hardware bitmap is recorded into a Picture clipped to width x height and rendered into
        // a new ARGB_8888 bitmap.
        if (bitmap.getConfig() == Bitmap.Config.HARDWARE) {
            Picture picture = new Picture();
            Canvas pictureCanvas = picture.beginRecording(width, height);
            pictureCanvas.drawBitmap(bitmap, 0, 0, null);
            picture.endRecording();
            return Optional.ofNullable(
                Bitmap.createBitmap(picture, width, height, BITMAP_CONFIG)
            );
        }
        // The matrix is the identity, so this only copies the top-left width x height region.
        return Optional.ofNullable(
            Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false)
        );
    }

    /**
     * Adds 0.5 before truncating, which rounds positive values to the nearest pixel: 12dp at
     * density 2.75 is 33.0, which stays 33; -6dp is -16.5, which becomes -16.
     */
    private int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics) + 0.5f);
    }

    /**
     * Leaves the screen size at zero when the context has been cleared.
     */
    private void loadScreenSize() {
        Context context = contextRef.get();
        if (context == null) {
            HnLogger.error(LOG_TAG, "context is null");
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Calls a static getStackScale method, reached by class name, through reflection; any of the
     * caught exceptions resets windowScale to 1. A non-empty single-hand setting then overrides
     * whatever it returned.
     */
    private void loadWindowScale() {
        try {
            Class<?> cls = Class.forName("com.hihonor.android.app.HwActivityTaskManager");
            Method method = cls.getMethod("getStackScale", int.class);
            method.setAccessible(true);
            Object result = method.invoke(null, STACK_SCALE_QUERY);
            this.windowScale = (Float) result;
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | SecurityException | ClassNotFoundException | NoSuchMethodException e) {
            HnLogger.error(LOG_TAG, "initWindowScale Exception: " + e.getMessage());
            this.windowScale = 1.0f;
        }
        Context context = contextRef.get();
        if (context == null) {
            HnLogger.error(LOG_TAG, "context is null");
            return;
        }
        String value = Settings.Global.getString(context.getContentResolver(), SINGLE_HAND_MODE_KEY);
        if (!TextUtils.isEmpty(value)) {
            this.windowScale = SINGLE_HAND_SCALE;
        }
    }

    /**
     * Picture and magic-text types on 1080x2400 give limits of 864x600: a 1000x300 view gets
     * windowScale times 0.85, and a 500x1200 view gets windowScale times 0.5. If neither condition
     * holds, the scale stays 1 without windowScale.
     */
    private void computeScale() {
        loadWindowScale();
        switch (shadowType) {
            case SHADOW_TYPE_PICTURE:
            case SHADOW_TYPE_MAGICTEXT:
                scale = ONE_SCALE;
                loadScreenSize();
                maxWidth = (int) (screenWidth * LARGE_WIDTH_RATIO);
                maxHeight = (int) (screenHeight * SHORT_HEIGHT_RATIO);
                if (viewWidth > maxWidth && viewHeight < maxHeight) {
                    scale = windowScale * CONSTRAINED_SCALE;
                }
                // long bitmaps
                if (viewHeight != ZERO_VALUE && viewHeight > maxHeight) {
                    scale = windowScale * ((float) maxHeight / viewHeight);
                }
                break;

            case SHADOW_TYPE_LIST:
                scale = windowScale * LIST_SCALE_RATIO;
                break;

            case SHADOW_TYPE_OVERHEIGHT:
                scale = ONE_SCALE;
                loadScreenSize();
                maxWidth = (int) (screenWidth * NARROW_WIDTH_RATIO);
                maxHeight = (int) (screenHeight * SHORT_HEIGHT_RATIO);
                // A 540-wide view against a 162-pixel limit gives windowScale times 0.3.
                scale = windowScale * ((float) maxWidth / viewWidth);
                break;

            case SHADOW_TYPE_OVERWIDTH:
                scale = ONE_SCALE;
                loadScreenSize();
                // The limits swap axes: width comes from screen height and height from screen
                // width, and the scale fits the view's height to maxHeight.
                maxWidth = (int) (screenHeight * SHORT_HEIGHT_RATIO);
                maxHeight = (int) (screenWidth * NARROW_WIDTH_RATIO);
                scale = windowScale * ((float) maxHeight / viewHeight);
                break;

            case SHADOW_TYPE_THUMBNAIL:
                scale = windowScale * DEFAULT_SCALE_FACTOR;
                break;

            // SHADOW_TYPE_WITH_POSITION and unknown types use 1, without windowScale.
            default:
                scale = ONE_SCALE;
                break;
        }
    }

    public int getImageWidth() {
        // Returns -1 when there is no main bitmap.
        return mainBitmap != null ? mainBitmap.getWidth() : NO_COLOR;
    }

    public float getScale() {
        return this.scale;
    }

    public int getSelectCount() {
        return selectCount;
    }

    /**
     * Returns the top-right corner of the top layer after its layer scale, in unscaled shadow
     * coordinates. For (80,60,180,110) with scale 1.2: x = 130 + 50 times 1.2 = 190, y = 85 - 25
     * times 1.2 = 55.
     */
    public Point getSuperscriptPosition() {
        float centerX = layerRects[0].centerX();
        float rightX = (layerRects[0].width() / 2 * layerScales[0]) + centerX;
        float y = layerRects[0].centerY() - (layerRects[0].height() / 2 * layerScales[0]);
        if (this.superscriptPosition == null) {
            this.superscriptPosition = new Point((int) rightX, (int) y);
        } else {
            this.superscriptPosition.set((int) rightX, (int) y);
        }
        return this.superscriptPosition;
    }

    /**
     * Computed once from the top layer's corner times windowScale; later bound changes do not
     * update the cached point.
     */
    public Point getTopViewOffset() {
        if (topViewOffset == null) {
            topViewOffset = new Point((int) (layerRects[0].left * windowScale),
                    (int) (layerRects[0].top * windowScale));
        }
        return topViewOffset;
    }

    /**
     * Forwards the size to the base class's hidden updateBitmapSize method through reflection.
     */
    public void initBitmapSize(int width, int height) {
        HwReflectUtil.callMethod(this, "updateBitmapSize",
                new Class[]{int.class, int.class}, new Object[]{width, height},
                View.DragShadowBuilder.class);
    }

    /**
     * init shadow position
     *
     * @param x x axis of shadow
     * @param y y axis of shadow
     */
    public void initShadowPosition(int x, int y) {
        // Forwards the position to the base class's hidden setShadowPosition method through
        // reflection.
        HwReflectUtil.callMethod(this, "setShadowPosition",
                new Class[]{int.class, int.class}, new Object[]{x, y},
                View.DragShadowBuilder.class);
    }

    /**
     * Whether system supports layer animation.
     *
     * @return true if support layer animated params, otherwise false
     */
    public boolean isSupportLayerAnimatedParams() {
        return true;
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        if (recycled) {
            HnLogger.warning(LOG_TAG, "already recycled, call onDrawShadow failed");
            return;
        }
        // Once computeBounds has run, unionRect.left and top are 0, so this is where the top
        // layer's padded composite starts within the union; in the earlier example, (80 - 60, 60 -
        // 60) gives (20, 0).
        int translateX = layerRects[0].left - paddingX - unionRect.left;
        int translateY = layerRects[0].top - paddingY - unionRect.top;
        // The scale is applied before the translation, so translations are in unscaled shadow
        // units.
        canvas.scale(windowScale, windowScale);
        canvas.translate(translateX, translateY);
        // For multi-layer shadows shadowBitmap stays null, so this block runs on every frame and
        // draws the layers straight onto the given canvas from their cached composites.
        if (shadowBitmap == null) {
            try {
                if (!isMultiLayer) {
                    shadowBitmap = Bitmap.createBitmap(
                        paddingX * 2 + mainBitmap.getWidth(),
                        paddingY * 2 + mainBitmap.getHeight(),
                        BITMAP_CONFIG
                    );
                }
            } catch (IllegalArgumentException ignored) {
                HnLogger.error(LOG_TAG, "Create bitmap failed when calling onDrawShadow()");
                return;
            }
            Canvas drawCanvas = isMultiLayer ? canvas : new Canvas(shadowBitmap);
            drawCanvas.drawARGB(0, 0, 0, 0);
            switch (shadowType) {
                case SHADOW_TYPE_THUMBNAIL:
                case SHADOW_TYPE_PICTURE:
                case SHADOW_TYPE_OVERHEIGHT:
                case SHADOW_TYPE_OVERWIDTH:
                case SHADOW_TYPE_MAGICTEXT:
                case SHADOW_TYPE_WITH_POSITION:
                    drawShadowBitmapLayers(drawCanvas);
                    break;
                case SHADOW_TYPE_LIST:
                    drawListShadow(drawCanvas);
                    break;
                default:
                    HnLogger.error(LOG_TAG, "invalid shadow type");
                    break;
            }
        }
        // After the first draw, a single-layer shadow keeps reusing the cached bitmap. Alpha baked
        // in at creation no longer changes, and only layerScales[0] is applied per frame through
        // fallbackMatrix.
        if (!isMultiLayer && shadowBitmap != null) {
            // Release the source bitmaps once the shadow bitmap is cached
            mainBitmap = null;
            secondBitmap = null;
            thirdBitmap = null;
            if (fallbackPaint == null) {
                fallbackPaint = new Paint();
            }
            fallbackMatrix.reset();
            fallbackMatrix.postScale(layerScales[0], layerScales[0], shadowBitmap.getWidth() / 2,
                shadowBitmap.getHeight() / 2);
            canvas.drawBitmap(shadowBitmap, fallbackMatrix, fallbackPaint);
        }
        canvas.translate(-translateX, -translateY);
    }

    /**
     * on Provide Shadow Metrics
     *
     * @param shadowSize shadow size
     * @param shadowTouchPoint shadow touch point
     */
    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        // Size and touch point are in window pixels: a 300x230 union at windowScale 0.75 gives
        // 225x172, and a top-layer center of (130,85) gives (97,63).
        shadowSize.set((int) (unionRect.width() * windowScale),
                (int) (unionRect.height() * windowScale));
        shadowTouchPoint.set((int) (layerRects[0].centerX() * windowScale),
                (int) (layerRects[0].centerY() * windowScale));
    }

    public void recycleBitmap() {
        HnLogger.info(LOG_TAG, "bitmaps recycled");
        // Set first, so any later onDrawShadow returns before reading the freed bitmaps.
        this.recycled = true;
        if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }
        for (int i = 0; i < 3; i++) {
            if (layerBitmaps[i] != null && !layerBitmaps[i].isRecycled()) {
                layerBitmaps[i].recycle();
                layerBitmaps[i] = null;
            }
        }
    }

    /**
     * set bitmap alpha
     *
     * @param alpha Alpha value ranging from 0 (completely transparent)
     *           to 255 (completely opaque)
     */
    public void setBitmapAlpha(int alpha) {
        // Values outside 0 to 255 are ignored. In the single-layer path the value is baked in at
        // the first draw, while multi-layer draws read it every frame.
        if (alpha >= 0 && alpha <= 255) {
            bitmapAlpha = alpha;
        }
    }

    /**
     * set layer animated params
     *
     * @param layerIndex layer index
     * @param alpha alpha value
     * @param scale scale value
     */
    public void setLayerAnimatedParams(int layerIndex, float alpha, float scale) {
        // Out-of-range input is ignored: the index must be 0 to 2 and alpha 0 to 1, and scale must
        // be non-negative with no upper bound. The values take effect on the next draw.
        if (layerIndex < 0 || layerIndex >= layerAlphas.length || alpha < 0 || alpha > 1
            || scale < 0
        ) {
            return;
        }
        layerAlphas[layerIndex] = alpha;
        layerScales[layerIndex] = scale;
    }

    /**
     * set multi bitmap
     *
     * @param bitmaps Shadow bitmap array
     */
    public void setMultiBitmap(Bitmap[] bitmaps) {
        // The array needs at least three entries and a null entry leaves that layer absent. The
        // main bitmap's scaled size is captured before the next two scaleBitmap calls overwrite
        // it. Bounds are not recomputed here, so a setBitmapsDeviations call must follow for the
        // lower layers to enter the union.
        mainBitmap = scaleBitmap(bitmaps[0]).orElse(null);
        int mainWidth = bitmapWidth;
        int mainHeight = bitmapHeight;
        secondBitmap = scaleBitmap(bitmaps[1]).orElse(null);
        thirdBitmap = scaleBitmap(bitmaps[LAYER_INDEX_SECOND]).orElse(null);
        if (secondBitmap != null) {
            bitmapSizes[1][0] = secondBitmap.getWidth();
            bitmapSizes[1][1] = secondBitmap.getHeight();
        }
        if (thirdBitmap != null) {
            bitmapSizes[LAYER_INDEX_SECOND][0] = thirdBitmap.getWidth();
            bitmapSizes[LAYER_INDEX_SECOND][1] = thirdBitmap.getHeight();
        }
        if (mainBitmap != null) {
            initBitmapSize(mainWidth, mainHeight);
            bitmapSizes[0][0] = mainBitmap.getWidth();
            bitmapSizes[0][1] = mainBitmap.getHeight();
            layerRects[0] = new Rect(ZERO_INDEX, ZERO_INDEX, mainBitmap.getWidth(),
                    mainBitmap.getHeight());
            layerRects[0].offset(paddingX, paddingY);
            // Resets the union to the main bitmap plus padding, discarding any extent from an
            // earlier computeBounds.
            unionRect.set(ZERO_INDEX, ZERO_INDEX, mainBitmap.getWidth() + 2 * paddingX,
                    mainBitmap.getHeight() + 2 * paddingY);
        }
    }

    /**
     * set need change transparent when unacceptable
     *
     * @param need need flag
     */
    public void setNeedChangeTransparentWhenUnacceptable(boolean need) {
        // Sets the base class's hidden flag through reflection.
        HwReflectUtil.callMethod(this, "setChangeTransparentWhenUnacceptable",
                new Class[]{boolean.class}, new Object[]{need}, View.DragShadowBuilder.class);
    }

    /**
     * Sets the base class's hidden state-icon flag through reflection.
     */
    public void setNeedStateIconInInitialApp(boolean need) {
        HwReflectUtil.callMethod(this, "setNeedStateIcon", new Class[]{boolean.class},
                new Object[]{need}, View.DragShadowBuilder.class);
    }

    /**
     * Not range-checked; values outside 0 to 1 push both the jitter and the deviation terms past
     * their ends.
     */
    public void setOffsetFraction(float offset) {
        offsetFraction = offset;
    }

    /**
     * Read on every multi-layer draw; values outside 0 to 255 are ignored.
     */
    public void setSecondBitmapAlpha(int alpha) {
        if (alpha >= 0 && alpha <= 255) {
            secondBitmapAlpha = alpha;
        }
    }

    /**
     * set shadow type
     */
    public void setShadowType() {
        // Does nothing when the reflected read yields the fallback -1. Otherwise it writes the
        // value that this switch maps from the public type code, for example thumbnail 0 to 2 and
        // list 2 to 3, with unknown codes mapped to 1.
        int value = HwReflectUtil.getInt(this, "mShadowType",
                View.DragShadowBuilder.class, NO_COLOR);
        if (value == NO_COLOR) {
            return;
        }
        switch (shadowType) {
            case SHADOW_TYPE_THUMBNAIL:
                value = 2;
                break;
            case SHADOW_TYPE_PICTURE:
                value = 1;
                break;
            case SHADOW_TYPE_LIST:
                value = 3;
                break;
            case SHADOW_TYPE_OVERHEIGHT:
                value = 4;
                break;
            case SHADOW_TYPE_OVERWIDTH:
                value = 5;
                break;
            case SHADOW_TYPE_MAGICTEXT:
                value = 0;
                break;
            case SHADOW_TYPE_WITH_POSITION:
                value = 7;
                break;
            default:
                value = 1;
                break;
        }
        HwReflectUtil.setInt("mShadowType", this, value, View.DragShadowBuilder.class);
    }

    /**
     * set system shadow type
     *
     * @param shadowType shadow type
     */
    public void setSystemShadowType(int shadowType) {
        // Writes the raw value with no mapping, unlike setShadowType, and only for values from 0
        // to 5.
        if (shadowType >= 0 && shadowType <= SHADOW_TYPE_MAGICTEXT) {
            HwReflectUtil.setInt("mShadowType", this, shadowType, View.DragShadowBuilder.class);
        }
    }

    /**
     * Read on every multi-layer draw; values outside 0 to 255 are ignored.
     */
    public void setThirdBitmapAlpha(int alpha) {
        if (alpha >= 0 && alpha <= 255) {
            thirdBitmapAlpha = alpha;
        }
    }

    /**
     * Immutable pose for one layer: the rotation in degrees and the pixel offsets that
     * configureLayerMatrix scales by offsetFraction. The no-argument form is the top layer's zero
     * pose.
     */
    public static class ShadowJitter {
        private final float rotation;
        private final int offsetX;
        private final int offsetY;

        public ShadowJitter() {
            this(0.0f, 0, 0);
        }

        public ShadowJitter(float rotation, int offsetX, int offsetY) {
            this.rotation = rotation;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        public static float getRotation(ShadowJitter jitter) {
            return jitter.rotation;
        }

        public static int getOffsetX(ShadowJitter jitter) {
            return jitter.offsetX;
        }

        public static int getOffsetY(ShadowJitter jitter) {
            return jitter.offsetY;
        }
    }

    /**
     * Marker annotation with no members, kept only in source, so it does not exist at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShadowType {}
}
