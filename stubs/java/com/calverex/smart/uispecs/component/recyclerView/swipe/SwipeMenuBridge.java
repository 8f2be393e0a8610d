// Stand-in for the vendor UI kit's handle on a clicked swipe-menu item.
package com.calverex.smart.uispecs.component.recyclerView.swipe;

public class SwipeMenuBridge {
    private final int adapterPosition;
    private final Runnable close;

    SwipeMenuBridge(int adapterPosition, Runnable close) {
        this.adapterPosition = adapterPosition;
        this.close = close;
    }

    /** The row's position in the caller's adapter (headers not counted). */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void closeMenu() {
        close.run();
    }
}
