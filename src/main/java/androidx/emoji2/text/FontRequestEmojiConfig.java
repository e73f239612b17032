package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

/**
 * Emoji font configuration that loads its font through a font provider request.
 */
public class FontRequestEmojiConfig {
    public final Context context;

    public final FontRequest request;

    public FontRequestEmojiConfig(Context context, FontRequest request) {
        // Keeps the application context so the config does not hold a shorter-lived context. The
        // context passed in must not be null.
        this.context = context.getApplicationContext();
        this.request = request;
    }
}
