package androidx.activity;

/**
 * Static helpers that the shrinker pulled out of their callers (outlined code), plus the lookup
 * tables of the lens scan page types. A page type is an ordinal from 1 to 4.
 */
public final class OutlinedHelpers {
    private OutlinedHelpers() {
    }

    /**
     * Appends the exception message to the builder and returns the text.
     */
    public static String appendMessage(Throwable e, StringBuilder sb) {
        sb.append(e.getMessage());
        return sb.toString();
    }

    /**
     * Builds s1 + i1 + s2 + i2 + s3 and returns the builder, so the caller can append more.
     */
    public static StringBuilder builderOf(String s1, int i1, String s2, int i2, String s3) {
        StringBuilder sb = new StringBuilder(s1);
        sb.append(i1);
        sb.append(s2);
        sb.append(i2);
        sb.append(s3);
        return sb;
    }

    /**
     * Always throws: it stands where a value that must not be reached was used.
     */
    public static void throwUnexpected(Object obj) {
        throw new IllegalStateException("unexpected value: " + obj);
    }

    /**
     * The operation type of a lens scan page type.
     */
    public static int operationTypeOf(int pageType) {
        // Page types 1..4 map to operation types 2..5. Any other value throws, so callers must
        // pass a valid ordinal.
        switch (pageType) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            default:
                throw new IllegalArgumentException("page type " + pageType);
        }
    }

    /**
     * The lens page name of a lens scan page type.
     */
    public static String lensPageNameOf(int pageType) {
        switch (pageType) {
            case 1:
                return "ValvoNoModePage";
            case 2:
                return "TextExtractModePage";
            case 3:
                return "TableExtractModePage";
            case 4:
                return "ImageExtractModePage";
            default:
                throw new IllegalArgumentException("page type " + pageType);
        }
    }

    /**
     * The operation type of a lens page name; -1 for a page that is not a lens scan page.
     */
    public static int operationTypeOfLensPage(String lensPage) {
        // Tries each page type in turn. A null or unknown name matches nothing and gives -1
        // instead of throwing.
        for (int pageType = 1; pageType <= 4; pageType++) {
            if (lensPageNameOf(pageType).equals(lensPage)) {
                return operationTypeOf(pageType);
            }
        }
        return -1;
    }

    /**
     * Appends both parts to the builder and returns the text.
     */
    public static String append(StringBuilder sb, String s1, String s2) {
        sb.append(s1);
        sb.append(s2);
        return sb.toString();
    }

    /**
     * The name of a refresh-frame playback status (1 playing, 2 paused, 3 stopped).
     */
    public static String playbackStatusName(int status) {
        // An unknown status gives the text "null" rather than a null reference, so the result can
        // be concatenated without a check.
        switch (status) {
            case 1:
                return "PLAYING";
            case 2:
                return "PAUSED";
            case 3:
                return "STOPPED";
            default:
                return "null";
        }
    }

    /**
     * Linear blend: (a - b) * fraction + c, e.g. lerp from b towards a when c is b.
     */
    public static float lerp(float a, float b, float fraction, float c) {
        // Example: a = 10, b = 2, fraction = 0.25 and c = 2 give (10 - 2) * 0.25 + 2 = 4.
        return (a - b) * fraction + c;
    }

    /**
     * The file-name prefix of the files made for a Lens mode page; "SCAN_" for any other page.
     */
    public static String scanFilePrefix(String lensPage) {
        // An unknown or null page gives -1 from the lookup and so takes the default prefix.
        switch (operationTypeOfLensPage(lensPage)) {
            case 2:
                return "DOC_SCAN_";
            case 3:
                return "TEXT_EXTRACT_";
            case 4:
                return "TABLE_EXTRACT_";
            case 5:
                return "IMAGE_EXTRACT_";
            default:
                return "SCAN_";
        }
    }

    /**
     * s + n.
     */
    public static String concat(String s, int n) {
        return s + n;
    }

    /**
     * A builder holding s1, n and s2.
     */
    public static StringBuilder builderOf(String s1, int n, String s2) {
        StringBuilder sb = new StringBuilder(s1);
        sb.append(n);
        sb.append(s2);
        return sb;
    }

    /**
     * Appends the object to the builder and returns the text.
     */
    public static String append(Object obj, StringBuilder sb) {
        sb.append(obj);
        return sb.toString();
    }

    /**
     * A builder holding s1, s2 and s3.
     */
    public static StringBuilder builderOf(String s1, String s2, String s3) {
        StringBuilder sb = new StringBuilder(s1);
        sb.append(s2);
        sb.append(s3);
        return sb;
    }
}
