package res;

/**
 * A font-family resource listing its font files inline.
 */
public final class FontFamilyEntry implements FontResourceEntry {
    /**
     * The array is held as passed, not copied.
     */
    public final FontFileEntry[] fonts;

    public FontFamilyEntry(FontFileEntry[] fonts) {
        this.fonts = fonts;
    }
}
