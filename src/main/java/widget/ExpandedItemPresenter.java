package widget;

import menu.ExpandableMenuItem;

/**
 * Presents the menu item whose action view a toolbar currently shows expanded.
 */
public class ExpandedItemPresenter {
    /**
     * Nothing in this class assigns it, so it stays null until set from outside.
     */
    public ExpandableMenuItem expandedItem;
}
