package fontrequest;

import android.graphics.Typeface;

/**
 * Outcome of a provider font load: the typeface when status is 0, else the failure status.
 */
public final class FontResult {
    public final Typeface typeface;

    public final int status;

    public FontResult(Typeface typeface) {
        this.typeface = typeface;
        this.status = 0;
    }

    /**
     * Status 0 belongs to the typeface constructor; here the typeface is always null.
     */
    public FontResult(int status) {
        this.typeface = null;
        this.status = status;
    }
}
