/*
 * Draws a single blurred circle whose color is the per-channel average of the configured blob
 * colors. The constructor computes that color once, and each draw reuses the prepared paint. The
 * outline's radius and origin-based bounds come from BaseShadowRenderer. Drawing is shifted by the
 * canvas clip origin and clipped to a circle at the center of the bounds.
 */
package shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws one blurred circle in the average of the blob colors.
 */
public final class AveragedShadowRenderer extends BaseShadowRenderer {
    public final Paint paint = new Paint();

    public final BlurMaskFilter blurFilter = new BlurMaskFilter(50, BlurMaskFilter.Blur.NORMAL);

    public final Path path = new Path();

    public AveragedShadowRenderer(ShadowConfig shadowConfig) {
        super(shadowConfig);
        final int[] colors = shadowConfig.blobColors;
        // Holds the channel sums in the order red, green, blue, alpha. Each sum is divided with
        // integer division, so fractions are dropped: reds of 201 and 100 average to 150. An empty
        // color array makes the division throw an ArithmeticException.
        final int[] avg = new int[4];
        for (final int color : colors) {
            avg[0] += Color.red(color);
            avg[1] += Color.green(color);
            avg[2] += Color.blue(color);
            avg[3] += Color.alpha(color);
        }
        avg[0] /= colors.length;
        avg[1] /= colors.length;
        avg[2] /= colors.length;
        avg[3] /= colors.length;
        paint.setColor(Color.argb(avg[3], avg[0], avg[1], avg[2]));
        paint.setMaskFilter(blurFilter);
    }

    @Override
    public final void draw(Canvas canvas) {
        // The bounds start at the origin, so the canvas is moved to the clip's top-left corner
        // before drawing and moved back afterwards.
        final Rect clipBounds = canvas.getClipBounds();
        if (clipBounds.left != 0 || clipBounds.top != 0) {
            canvas.translate(clipBounds.left, clipBounds.top);
        }

        canvas.save();
        float clipRadius = radius;
        path.reset();
        path.addCircle(
            bounds.centerX(), bounds.centerY(),
            clipRadius, Path.Direction.CCW);
        canvas.clipPath(path);

        // The circle is centered on the bottom edge of the bounds, while the clip circle is
        // centered in the middle. Only the part where the two circles overlap is painted.
        canvas.drawCircle(bounds.centerX(), bounds.height(), clipRadius, paint);
        canvas.restore();

        if (clipBounds.left != 0 || clipBounds.top != 0) {
            canvas.translate(-clipBounds.left, -clipBounds.top);
        }
    }
}
