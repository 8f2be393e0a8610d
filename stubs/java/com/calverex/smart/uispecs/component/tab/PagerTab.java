// Stand-in for the vendor UI kit's pager tab strip: one title per page of a ViewPager, the current one marked.
package com.calverex.smart.uispecs.component.tab;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valnolio.smart.R;

public class PagerTab extends LinearLayout {
    private ViewPager pager;
    private boolean indicator;

    public PagerTab(Context context) {
        super(context);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark();
            }
        });
        notifyDataSetChanged();
    }

    public void setHasIndicator(boolean hasIndicator) {
        indicator = hasIndicator;
        mark();
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setId(R.id.pager_tab_title);
            tab.setText(adapter.getPageTitle(i));
            tab.setPadding(24, 8, 24, 8);
            final int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            addView(tab);
        }
        mark();
    }

    private void mark() {
        for (int i = 0; pager != null && i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == pager.getCurrentItem());
            tab.setTextColor(i == pager.getCurrentItem() && indicator ? Color.BLUE : Color.DKGRAY);
        }
    }
}
