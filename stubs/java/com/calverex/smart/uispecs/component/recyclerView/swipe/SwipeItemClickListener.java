// Stand-in for the vendor UI kit's swipe-list row click callback (position without headers).
package com.calverex.smart.uispecs.component.recyclerView.swipe;

import android.view.View;

public interface SwipeItemClickListener {
    void onItemClick(View itemView, int position);
}
