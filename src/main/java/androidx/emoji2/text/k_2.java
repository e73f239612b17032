package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

/**
 * Emoji font configuration that loads its font through a font provider request.
 */
public class k_2 {
    public final Context context;

    public final FontRequest request;

    public k_2(Context context, FontRequest request) {
        this.context = context.getApplicationContext();
        this.request = request;
    }
}
