package curve;

/**
 * Drag resistance past an edge: a factor in (0, 1] that falls as the drag distance grows, 1 / (1 + d / max).
 */
public final class ResistanceCurve {
    private final int maxDistance;

    public ResistanceCurve(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public float getResistance(float dragDistance) {
        // A non-positive max would divide by zero or flip the sign, so no resistance applies.
        if (maxDistance <= 0) {
            return 1.0f;
        }
        // Sign is ignored: with max 100, drag -50 gives 1 / 1.5, about 0.67.
        return 1.0f / (1.0f + Math.abs(dragDistance) / maxDistance);
    }
}
