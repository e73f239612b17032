package layout;

/**
 * A view that lays out its children with constraints.
 */
public interface ConstraintHost {
}
