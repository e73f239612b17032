package layout.constraint;

import java.util.ArrayList;

/**
 * One chain of widgets in one orientation (chainIndex 0 horizontal, 1 vertical), with what the
 * first walk over it finds: first and last visible widgets, weighted widgets and their weights.
 */
public final class ChainRun {
    public final ConstraintWidget widget;

    public final int chainIndex;

    public final boolean isCentered;

    public boolean visited;

    public int visitCount;

    public int chainSize;

    public ConstraintWidget first;

    public ConstraintWidget last;

    public ConstraintWidget firstVisible;

    public ConstraintWidget lastVisible;

    public ConstraintWidget lastChained;

    public ConstraintWidget tail;

    public float totalWeight;

    public boolean positiveWeight;

    public boolean negativeWeight;

    public boolean isWeightedSet;

    public ArrayList<ConstraintWidget> weightedWidgets;

    /**
     * Only the widget, orientation and centering are set here; every other field starts empty or
     * zero.
     */
    public ChainRun(ConstraintWidget widget, int chainIndex, boolean isCentered) {
        this.widget = widget;
        this.chainIndex = chainIndex;
        this.isCentered = isCentered;
    }
}
