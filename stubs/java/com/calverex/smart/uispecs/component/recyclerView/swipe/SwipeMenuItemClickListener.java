// Stand-in for the vendor UI kit's swipe-menu item click callback.
package com.calverex.smart.uispecs.component.recyclerView.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}
