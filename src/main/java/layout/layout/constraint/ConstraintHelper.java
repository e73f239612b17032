package layout.constraint;

/**
 * A widget that refers to other widgets (barriers, groups) instead of placing itself.
 */
public class ConstraintHelper extends ConstraintWidget {
    public ConstraintWidget[] referencedWidgets = new ConstraintWidget[4];

    public int referencedCount;

    public void add(ConstraintWidget widget) {
        // Grows by doubling from 4; referencedCount, not the array length, counts the entries.
        if (referencedCount + 1 > referencedWidgets.length) {
            referencedWidgets = java.util.Arrays.copyOf(referencedWidgets, referencedWidgets.length * 2);
        }
        referencedWidgets[referencedCount++] = widget;
    }
}
