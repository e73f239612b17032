package styles;

import com.hihonor.crossdeviceserviceshare.R;

/**
 * Attribute sets read with obtainStyledAttributes.
 */
public final class StyleableAttrs {
    /**
     * AppCompatTextView's text attributes; index 14 is emojiCompatEnabled.
     */
    public static final int[] DATA_STYLEABLE = R.styleable.EmojiEditTextAttrs;

    /**
     * Never instantiated; the class only holds attribute-set constants.
     */
    private StyleableAttrs() {
    }
}
