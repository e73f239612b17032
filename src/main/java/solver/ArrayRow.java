package solver;

import androidx.constraintlayout.solver.SolverVariable;

import java.util.LinkedHashMap;

/**
 * One row of the linear system: the sum of coefficient * variable plus constantValue equals 0.
 */
public final class ArrayRow {
    /**
     * The term with no variable, so a row with no variables reads constantValue = 0.
     */
    public float constantValue;

    public final Variables variables = new Variables();

    public static final class Variables {
        /**
         * Keeps terms in insertion order. Putting the same variable again replaces its coefficient
         * instead of adding to it.
         */
        public final LinkedHashMap<SolverVariable, Float> values = new LinkedHashMap<>();

        public void put(SolverVariable variable, float value) {
            values.put(variable, value);
        }
    }
}
