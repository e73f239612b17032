package solver;

import androidx.constraintlayout.solver.SolverVariable;

import java.util.ArrayList;

import layout.constraint.ConstraintAnchor;

/**
 * The constraints of a layout as rows of a linear system. Strengths (1 low to 8 fixed) rank the
 * rows; equalities are kept as rows, inequalities with their sign.
 */
public final class LinearSystem {
    /**
     * The three lists run in parallel: index i of strengths and signs belongs to rows.get(i). A
     * sign of 0 means equality, 1 means >= 0 and -1 means <= 0.
     */
    public final ArrayList<ArrayRow> rows = new ArrayList<>();

    public final ArrayList<Integer> strengths = new ArrayList<>();

    public final ArrayList<Integer> signs = new ArrayList<>();

    public static int getAnchorValue(ConstraintAnchor anchor) {
        SolverVariable variable = anchor.solverVariable;
        // The cast truncates toward zero, so positive values round half up: 12.5f + 0.5f = 13 and
        // 12.4f gives 12. An anchor with no variable reads 0.
        return variable == null ? 0 : (int) (variable.computedValue + 0.5f);
    }

    /**
     * Returns null for anything that is not a ConstraintAnchor. Otherwise the variable is made on
     * first use, so repeated calls return the same one.
     */
    public SolverVariable createVariable(Object anchor) {
        if (!(anchor instanceof ConstraintAnchor)) {
            return null;
        }
        ConstraintAnchor constraintAnchor = (ConstraintAnchor) anchor;
        if (constraintAnchor.solverVariable == null) {
            constraintAnchor.ensureSolverVariable();
        }
        return constraintAnchor.solverVariable;
    }

    public ArrayRow createRow() {
        return new ArrayRow();
    }

    public void addConstraint(ArrayRow row) {
        // Strength 8 with sign 0: the row joins the system as a fixed equality.
        add(row, 8, 0);
    }

    /**
     * Appends to all three lists together, which keeps their indexes aligned.
     */
    private void add(ArrayRow row, int strength, int sign) {
        rows.add(row);
        strengths.add(strength);
        signs.add(sign);
    }

    /** a = value. */
    public void addValueEquality(SolverVariable a, int value) {
        ArrayRow row = createRow();
        row.variables.put(a, 1.0f);
        // Negative so that the row reads a - value = 0; value 40 gives a - 40 = 0.
        row.constantValue = -value;
        add(row, 8, 0);
    }

    /** a - b - margin = 0. */
    public void addEquality(SolverVariable a, SolverVariable b, int margin, int strength) {
        add(difference(a, b, margin), strength, 0);
    }

    /** a - b - margin >= 0. */
    public void addGreaterThan(SolverVariable a, SolverVariable b, int margin, int strength) {
        add(difference(a, b, margin), strength, 1);
    }

    /** a - b - margin <= 0. */
    public void addLowerThan(SolverVariable a, SolverVariable b, int margin, int strength) {
        add(difference(a, b, margin), strength, -1);
    }

    /**
     * Places the span from a (after b + marginA) to c (before d - marginC) at bias between them:
     * (1 - bias) * (a - b - marginA) = bias * (d - c - marginC).
     */
    public void addCentering(SolverVariable a, SolverVariable b, int marginA, float bias, SolverVariable c,
            SolverVariable d, int marginC, int strength) {
        ArrayRow row = createRow();
        row.variables.put(a, 1.0f - bias);
        row.variables.put(b, bias - 1.0f);
        row.variables.put(c, bias);
        row.variables.put(d, -bias);
        // Example: bias 0.5, marginA 8, marginC 8 gives constant -4 + 4 = 0 and row 0.5a - 0.5b +
        // 0.5c - 0.5d = 0. Bias 0 reduces to a - b - marginA = 0. If a is the same variable as c,
        // the later put overwrites its coefficient.
        row.constantValue = -(1.0f - bias) * marginA + bias * marginC;
        add(row, strength, 0);
    }

    private ArrayRow difference(SolverVariable a, SolverVariable b, int margin) {
        ArrayRow row = createRow();
        row.variables.put(a, 1.0f);
        row.variables.put(b, -1.0f);
        // Negative so that the row reads a - b - margin. A margin of 16 gives constant -16.
        row.constantValue = -margin;
        return row;
    }
}
