package callbacks;

import android.graphics.Typeface;

import androidx.activity.result.j_2;

/**
 * Receives the outcome of a typeface load. Built with a font callback it hands the outcome on to
 * it; built with a kind it is the base of a typeface builder (SystemFontHelper, kind 13) and has
 * no callback.
 */
public class TypefaceCallback {
    public final int kind;

    public final j_2 fontCallback;

    public TypefaceCallback(int kind) {
        this.kind = kind;
        this.fontCallback = null;
    }

    public TypefaceCallback(j_2 fontCallback) {
        this.kind = 0;
        this.fontCallback = fontCallback;
    }

    public void onTypefaceRetrieved(Typeface typeface) {
        if (fontCallback != null) {
            fontCallback.b(typeface);
        }
    }

    /**
     * reason: -3 timeout, -2 wrong certificates, -1 provider not found, 1 font not found.
     */
    public void onTypefaceRequestFailed(int reason) {
        if (fontCallback != null) {
            fontCallback.a();
        }
    }
}
