package analyzer;

import java.util.ArrayList;

import layout.constraint.ConstraintWidget;

/**
 * Widgets that depend on each other in one orientation and are therefore measured together.
 */
public final class WidgetRunGroup {
    private static int nextId;

    public final int id;

    public final int orientation;

    public final ArrayList<ConstraintWidget> widgets = new ArrayList<>();

    public WidgetRunGroup(int orientation) {
        // The counter is static and shared by all groups, so the lock on the class keeps ids
        // unique when groups are built on several threads.
        synchronized (WidgetRunGroup.class) {
            this.id = nextId++;
        }
        this.orientation = orientation;
    }

    /**
     * Moves every widget of this group into the other group and records the new group id on them.
     */
    public void moveTo(int orientation, WidgetRunGroup other) {
        // This group's list is not cleared. A widget already in the other group is not added
        // twice, but it still gets the other group's id.
        for (ConstraintWidget widget : widgets) {
            if (!other.widgets.contains(widget)) {
                other.widgets.add(widget);
            }
            // Orientation 0 sets the horizontal id; any other value sets the vertical id.
            if (orientation == 0) {
                widget.horizontalGroupId = other.id;
            } else {
                widget.verticalGroupId = other.id;
            }
        }
    }
}
