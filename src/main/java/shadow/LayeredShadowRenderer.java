/*
 * Paints up to three layers inside the shape's outline, each switched on by a bit in the config's
 * flags. Bit 1 adds a blurred rounded card, bit 2 adds a diagonal gradient fill, and bit 4 adds
 * one or two blurred oval blobs clipped to the outline. The layers are drawn in that order, so the
 * clip added for the blobs does not cut off the card shadow or the gradient. The paints are reused
 * across draws, which is why each layer clears its filter or shader afterwards.
 */
package shadow;

import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public final class LayeredShadowRenderer extends BaseShadowRenderer {
    public final Paint ovalPaint = new Paint();

    public final BlurMaskFilter wideBlurFilter = new BlurMaskFilter(120, BlurMaskFilter.Blur.NORMAL);

    /**
     * Not final, because the constructor may replace it with a blur scaled to screen density.
     */
    public BlurMaskFilter blurFilter = new BlurMaskFilter(50, BlurMaskFilter.Blur.NORMAL);

    public final Path clipPath = new Path();

    public final Paint cardPaint = new Paint();

    public final Paint gradientPaint = new Paint();

    public LayeredShadowRenderer(ShadowConfig shadowConfig) {
        super(shadowConfig);
        Resources resources = shadowConfig.resources;
        if (resources != null && resources.getDisplayMetrics() != null) {
            float density = resources.getDisplayMetrics().density;
            // Below density 3.5, the blur radius is density / 4.5 × 50, so density 3.0 gives about
            // 33.3. Density 3.5 and above keeps the default of 50.
            if (Float.compare(density, 3.5F) < 0) {
                blurFilter = new BlurMaskFilter(density / 4.5F * 50.0F,
                        BlurMaskFilter.Blur.NORMAL);
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect clipBounds = canvas.getClipBounds();
        if (clipBounds.left != 0 || clipBounds.top != 0) {
            canvas.translate(clipBounds.left, clipBounds.top);
        }

        canvas.save();
        ShadowConfig config = this.config;
        boolean isNeedDropShadow = (config.flags & 1) > 0;
        RectF bounds = this.bounds;

        if (isNeedDropShadow) {
            // For bounds of 100×50, the card box runs from (4, 14) to (96, 57), so it extends
            // below the bounds, where its blur acts as a drop shadow.
            float cardMarginStart = bounds.width() * 0.04F;
            float cardTop = bounds.height() * 0.28F;
            float cardMarginEnd = bounds.width() * 0.92F
                        + cardMarginStart;
            float cardBottom = bounds.height() * 0.86F
                        + cardTop;
            RectF cardBox = new RectF(cardMarginStart, cardTop, cardMarginEnd, cardBottom);
            Paint paint = this.cardPaint;
            paint.setColor(config.shadowColor);
            paint.setMaskFilter(blurFilter);
            canvas.drawRoundRect(cardBox, 20.0F, 20.0F, paint);
            paint.setShader(null);
            paint.setMaskFilter(null);
        }
        boolean isNeedGradient = (config.flags & 2) > 0;
        if (isNeedGradient) {
            // The gradient runs from the bottom-left to the top-right corner. Passing null
            // positions spreads the colors evenly, and CLAMP repeats the end colors beyond that
            // line.
            Shader shader = new LinearGradient(
                0.0F, bounds.height(),
                bounds.width(), 0.0F, config.gradientColors, null,
                Shader.TileMode.CLAMP);
            Paint paint = this.gradientPaint;
            paint.setShader(shader);
            float radiusVal = this.radius;
            canvas.drawRoundRect(bounds, radiusVal, radiusVal, paint);
            paint.setShader(null);
        }
        boolean isNeedEyes = (config.flags & 4) > 0;
        if (isNeedEyes) {
            Path path = this.clipPath;
            path.rewind();
            float clipRadius = this.radius;
            path.addRoundRect(bounds, clipRadius, clipRadius, Path.Direction.CCW);
            // This clip stays in force until canvas.restore(). That is why the blob layer is drawn
            // last.
            canvas.clipPath(path);

            Paint paint = this.ovalPaint;
            paint.setMaskFilter(wideBlurFilter);
            RectF blobBox = new RectF();
            // For bounds of 100×50, the first blob spans (15, 16) to (70, 72.5), running past the
            // bottom edge, where the clip cuts it off.
            blobBox.left = bounds.left + bounds.width() * 0.15F;
            blobBox.top = bounds.top + bounds.height() * 0.32F;
            blobBox.right = blobBox.left + bounds.width() * 0.55F;
            blobBox.bottom = blobBox.top + bounds.height() * 1.13F;
            // When bit 4 is set, blobColors must hold at least one color.
            paint.setColor(config.blobColors[0]);
            canvas.drawOval(blobBox, paint);

            // the second blob needs a second color
            if (config.blobColors.length > 1) {
                blobBox = new RectF();
                // For bounds of 100×50, the second blob spans (45, −46) to (100, 19), so mostly
                // its lower part shows at the top-right.
                blobBox.left = bounds.left
                    + bounds.width() * 0.45F;
                blobBox.top = bounds.top
                    - bounds.height() * 0.92F;
                blobBox.right = blobBox.left
                    + bounds.width() * 0.55F;
                blobBox.bottom = blobBox.top
                    + bounds.height() * 1.3F;
                paint.setColor(config.blobColors[1]);
                canvas.drawOval(blobBox, paint);
            }
            paint.setMaskFilter(null);
        }
        canvas.restore();
        if (clipBounds.left != 0 || clipBounds.top != 0) {
            canvas.translate(-clipBounds.left, -clipBounds.top);
        }
    }
}
