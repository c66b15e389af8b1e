package com.soldanix.wifi104.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown, left to right, when a row of a SwipeMenuListView is swiped open.
 */
public class SwipeMenu {

    private List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
