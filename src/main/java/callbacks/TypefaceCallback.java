package callbacks;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Receives the outcome of a typeface load. Built with a font callback it hands the outcome on to
 * it; built with a kind it is the base of a typeface builder (SystemFontHelper, kind 13) and has
 * no callback.
 */
public class TypefaceCallback {
    public final int kind;

    public final ResourcesCompat.FontCallback fontCallback;

    public TypefaceCallback(int kind) {
        this.kind = kind;
        // With no callback, both result methods do nothing unless a subclass overrides them.
        this.fontCallback = null;
    }

    public TypefaceCallback(ResourcesCompat.FontCallback fontCallback) {
        // kind is 0 here, but the kind constructor can also take 0, so kind alone doesn't tell
        // which constructor was used.
        this.kind = 0;
        this.fontCallback = fontCallback;
    }

    public void onTypefaceRetrieved(Typeface typeface) {
        if (fontCallback != null) {
            fontCallback.callbackSuccessAsync(typeface, null);
        }
    }

    /**
     * reason: -3 timeout, -2 wrong certificates, -1 provider not found, 1 font not found.
     */
    public void onTypefaceRequestFailed(int reason) {
        if (fontCallback != null) {
            fontCallback.onFontRetrievalFailed(reason);
        }
    }
}
