package layout.constraint;

import java.util.ArrayList;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor.Type;

import solver.LinearSystem;

/**
 * A rectangle laid out by the constraint solver: its anchors, size, position and the chain and
 * match-constraint settings of each orientation (index 0 horizontal, 1 vertical). Dimension
 * behaviours: 1 fixed, 2 wrap content, 3 match constraint.
 */
public class ConstraintWidget {
    public ConstraintWidget parent;

    public int x;

    public int y;

    public int width;

    public int height;

    public int visibility;

    public String debugName;

    public final ConstraintAnchor leftAnchor = new ConstraintAnchor(this, Type.LEFT);

    public final ConstraintAnchor topAnchor = new ConstraintAnchor(this, Type.TOP);

    public final ConstraintAnchor rightAnchor = new ConstraintAnchor(this, Type.RIGHT);

    public final ConstraintAnchor bottomAnchor = new ConstraintAnchor(this, Type.BOTTOM);

    public final ConstraintAnchor baselineAnchor = new ConstraintAnchor(this, Type.BASELINE);

    public final ConstraintAnchor centerAnchor = new ConstraintAnchor(this, Type.CENTER);

    /** Left, right, top, bottom, baseline, center: begin and end of each orientation first. */
    public final ConstraintAnchor[] listAnchors = {leftAnchor, rightAnchor, topAnchor, bottomAnchor, baselineAnchor, centerAnchor};

    public final ArrayList<ConstraintAnchor> anchors = new ArrayList<>();

    /**
     * Both orientations start fixed (1).
     */
    public final int[] dimensionBehaviors = {1, 1};

    public int horizontalGroupId = -1;

    public int verticalGroupId = -1;

    public final ConstraintWidget[] chainNext = new ConstraintWidget[2];

    public final ConstraintWidget[] nextWeighted = new ConstraintWidget[2];

    public final int[] matchConstraintDefault = new int[2];

    public final float[] weights = {-1.0f, -1.0f};

    public final boolean[] wrapContent = new boolean[2];

    public int horizontalChainStyle;

    public int verticalChainStyle;

    public float horizontalBias = 0.5f;

    public float verticalBias = 0.5f;

    public ConstraintWidget() {
        // anchors has its own order, unlike listAnchors: top comes right after left, and center
        // comes before baseline.
        anchors.add(leftAnchor);
        anchors.add(topAnchor);
        anchors.add(rightAnchor);
        anchors.add(bottomAnchor);
        anchors.add(centerAnchor);
        anchors.add(baselineAnchor);
    }

    public int getWidth() {
        // Visibility 8 measures as zero in both orientations, while width and height keep their
        // stored values.
        return visibility == 8 ? 0 : width;
    }

    public int getHeight() {
        return visibility == 8 ? 0 : height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Length of the widget along the orientation (0 horizontal), as a chain walk measures it.
     */
    public int resetAnchors(int orientation) {
        // Any orientation other than 0 gives the height.
        return orientation == 0 ? getWidth() : getHeight();
    }

    public boolean isResolvedHorizontally() {
        // A plain widget never reports itself resolved.
        return false;
    }

    public boolean isResolvedVertically() {
        return false;
    }

    public boolean allowedInBarrier() {
        // A widget with visibility 8 does not count toward a barrier.
        return visibility != 8;
    }

    public ConstraintAnchor getAnchor(Type type) {
        switch (type) {
            case LEFT:
                return leftAnchor;
            case TOP:
                return topAnchor;
            case RIGHT:
                return rightAnchor;
            case BOTTOM:
                return bottomAnchor;
            case BASELINE:
                return baselineAnchor;
            case CENTER:
                return centerAnchor;
            default:
                // Not reached for the six anchor types; any other type gives null.
                return null;
        }
    }

    /**
     * Adds this widget's constraints to the system; a plain widget is placed by its anchors alone.
     */
    public void addToSolver(LinearSystem system, boolean optimize) {
        for (ConstraintAnchor anchor : listAnchors) {
            // One solver variable per anchor, in listAnchors order.
            system.createVariable(anchor);
        }
    }

    /**
     * Reads the solved position and size back from the system.
     */
    public void updateFromSolver(LinearSystem system, boolean optimize) {
        int left = LinearSystem.getAnchorValue(leftAnchor);
        int top = LinearSystem.getAnchorValue(topAnchor);
        int right = LinearSystem.getAnchorValue(rightAnchor);
        int bottom = LinearSystem.getAnchorValue(bottomAnchor);
        // Size comes from the solved edges: left 10 and right 110 give width 100.
        x = left;
        y = top;
        setWidth(right - left);
        setHeight(bottom - top);
    }

    @Override
    public String toString() {
        // Prints the stored width and height rather than getWidth, so a widget with visibility 8
        // shows its last size.
        return (debugName != null ? debugName + " " : "") + "(" + x + ", " + y + ") - (" + width + " x " + height + ")";
    }
}
