package layout.constraint;

/**
 * The root widget that holds the chains found among its children, per orientation.
 */
public class ConstraintWidgetContainer extends ConstraintWidget {
    public int horizontalChainCount;

    /**
     * horizontalChainCount and verticalChainCount say how many leading slots are filled; each
     * array starts with four.
     */
    public ChainRun[] horizontalChains = new ChainRun[4];

    public int verticalChainCount;

    public ChainRun[] verticalChains = new ChainRun[4];

    public ConstraintWidgetContainer() {
    }
}
