package layout.constraint;

/**
 * The side of a widget an anchor stands for.
 */
public enum AnchorType {
    NONE,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    BASELINE,
    CENTER,
    CENTER_X,
    CENTER_Y
}
