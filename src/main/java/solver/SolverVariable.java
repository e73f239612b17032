package solver;

/**
 * A variable of the linear system: an anchor position (type 1, unrestricted) or a helper
 * variable; computedValue holds its value once solved.
 */
public final class SolverVariable {
    public final int type;

    public int id = -1;

    public float computedValue;

    public SolverVariable(int type) {
        this.type = type;
    }

    public void reset() {
        id = -1;
        computedValue = 0.0f;
    }
}
