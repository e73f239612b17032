/*
 * Represents a guideline widget whose single anchor, guideAnchor, stands in for every anchor slot:
 * the left anchor when orientation is 1 and the top anchor when it is 0. addToSolver ties that
 * anchor to the parent container's begin or end anchor by a fixed offset, a margin from either
 * side, or a percent. updateFromSolver reads the solved value back into x or y and stretches the
 * guideline across the parent. setSolvedOffset lets a caller fix the position ahead of time;
 * addToSolver consumes it once and clears needsSolve.
 */
package layout.constraint;

import solver.ArrayRow;
import solver.LinearSystem;
import androidx.constraintlayout.solver.SolverVariable;
import androidx.constraintlayout.solver.widgets.ConstraintAnchor.Type;

public final class Guideline extends ConstraintWidget {
    /**
     * Set by setSolvedOffset and cleared by addToSolver once the fixed offset has been used. Both
     * resolution queries report this flag.
     */
    public boolean needsSolve;

    public float percent;

    /**
     * leftMargin, rightMargin and percent use -1 to mean unset. When no fixed offset applies,
     * addToSolver uses the first one that is set, in that order.
     */
    public int leftMargin;

    public int rightMargin;

    public ConstraintAnchor guideAnchor;

    public int orientation;

    @Override()
    public final boolean isResolvedVertically() {
        return this.needsSolve;
    }

    @Override()
    public final boolean isResolvedHorizontally() {
        return this.needsSolve;
    }

    @Override()
    public final boolean allowedInBarrier() {
        return true;
    }

    @Override()
    public final void updateFromSolver(final LinearSystem system, boolean optimize) {
        // Without a parent nothing is written, because the guideline takes its length from the
        // parent's size.
        if (this.parent != null) {
            int value = LinearSystem.getAnchorValue(this.guideAnchor);
            // Orientation 1 places the line at x = value, with the parent's height and zero width;
            // for example, value 120 gives x 120 and y 0. Otherwise the line is placed at y =
            // value and spans the parent's width.
            if (this.orientation == 1) {
                this.x = value;
                this.y = 0;
                this.setHeight(this.parent.getHeight());
                this.setWidth(0);
            } else {
                this.x = 0;
                this.y = value;
                this.setWidth(this.parent.getWidth());
                this.setHeight(0);
            }

        }
    }

    @Override()
    public final ConstraintAnchor getAnchor(final Type type) {
        // Ordinals 1 and 3 (LEFT and RIGHT) return guideAnchor only for orientation 1. Ordinals 2
        // and 4 (TOP and BOTTOM) return it only for orientation 0. Every other type yields null.
        switch (type.ordinal()) {
            case 1:
            case 3:
                if (this.orientation == 1) {
                    return this.guideAnchor;
                }

                return null;
            case 2:
            case 4:
                if (this.orientation == 0) {
                    return this.guideAnchor;
                }

                return null;
            default:
                return null;
        }
    }

