/*
 * Models one side or center point of a layout widget and the link from it to a target anchor.
 * connect records the target, margin and fallback, and adds this anchor to the target's dependents
 * set; reset undoes this. isDependentConnected and updateDependents walk that set back from the
 * target. A solver pass may store a final position with resolve, and getResolvedOffset reports 0
 * until it has.
 */
package layout.constraint;

import java.util.ArrayList;
import java.util.HashSet;

import analyzer.WidgetRunGroup;

import app.stream.LogUtil;

import androidx.constraintlayout.solver.SolverVariable;
import androidx.constraintlayout.solver.widgets.ConstraintAnchor.Type;

public final class ConstraintAnchor {
    public final ConstraintWidget owner;

    public final Type type;

    public ConstraintAnchor target;

    public int margin;

    /**
     * Integer.MIN_VALUE means no fallback margin is set. The constructor and reset both restore
     * this value.
     */
    public int marginFallback;

    /**
     * Holds the anchors that connect to this one. The set is created on the first connect and set
     * back to null when the last one leaves.
     */
    public HashSet dependents;

    public SolverVariable solverVariable;

    public boolean resolved;

    public int resolvedOffset;

    /**
     * Returns 0 when the owner's visibility is 8. The fallback is returned only when one is set
     * and the target's owner has visibility 8. Example: margin 16, fallback 4 and a target owner
     * at visibility 8 give 4; otherwise the result is 16.
     */
    public final int getMargin() {
        if (this.owner.visibility == 8) {
            return 0;
        } else if (this.marginFallback != Integer.MIN_VALUE) {
            ConstraintAnchor target = this.target;
            if (target != null) {
                if (target.owner.visibility == 8) {
                    return this.marginFallback;
                }
            }

            return this.margin;
        } else {
            return this.margin;
        }
    }

    public final boolean isDependentConnected() {
        HashSet dependents = this.dependents;
        if (dependents == null) {
            return false;
        }

        for (ConstraintAnchor dependent : (HashSet<ConstraintAnchor>) dependents) {
            Type anchorType = dependent.type;
            // the anchor on the opposite side of the dependent's widget
            ConstraintAnchor opposite;
            // Ordinals 1 to 4 follow the library Type order LEFT, TOP, RIGHT, BOTTOM, and each
            // maps to the anchor on the opposite side of the dependent's widget. For example, a
            // left dependent checks its widget's right anchor.
            switch (anchorType.ordinal()) {
                case 0:
                case 5:
                case 6:
                case 7:
                case 8:
                    opposite = null;
                    break;
                case 1:
                    opposite = dependent.owner.rightAnchor;
                    break;
                case 2:
                    opposite = dependent.owner.bottomAnchor;
                    break;
                case 3:
                    opposite = dependent.owner.leftAnchor;
                    break;
                case 4:
                    opposite = dependent.owner.topAnchor;
                    break;
                default:
                    throw new AssertionError(anchorType.name());
            }

            if (opposite.isConnected()) {
                return true;
            }
        }

        return false;
    }

    public final boolean isConnected() {
        return this.target != null;
    }

    public final void reset() {
        ConstraintAnchor target = this.target;
        if (target != null) {
            HashSet targetDependents = target.dependents;
            if (targetDependents != null) {
                targetDependents.remove(this);
                // An emptied set is dropped, so the target reads as having no dependents wherever
                // dependents is checked for null.
                if (this.target.dependents.size() == 0) {
                    this.target.dependents = null;
                }
            }
        }

        // Only the outgoing link is removed from the target. This anchor's own dependents set is
        // discarded without touching the anchors in it.
        this.dependents = null;
        this.target = null;
        this.margin = 0;
        this.marginFallback = Integer.MIN_VALUE;
        this.resolved = false;
        this.resolvedOffset = 0;
    }

    public final void ensureSolverVariable() {
        SolverVariable variable = this.solverVariable;
        if (variable == null) {
            // The first call creates an unrestricted solver variable. Later calls reset the
            // existing one, so the same object is reused across passes.
            this.solverVariable = new SolverVariable(SolverVariable.Type.UNRESTRICTED, null);
        } else {
            variable.reset();
        }

    }

    public final void resolve(int value) {
        this.resolvedOffset = value;
        this.resolved = true;
    }

    public final void connect(final ConstraintAnchor target, final int margin, final int fallback) {
        if (target == null) {
            // A null target acts as a disconnect and also clears the margins and the resolved
            // state.
            this.reset();
        } else {
            this.target = target;
            if (target.dependents == null) {
                // The target's set is created lazily, so a target with no dependents keeps null.
                target.dependents = new HashSet();
            }

            HashSet targetDependents = this.target.dependents;
            if (targetDependents != null) {
                targetDependents.add(this);
            }

            this.margin = margin;
            this.marginFallback = fallback;
        }
    }

    public final int getResolvedOffset() {
        return !this.resolved ? 0 : this.resolvedOffset;
    }

    public final void updateDependents(int orientation, final WidgetRunGroup mLayoutSystem, final ArrayList mConstraintWidgetApplier) {
        HashSet dependents = this.dependents;
        if (dependents != null) {
            for (ConstraintAnchor dependent : (HashSet<ConstraintAnchor>) dependents) {
                // Each dependent's owner widget is handed to LogUtil.resolveWidgetGroup together
                // with the orientation and the caller's collections.
                LogUtil.resolveWidgetGroup(dependent.owner, orientation, mConstraintWidgetApplier, mLayoutSystem);
            }

        }
    }

    @Override()
    public final String toString() {
        // Builds the owner's debugName, a colon and the type name; for example, a widget named box
        // gives box:LEFT.
        StringBuilder builder = (new StringBuilder()).append(this.owner.debugName).append(':');
        Type anchorType = this.type;
        return builder.append(anchorType.toString()).toString();
    }

    public ConstraintAnchor(final ConstraintWidget owner, final Type type) {
        this.owner = owner;
        this.type = type;
        this.margin = 0;
        this.marginFallback = Integer.MIN_VALUE;
    }
}
