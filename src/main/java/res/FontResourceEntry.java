package res;

/**
 * A parsed font-family resource: either a provider request (FontEntry) or inline font files
 * (FontFamilyEntry).
 */
public interface FontResourceEntry {
}
