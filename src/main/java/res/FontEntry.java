/*
 * Carries the parts needed to load a provider-backed font family (the request, fetch strategy,
 * timeout and system font family name), all fixed once in the constructor.
 */
package res;

import androidx.core.provider.FontRequest;

/**
 * A font-family resource that asks a font provider for its font.
 */
public final class FontEntry implements FontResourceEntry {
    public final FontRequest request;

    public final int fetchStrategy;

    public final int timeout;

    public final String systemFontFamilyName;

    public FontEntry(FontRequest request, int fetchStrategy, int timeout, String systemFontFamilyName) {
        this.request = request;
        this.fetchStrategy = fetchStrategy;
        this.timeout = timeout;
        this.systemFontFamilyName = systemFontFamilyName;
    }
}
