package enums;

/**
 * Values of the shrunk enums, which stand as plain ordinals from 1.
 */
public final class EnumValues {
    private EnumValues() {
    }

    /**
     * The ordinals 1..count, in order; values(4) are the four Lens scan page types.
     */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
