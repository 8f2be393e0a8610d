/*
 * Shows a checkable list of devices that can be linked to a main device and lets the user save the
 * selection. The caller starts it for a result with the main device id under "main_dev_id".
 * onCreate reads that id in initToolbar, builds the list and a loading dialog in initView, then
 * creates the presenter, passing itself as the IDevLinkView, and asks it for data. updateData then
 * fills the list and, only when it is non-empty, adds a save menu whose clicks hand the checked
 * items to the presenter.
 */
package com.calverex.smart.control.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.control.R;
import com.calverex.smart.control.adapter.DevLinkListAdapter;
import com.calverex.smart.control.presenter.ChooseLinkPresenter;
import com.calverex.smart.control.view.IDevLinkView;
import com.calverex.smart.device.multicontrol.bean.DevLinkBean;
import com.calverex.smart.utils.ProgressUtil;
import com.calverex.smart.utils.WidgetUtils;
import com.calverex.stencil.base.activity.BaseActivity;

import java.util.List;

public class ChooseLinkActivity extends BaseActivity implements IDevLinkView {

    private static final String TAG = "ChooseLinkActivity";

    private DevLinkListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ChooseLinkPresenter mPresenter;
    private String mMainId;
    private View mNoneDataTip;

    public final static int CHOOSE_LINK_ACTIVITY = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_activity_choose_link);
        // initToolbar must run before initPresenter because it sets mMainId, which getData
        // receives.
        initToolbar();
        initView();
        initPresenter();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        mMainId = getIntent().getStringExtra("main_dev_id");
        setDisplayHomeAsUpEnabled();
        setTitle(getString(R.string.choose_link));
    }

    private void initView() {
        findViewById(R.id.space_line).setVisibility(View.VISIBLE);
        mRecyclerView = findViewById(R.id.rv_dev_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The adapter is built in MODE_CHECK, and its checked rows are read back with
        // getCheckedData when the user saves.
        mAdapter = new DevLinkListAdapter(this, DevLinkListAdapter.MODE_CHECK);
        mRecyclerView.setAdapter(mAdapter);
        mNoneDataTip = findViewById(R.id.list_background_tip);
        WidgetUtils.checkNoneContentLayout(this, mNoneDataTip, R.attr.icon_none_content, getString(R.string.link_device_empty));
        // The loading dialog shown here stays up until updateData hides it.
        ProgressUtil.showLoading(this, getString(R.string.data_updating));
    }

    private void initPresenter() {
        mPresenter = new ChooseLinkPresenter(this, this);
        mPresenter.getData(mMainId);
    }

    @Override
    public void updateData(List<DevLinkBean> data) {
        ProgressUtil.hideLoading();
        // The save menu is only added when there is at least one row, so an empty result leaves
        // nothing to save and shows the empty tip instead.
        if (data.size() > 0) {
            mAdapter.setData(data);
            mNoneDataTip.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            setMenu(R.menu.toolbar_top_save_done, new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The presenter's return value is passed back as the handled flag for the menu
                    // click.
                    return mPresenter.save(item.getItemId(), mMainId, mAdapter.getCheckedData());
                }
            });

            MenuItem menuItem = mToolBar.getMenu().findItem(R.id.action_done);
            SpannableString s = new SpannableString(menuItem.getTitle());
            // Recolors the whole title, from 0 to its length, with the theme color.
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.thing_theme_color_m1)), 0, s.length(), 0);
            menuItem.setTitle(s);
        } else {
            mNoneDataTip.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateHead(String devId) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    public static void gotoChooseLinkActivity(Activity activity, String devId) {
        Intent intent = new Intent(activity, ChooseLinkActivity.class);
        intent.putExtra("main_dev_id", devId);
        // DevLinkActivity matches CHOOSE_LINK_ACTIVITY in onActivityResult to decide whether to
        // reload.
        activity.startActivityForResult(intent, CHOOSE_LINK_ACTIVITY);
    }
}
