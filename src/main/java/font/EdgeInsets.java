/*
 * Immutable value holding four integer insets, with field-by-field equality and a conversion to
 * android.graphics.Insets; the of factory reuses one shared all-zero instance.
 */
package font;

import android.graphics.Insets;

public final class EdgeInsets {
    /**
     * Shared all-zero instance returned by of, so repeated zero requests allocate nothing.
     */
    public static final EdgeInsets EMPTY;

    static {
        EMPTY = new EdgeInsets(0, 0, 0, 0);
    }

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static EdgeInsets of(int left, int top, int right, int bottom) {
        // Only the exact all-zero case returns EMPTY. Since equals compares fields, a zero
        // instance built with the constructor still equals EMPTY, and callers need not compare by
        // identity.
        return (left == 0 && top == 0 && right == 0 && bottom == 0) ? EMPTY : new EdgeInsets(left, top, right, bottom);
    }

    public final Insets toAndroidInsets() {
        return Insets.of(left, top, right, bottom);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check limits equality to objects of exactly this class.
        if (o == null || EdgeInsets.class != o.getClass()) return false;
        EdgeInsets insets = (EdgeInsets) o;
        if (bottom != insets.bottom) return false;
        if (left != insets.left) return false;
        if (right != insets.right) return false;
        return top == insets.top;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the order left, top, right, bottom with multiplier 31. Example: (1,
        // 2, 3, 4) gives 1, then 33, then 1026, then 31810.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public final String toString() {
        return "Insets{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
