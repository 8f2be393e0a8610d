// Stand-in for the vendor UI kit's swipe-menu factory, asked once per row.
package com.calverex.smart.uispecs.component.recyclerView.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
