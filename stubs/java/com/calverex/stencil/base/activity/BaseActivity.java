// Stand-in for the vendor UI kit's base activity: a toolbar with a bottom line above each page.
package com.calverex.stencil.base.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valnolio.smart.R;

public abstract class BaseActivity extends AppCompatActivity {
    protected Toolbar mToolBar;
    private View mTitleLine;

    protected abstract String getPageName();

    public boolean needLogin() {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolBar = new Toolbar(this);
        mToolBar.setId(R.id.toolbar_top_view);
        root.addView(mToolBar);
        mTitleLine = new View(this);
        mTitleLine.setBackgroundColor(Color.LTGRAY);
        root.addView(mTitleLine, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);
    }

    protected void initToolbar() {
        mToolBar.setTitle(getTitle());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mToolBar != null) mToolBar.setTitle(title);
    }

    public void hideTitleBarLine() {
        if (mTitleLine != null) mTitleLine.setVisibility(View.GONE);
    }

    public void setDisplayHomeAsUpEnabled() {
        setDisplayHomeAsUpEnabled(v -> onBackPressed());
    }

    public void setDisplayHomeAsUpEnabled(View.OnClickListener listener) {
        mToolBar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        mToolBar.setNavigationOnClickListener(listener);
    }

    public void setMenu(int menuRes, Toolbar.OnMenuItemClickListener listener) {
        mToolBar.inflateMenu(menuRes);
        mToolBar.setOnMenuItemClickListener(listener);
    }

    /** A black text at the right end of the toolbar; the caller sets its text. */
    public TextView setDisplayRightBlackText(View.OnClickListener listener) {
        TextView text = new TextView(this);
        text.setId(R.id.toolbar_right_text);
        text.setTextColor(Color.BLACK);
        text.setOnClickListener(listener);
        mToolBar.addView(text, new Toolbar.LayoutParams(Gravity.END));
        return text;
    }

    /** A tab strip for the pager, shown in the toolbar. */
    public com.calverex.smart.uispecs.component.tab.PagerTab setPagerTabShow(androidx.viewpager.widget.ViewPager pager) {
        com.calverex.smart.uispecs.component.tab.PagerTab tab = new com.calverex.smart.uispecs.component.tab.PagerTab(this);
        mToolBar.addView(tab);
        tab.setViewPager(pager);
        return tab;
    }

    public void finishActivity() {
        finish();
    }
}
