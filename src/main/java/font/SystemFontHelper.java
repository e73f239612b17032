/*
 * Builds Typeface objects with the platform Font and FontFamily builders, either from one font
 * resource or from font files described by FontsContractCompat.FontInfo and opened through the
 * ContentResolver. Loaded files are gathered into one FontFamily, and findBestFont picks the
 * member whose style is closest to the requested one; that member's style becomes the typeface
 * style. Failures give null instead of an exception.
 */
package font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import callbacks.TypefaceCallback;

import androidx.core.provider.FontsContractCompat;

import java.io.IOException;

public final class SystemFontHelper extends TypefaceCallback {
    public SystemFontHelper() {
        super(13);
    }

    /**
     * The typeface takes the style of its single font; any exception, such as a missing resource,
     * gives null.
     */
    public final Typeface createFromResource(Resources resources, int id) {
        try {
            Font font = new Font.Builder(resources, id).build();
            FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        } catch (Exception ex) {
            return null;
        }
    }

    public final Typeface createFromUris(Context context, FontsContractCompat.FontInfo[] fileInfos, int style) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // Stays null until the first file loads; that font starts the family and later ones
            // are added to it, while a null descriptor just skips its file.
            FontFamily.Builder builder = null;
            for (FontsContractCompat.FontInfo fileInfo : fileInfos) {
                try {
                    ParcelFileDescriptor descriptor = resolver.openFileDescriptor(fileInfo.getUri(), "r", null); // read-only
                    if (descriptor == null) {
                        continue;
                    }
                    try {
                        Font font = new Font.Builder(descriptor)
                                .setWeight(fileInfo.getWeight())
                                .setSlant(fileInfo.isItalic() ? 1 : 0) // FONT_SLANT_ITALIC = 1 FONT_SLANT_UPRIGHT = 0
                                .setTtcIndex(fileInfo.getTtcIndex())
                                .build();
                        if (builder == null) {
                            builder = new FontFamily.Builder(font);
                        } else {
                            builder.addFont(font);
                        }
                    } catch (Throwable t) {
                        // On a build failure the descriptor is still closed, any failure to close
                        // is attached as suppressed, and the original is rethrown. An IOException
                        // then only skips this file; any other Exception reaches the outer catch,
                        // and the method returns null.
                        try {
                            descriptor.close();
                        } catch (Throwable t2) {
                            t.addSuppressed(t2);
                        }
                        throw t;
                    }
                    descriptor.close();
                } catch (IOException e) {
                }
            }
            // Null when no file could be opened and built.
            if (builder == null) {
                return null;
            }
            FontFamily family = builder.build();
            Font bestFont = findBestFont(family, style);
            return new Typeface.CustomFallbackBuilder(family).setStyle(bestFont.getStyle()).build();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Needs at least one font in the family, since it starts from index 0. Bold asks for weight
     * 700 and otherwise 400; italic asks for slant 1. The strict < keeps the earliest font among
     * ties.
     */
    public static Font findBestFont(FontFamily family, int style) {
        int weight;
        int i;
        weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
        i = (style & Typeface.ITALIC) != 0 ? 1 : 0; // FONT_SLANT_ITALIC = 1 FONT_SLANT_UPRIGHT = 0
        FontStyle targetStyle = new FontStyle(weight, i);
        Font bestFont = family.getFont(0);
        int minDiff = styleDistance(targetStyle, bestFont.getStyle());
        for (int i2 = 1; i2 < family.getSize(); i2++) {
            Font font = family.getFont(i2);
            int diff = styleDistance(targetStyle, font.getStyle());
            if (diff < minDiff) {
                bestFont = font;
                minDiff = diff;
            }
        }
        return bestFont;
    }

    /**
     * A slant mismatch costs 2 and each full 100 of weight difference costs 1, using integer
     * division. Example: a 700 italic target scores 5 against 400 upright, 3 against 400 italic
     * and 2 against 700 upright.
     */
    public static int styleDistance(FontStyle target, FontStyle candidate) {
        return ((target.getSlant() == candidate.getSlant() ? 0 : 2)
                + Math.abs(target.getWeight() - candidate.getWeight()) / 100);
    }
}
