/*
 * Lets the user browse devices grouped by room on a tabbed pager and pick one, whose details open
 * in PanelSmartDeviceSwitchActivity2. A fragment starts this screen for a result with the source
 * device id, the already selected ids, a schema type and a dp id. onCreate keeps three of these
 * values, passes the whole intent to the presenter and asks it for the device list. updateData
 * fills the room adapter and refreshes the pager. An OK result from the detail screen is passed
 * straight back to the caller, and then this screen finishes.
 */
package com.calverex.smart.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calverex.smart.control.R;
import com.calverex.smart.control.adapter.PanelDeviceListAdapter;
import com.calverex.smart.control.adapter.PanelRoomAdapter;
import com.calverex.smart.control.bean.PanelDeviceBean;
import com.calverex.smart.control.presenter.PanelDeviceChoosePresenter;
import com.calverex.smart.control.view.IPanelDevicesChooseView;
import com.calverex.smart.uispecs.component.ProgressUtils;
import com.calverex.smart.uispecs.component.tab.PagerTab;
import com.calverex.smart.utils.ToastUtil;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.stencil.bean.RoomUIBean;
import com.calverex.stencil.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class DevMultiSmartDevicesActivity extends BaseActivity implements IPanelDevicesChooseView, PanelDeviceListAdapter.OnItemClickListener {
    private static final String TAG = "DevMultiSmartDevicesActivity";
    private PanelDevListManager mPanelDevListManager;

    private PanelRoomAdapter mPanelRoomAdapter;

    private PagerTab mPagerTab;

    private PanelDeviceChoosePresenter mPresenter;

    public final static int ACTIVITY_REQUESTCODE = 1002;

    private String sourceDevId;

    private String schemaType;//主动dp类型

    private String dpId;//主动dp 代码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_activity_dev_multi_smart);
        // These three extras are not used on this screen; onItemClick forwards them to the detail
        // screen.
        schemaType = getIntent().getStringExtra("schemaType"); //判断选择的主动dp数据类型
        dpId = getIntent().getStringExtra("dpId");
        sourceDevId = getIntent().getStringExtra("devId");

        initToolbar();
        initView();
        initData();

    }

    private void initData() {
        mPresenter = new PanelDeviceChoosePresenter(this, this, getIntent());
        // The in-page loading view is hidden by either updateData or getDataFail.
        ProgressUtils.showLoadViewInPage(this);
        mPresenter.getDevList();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setDisplayHomeAsUpEnabled();
    }

    private void initView() {
        mPanelDevListManager = new PanelDevListManager(this);
        mPanelRoomAdapter = new PanelRoomAdapter(this);
        mPanelRoomAdapter.setOnItemClickListener(this);
        // Room pages are backed by mPanelRoomAdapter, and device taps from that adapter come back
        // to onItemClick.
        mPanelDevListManager.setRoomViewPagerAdapter(mPanelRoomAdapter);
        LinearLayout llContainer = findViewById(R.id.ll_panel_content);
        llContainer.addView(mPanelDevListManager.getContentView());

        // The tab is bound to the manager's view pager, stretched to the toolbar's full width,
        // then handed back to the manager.
        mPagerTab = setPagerTabShow(mPanelDevListManager.getViewPager());
        mPagerTab.setHasIndicator(true);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.WRAP_CONTENT);
        mPagerTab.setLayoutParams(params);

        mPanelDevListManager.setPagerTab(mPagerTab);
    }


    @Override
    protected String getPageName() {
        return TAG;
    }

    public static void gotoDevMultiSmartActivity(Fragment fragment, String devId, ArrayList<String> seletedDevIds,
                                                 String schemaType, String dpId) {
        Intent smartIntent = new Intent(fragment.getActivity(), DevMultiSmartDevicesActivity.class);
        smartIntent.putExtra("devId", devId);
        // The selected ids are not read in this class; the presenter receives them inside the
        // intent.
        smartIntent.putExtra("seletedDevIds", seletedDevIds);
        smartIntent.putExtra("schemaType", schemaType);
        smartIntent.putExtra("dpId", dpId);
        // ACTIVITY_REQUESTCODE is the code DevLinkActivity checks before reloading its list.
        ActivityUtils.startActivityForResult(fragment, smartIntent, ACTIVITY_REQUESTCODE, 3);
    }

    @Override
    public void onItemClick(PanelDeviceBean deviceBean) {
        // types 1 and 2 are not single devices
        if (deviceBean.type != 1 && deviceBean.type != 2) {
            // Forwards the tapped device together with the schema type, dp id and source device
            // received from the caller.
            PanelSmartDeviceSwitchActivity2.goPanelSmartSwitchDetailActivity(this, deviceBean.getDevId(), deviceBean.getName(), schemaType, dpId, sourceDevId);
        }
    }

    @Override
    public void getDataFail(String message) {
        ProgressUtils.hideLoadingViewInPage();
        ToastUtil.shortToast(this, message);

    }

    @Override
    public void updateData(List<RoomUIBean> roomList, List<PanelDeviceBean> deviceList) {
        ProgressUtils.hideLoadingViewInPage();
        mPanelRoomAdapter.updateRoomUIData(roomList);
        // The adapter gets both the room list and the device list before one notify, and the
        // manager is notified only after that.
        mPanelRoomAdapter.updateHomeUIBeanData(deviceList);
        mPanelRoomAdapter.notifyDataSetChanged();

        mPanelDevListManager.notifyRoomDataChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a non-null OK result from the detail screen is relayed; that same intent becomes
        // this screen's result, and then the screen finishes.
        if (data != null) {
            if (requestCode == PanelSmartDeviceSwitchActivity2.ACTIVITY_REQUESTCODE) {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finishActivity();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Each helper is released and its reference dropped before the base onDestroy runs.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }

        if (mPanelRoomAdapter != null) {
            mPanelRoomAdapter.onDestroy();
            mPanelRoomAdapter = null;
        }

        if (mPanelDevListManager != null) {
            mPanelDevListManager.onDestroy();
            mPanelDevListManager = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
