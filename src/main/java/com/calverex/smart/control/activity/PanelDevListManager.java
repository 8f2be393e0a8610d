/*
 * Owns a ViewPager created in code, which the caller places via getContentView and ties to a
 * PagerTab. The order is: construct, set the room adapter, set the tab, then call
 * notifyRoomDataChanged after each data change. onDestroy detaches both the adapter and the tab.
 */
package com.calverex.smart.control.activity;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calverex.smart.control.R;
import com.calverex.smart.control.adapter.PanelRoomAdapter;
import com.calverex.smart.uispecs.component.tab.PagerTab;

/** The room pages of the multi-control picker and their tab strip. */
public class PanelDevListManager {
    private ViewPager mViewPager;
    private PagerTab mPagerTab;

    public PanelDevListManager(Context context) {
        mViewPager = new ViewPager(context);
        // The id lets the framework save and restore the pager's state, which it does only for
        // views with an id.
        mViewPager.setId(R.id.vp_panel_rooms);
    }

    public void setRoomViewPagerAdapter(PanelRoomAdapter adapter) {
        mViewPager.setAdapter(adapter);
    }

    public View getContentView() {
        return mViewPager;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setPagerTab(PagerTab pagerTab) {
        mPagerTab = pagerTab;
    }

    public void notifyRoomDataChanged() {
        // Before setPagerTab, or after onDestroy, this call does nothing.
        if (mPagerTab != null) mPagerTab.notifyDataSetChanged();
    }

    public void onDestroy() {
        mViewPager.setAdapter(null);
        mPagerTab = null;
    }
}
