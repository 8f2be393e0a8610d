/*
 * Shows a list of multi-control groups and devices for one device, with a save action that only
 * becomes active after a change. The device id comes from the "devId" extra, and without it no
 * presenter or adapter is built. The presenter is created with this activity as its view. It loads
 * data into showData, receives every click and row check, and handles back presses through quit.
 * updateTextState enables or disables save and reports the new state back to the presenter.
 */
package com.calverex.smart.control.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.control.R;
import com.calverex.smart.control.adapter.DevSyncControlAdapter;
import com.calverex.smart.control.presenter.DevSyncControlPresenter;
import com.calverex.smart.control.view.IDevSyncControl;
import com.calverex.smart.device.multicontrol.bean.DeviceSyncControlBean;
import com.calverex.smart.uispecs.component.ProgressUtils;
import com.calverex.smart.uispecs.component.util.ViewUtil;
import com.calverex.stencil.base.activity.BaseActivity;

public class DevSyncControlActivity extends BaseActivity implements IDevSyncControl.IDevSyncControlView,
        View.OnClickListener, DevSyncControlAdapter.onItemCheckListener {

        private final String TAG = "DevSyncControlActivity";
        private TextView mClearChooseTv;
        private TextView mCancelTv;
        private TextView mSaveTv;
        private LinearLayout mDeviceListLl;
        private LinearLayout mEmptyListLl;
        private RecyclerView mDeviceRv;
        private DevSyncControlAdapter mDevSyncControlAdapter;
        private DevSyncControlPresenter devSyncControlPresenter;
        private DeviceSyncControlBean mDevSyncControlBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_activity_dev_sync_control);
        initToolbar();
        initView();
        initData();
    }

    private void initData(){
        String deviceId = getIntent().getStringExtra("devId");
        // With no device id the screen runs without a presenter or adapter, and onBackPressed and
        // onDestroy check for this case.
        if (deviceId == null) {
            return;
        }
        devSyncControlPresenter = new DevSyncControlPresenter(this, this, deviceId);
        devSyncControlPresenter.initData(deviceId);

        // The adapter receives its real content later, through updateData in showData.
        mDevSyncControlAdapter = new DevSyncControlAdapter(this, mDevSyncControlBean);
        mDevSyncControlAdapter.setOnItemCheckListener(this);
        // The layout manager is overridden so that rows default to full width and wrap their
        // height.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }

        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mDeviceRv.setLayoutManager(linearLayoutManager);
        DevSyncControlAdapter.DevSyncControlItemDecoration dividerItemDecoration = new DevSyncControlAdapter.DevSyncControlItemDecoration();
        mDeviceRv.addItemDecoration(dividerItemDecoration);
        mDeviceRv.setAdapter(mDevSyncControlAdapter);
        ProgressUtils.showLoadViewInPage(this);
    }

    private void initView(){
        mDeviceRv = findViewById(R.id.rv_ry_devices);
        mDeviceListLl = findViewById(R.id.ll_device_list);
        mEmptyListLl = findViewById(R.id.ll_empty_list);
        mClearChooseTv = findViewById(R.id.tv_clear_choose);
        mClearChooseTv.setOnClickListener(this);
        mCancelTv = findViewById(R.id.tv_cancel);
        mSaveTv = findViewById(R.id.tv_menu_title);
        // Save starts dimmed to 0.2 alpha with no click listener, and updateTextState switches it.
        mSaveTv.setTextColor(getResources().getColor(R.color.primary_button_bg_color));
        mSaveTv.setAlpha(0.2f);
        mCancelTv.setOnClickListener(this);
        hideTitleBarLine();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public void showData(DeviceSyncControlBean deviceSyncControlBean) {
        ProgressUtils.hideLoadingViewInPage();
        // When both groups and devices are empty, the empty layout replaces the list and the
        // adapter is left untouched.
        if (deviceSyncControlBean.getMcGroups().size() == 0 && deviceSyncControlBean.getDeviceList().size() == 0) {
            mEmptyListLl.setVisibility(View.VISIBLE);
            mDeviceListLl.setVisibility(View.GONE);
            return;
        }
        mDevSyncControlAdapter.updateData(deviceSyncControlBean);
    }

    @Override
    public void updateTextState(boolean isChange) {
        if (isChange) {
            mSaveTv.setAlpha(1f);
            // Enabling routes save clicks to onClick through preventRepeatedClick; disabling
            // removes the listener so a dimmed save does nothing.
            ViewUtil.preventRepeatedClick(mSaveTv, this);
        } else {
            mSaveTv.setAlpha(0.2f);
            mSaveTv.setOnClickListener(null);
        }
        // The presenter is told of the new state in both cases.
        devSyncControlPresenter.updateChangeState(isChange);
    }

    @Override
    public void onClick(View view) {
        // All clicks, including clear, cancel and save, are left to the presenter to tell apart by
        // view.
        devSyncControlPresenter.onClick(view);
    }

    @Override
    public void onItemChecked(int position) {
        devSyncControlPresenter.onItemCheck(position);
    }

    @Override
    public void finishOut() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // no presenter when the intent carried no device id
        if (devSyncControlPresenter == null) {
            super.onBackPressed();
            return;
        }
        // Back is handed to the presenter's quit instead of closing the screen directly.
        devSyncControlPresenter.quit();
    }

    @Override
    protected void onDestroy() {
        if (devSyncControlPresenter != null) {
            devSyncControlPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
