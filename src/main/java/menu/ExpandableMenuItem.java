package menu;

/**
 * A menu item whose action view can be collapsed.
 */
public interface ExpandableMenuItem {
    /**
     * True when this call collapsed the action view.
     */
    boolean collapseActionView();
}
