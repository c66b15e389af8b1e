package com.soldanix.wifi104.view.swipemenulistview;

/**
 * Fills the menu of one row with its items; called once for each row view the list makes.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
