/*
 * Captures the text paint, direction, break strategy and hyphenation frequency of
 * PrecomputedText.Params so two layouts' settings can be compared, hashed and printed. Equality,
 * hashing and printing read attributes of the stored TextPaint at call time, so later changes to
 * that paint object change their results.
 */
package app.textlayout;

import android.graphics.Paint;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

public final class TextLayoutParams {

    public final TextPaint paint;
    public final TextDirectionHeuristic direction;
    public final int breakStrategy;
    public final int hyphenationFrequency;

    /**
     * Keeps the TextPaint object returned by getTextPaint, not a snapshot of its individual
     * attributes.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.direction = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    /**
     * Check if it is same params text layout or not.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TextLayoutParams)) return false;
        TextLayoutParams param = (TextLayoutParams) o;
        // Int comparisons come first, so most mismatches exit early. Floats are compared with ==,
        // and font feature settings go through TextUtils.equals so two nulls match. Typeface uses
        // a null-aware equals, and direction is compared by reference.
        return this.breakStrategy == param.breakStrategy &&
            this.hyphenationFrequency == param.hyphenationFrequency &&
            this.paint.getTextSize() == param.paint.getTextSize() &&
            this.paint.getTextScaleX() == param.paint.getTextScaleX() &&
            this.paint.getTextSkewX() == param.paint.getTextSkewX() &&
            this.paint.getLetterSpacing() == param.paint.getLetterSpacing() &&
            TextUtils.equals(this.paint.getFontFeatureSettings(),
                param.paint.getFontFeatureSettings()) &&
            this.paint.getFlags() == param.paint.getFlags() &&
            this.paint.getTextLocales().equals(param.paint.getTextLocales()) &&
            (this.paint.getTypeface() == null ? param.paint.getTypeface() == null
                : this.paint.getTypeface().equals(param.paint.getTypeface())) &&
            this.direction == param.direction;
    }

    @Override
    public final int hashCode() {
        // The hash covers the paint's size, scale, skew, spacing, flags, locales, typeface and
        // elegant-text-height flag plus the three layout values, with each primitive boxed into
        // the array.
        return ObjectsCompat.hash(new Object[]{paint.getTextSize(), paint.getTextScaleX(),
            paint.getTextSkewX(), paint.getLetterSpacing(), paint.getFlags(),
            paint.getTextLocales(), paint.getTypeface(), paint.isElegantTextHeight(),
            direction, breakStrategy, hyphenationFrequency});
    }

    @Override
    public final String toString() {
        // Prints the paint attributes, including font variation settings, then direction, break
        // strategy and hyphenation frequency, in a fixed order inside braces.
        StringBuilder b = new StringBuilder("{");
        b.append("textSize=").append(paint.getTextSize());
        b.append(", textScaleX=").append(paint.getTextScaleX());
        b.append(", textSkewX=").append(paint.getTextSkewX());
        b.append(", letterSpacing=").append(paint.getLetterSpacing());
        b.append(", elegantTextHeight=").append(paint.isElegantTextHeight());
        b.append(", textLocale=").append(paint.getTextLocales());
        b.append(", typeface=").append(paint.getTypeface());
        b.append(", variationSettings=").append(paint.getFontVariationSettings());
        b.append(", textDir=").append(direction);
        b.append(", breakStrategy=").append(breakStrategy);
        b.append(", hyphenationFrequency=").append(hyphenationFrequency);
        b.append("}");
        return b.toString();
    }
}