    @Override()
    public final void addToSolver(final LinearSystem system, boolean optimize) {
        ConstraintWidgetContainer container = (ConstraintWidgetContainer)this.parent;
        if (container != null) {
            // parent anchors along the guideline's axis
            ConstraintAnchor begin = container.getAnchor(Type.LEFT);
            ConstraintAnchor end = container.getAnchor(Type.RIGHT);
            // Defaults to the horizontal axis; orientation 0 switches to top and bottom and reads
            // the second dimension behavior. A behavior of 2 on that axis adds the keep-inside
            // inequalities below.
            boolean parentWrapContent = this.parent != null && this.parent.dimensionBehaviors[0] == 2;

            if (this.orientation == 0) {
                begin = container.getAnchor(Type.TOP);
                end = container.getAnchor(Type.BOTTOM);
                parentWrapContent = this.parent != null && this.parent.dimensionBehaviors[1] == 2;
            }

            ConstraintAnchor anchor;
            SolverVariable solverY;
            // A resolved offset takes priority, and the guide is set equal to it. needsSolve is
            // then cleared, so later passes fall back to the margins or the percent.
            if (this.needsSolve && this.guideAnchor.resolved) {
                anchor = this.guideAnchor;
                SolverVariable solverGuide = system.createVariable(anchor);
                system.addValueEquality(solverGuide, this.guideAnchor.getResolvedOffset());
                if (this.leftMargin != -1) {
                    if (parentWrapContent) {
                        solverY = system.createVariable(end);
                        system.addGreaterThan(solverY, solverGuide, 0, 5);
                    }
                } else if (this.rightMargin != -1 && parentWrapContent) {
                    SolverVariable solverX = system.createVariable(end);
                    solverY = system.createVariable(begin);
                    system.addGreaterThan(solverGuide, solverY, 0, 5);
                    system.addGreaterThan(solverX, solverGuide, 0, 5);
                }

                this.needsSolve = false;
            } else if (this.leftMargin != -1) {
                anchor = this.guideAnchor;
                SolverVariable solverGuide = system.createVariable(anchor);
                solverY = system.createVariable(begin);
                // In the begin-margin case the guide equals begin + leftMargin at strength 8; for
                // example, begin 0 and margin 24 give 24.
                system.addEquality(solverGuide, solverY, this.leftMargin, 8);
                if (parentWrapContent) {
                    solverY = system.createVariable(end);
                    system.addGreaterThan(solverY, solverGuide, 0, 5);
                }
            } else if (this.rightMargin != -1) {
                anchor = this.guideAnchor;
                SolverVariable solverGuide = system.createVariable(anchor);
                solverY = system.createVariable(end);
                // The margin is negated, so an end of 400 and a rightMargin of 30 place the guide
                // at 370.
                system.addEquality(solverGuide, solverY, -this.rightMargin, 8);
                if (parentWrapContent) {
                    SolverVariable solverX = system.createVariable(begin);
                    // With wrap content, the guide is kept between the parent's begin and end
                    // anchors.
                    system.addGreaterThan(solverGuide, solverX, 0, 5);
                    system.addGreaterThan(solverY, solverGuide, 0, 5);
                }
            } else if (this.percent != -1.0F) {
                anchor = this.guideAnchor;
                SolverVariable solverGuide = system.createVariable(anchor);
                solverY = system.createVariable(end);
                float ratio = this.percent;
                // The row carries coefficient -1 on the guide and the percent on the end anchor,
                // tying the guide to a share of the end position. Only the end anchor enters this
                // row.
                ArrayRow row = system.createRow();
                row.variables.put(solverGuide, -1.0F);
                row.variables.put(solverY, ratio);
                system.addConstraint(row);
            }

        }
    }

    public final void setOrientation(int orientation) {
        // Repeating the current orientation does nothing, so the anchor lists are not rebuilt.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            this.anchors.clear();
            if (this.orientation == 1) {
                this.guideAnchor = this.leftAnchor;
            } else {
                this.guideAnchor = this.topAnchor;
            }

            this.anchors.add(this.guideAnchor);
            ConstraintAnchor[] listAnchors = this.listAnchors;
            int length = listAnchors.length;

            // Filling every slot with guideAnchor makes any lookup through listAnchors reach the
            // single guide anchor.
            for (int i = 0; i < length; i++) {
                listAnchors[i] = this.guideAnchor;
            }
        }

    }

    public final void setSolvedOffset(int offset) {
        // Marks the anchor resolved and sets needsSolve, so the next addToSolver uses this offset
        // instead of the margins or the percent.
        this.guideAnchor.resolve(offset);
        this.needsSolve = true;
    }

    /**
     * Starts horizontal (orientation 0) on the top anchor, with every positioning value unset.
     */
    public Guideline() {
        this.orientation = 0;
        this.percent = -1.0F;
        this.leftMargin = -1;
        this.rightMargin = -1;
        this.guideAnchor = this.topAnchor;
        this.anchors.clear();
        this.anchors.add(this.guideAnchor);
        ConstraintAnchor[] listAnchors = this.listAnchors;
        int length = listAnchors.length;

        for (int i = 0; i < length; ++i) {
            listAnchors[i] = this.guideAnchor;
        }

    }
}
