/*
 * Reads the extras put by goPanelSmartSwitchDetailActivity and queries the multi-control group
 * bound to the source dp, keeping it in mDetail. The confirm button builds a JSON expression from
 * mDetail and the extras and sends it with updateMultiControlGroup. On success the page returns
 * devId and the saved group's id, then closes. mDetail is the only state shared between the query
 * callback and the click; the business object is released in onDestroy.
 */
package com.calverex.smart.control.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.control.R;
import com.calverex.smart.control.presenter.DevLinkPresenter;
import com.calverex.smart.device.multicontrol.DeviceMultiControlBusiness;
import com.calverex.smart.device.multicontrol.bean.GroupMultiExprBean;
import com.calverex.smart.device.multicontrol.bean.MenuSwitchDetailBean;
import com.calverex.smart.utils.ToastUtil;
import com.calverex.stencil.base.activity.BaseActivity;

/**
 * A target device's switch detail: the multi-control group its source dp is bound to; confirm saves
 * the group with the target device and returns RESULT_OK with the saved group.
 */
public class PanelSmartDeviceSwitchActivity2 extends BaseActivity {
    /**
     * This request code goes to startActivityForResult, so the caller matches on it when the
     * result comes back.
     */
    public static final int ACTIVITY_REQUESTCODE = 1003;
    private final DeviceMultiControlBusiness mBusiness = new DeviceMultiControlBusiness();
    private MenuSwitchDetailBean mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_activity_switch_detail);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        Intent intent = getIntent();
        String devId = intent.getStringExtra("devId");
        setTitle(intent.getStringExtra("name"));
        // homeId is read once and used for both the query and the update.
        long homeId = DevLinkPresenter.homeId();
        TextView group = findViewById(R.id.tv_group_name);
        mBusiness.getBoundMultiControlGroupInfo(devId, intent.getStringExtra("sourceDevId"), intent.getStringExtra("dpId"),
                intent.getStringExtra("schemaType"), homeId, new Business.ResultListener<MenuSwitchDetailBean>() {
                    @Override
                    public void onFailure(BusinessResponse response, MenuSwitchDetailBean result, String apiName) {
                        // On failure mDetail stays null, so the confirm button keeps doing
                        // nothing.
                        ToastUtil.shortToast(PanelSmartDeviceSwitchActivity2.this, response.errorMsg);
                    }

                    @Override
                    public void onSuccess(BusinessResponse response, MenuSwitchDetailBean result, String apiName) {
                        mDetail = result;
                        // mDetail is set before the name is shown; from then on confirm can send.
                        group.setText(result.getGroupName());
                    }
                });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // A tap before the query answers, or after it failed, is ignored.
            if (mDetail == null) return;
            // The true argument keeps fastjson's keys in insertion order: id, groupName, devId,
            // dpId, sourceDevId. schemaType, although used in the query, is not sent.
            JSONObject expr = new JSONObject(true).fluentPut("id", mDetail.getId()).fluentPut("groupName", mDetail.getGroupName())
                    .fluentPut("devId", devId).fluentPut("dpId", intent.getStringExtra("dpId")).fluentPut("sourceDevId", intent.getStringExtra("sourceDevId"));
            mBusiness.updateMultiControlGroup(expr.toJSONString(), homeId, new Business.ResultListener<GroupMultiExprBean>() {
                @Override
                public void onFailure(BusinessResponse response, GroupMultiExprBean result, String apiName) {
                    ToastUtil.shortToast(PanelSmartDeviceSwitchActivity2.this, response.errorMsg);
                }

                @Override
                public void onSuccess(BusinessResponse response, GroupMultiExprBean result, String apiName) {
                    // groupId comes from the group the server returned after the update, not from
                    // mDetail.
                    setResult(RESULT_OK, new Intent().putExtra("devId", devId).putExtra("groupId", result.getId()));
                    finish();
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBusiness is told the page is gone only after the base teardown has run.
        mBusiness.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "PanelSmartDeviceSwitchActivity2";
    }

    /**
     * The caller receives the outcome in onActivityResult under ACTIVITY_REQUESTCODE with
     * RESULT_OK. A back press gives the default cancelled result.
     */
    public static void goPanelSmartSwitchDetailActivity(Activity activity, String devId, String name, String schemaType, String dpId, String sourceDevId) {
        activity.startActivityForResult(new Intent(activity, PanelSmartDeviceSwitchActivity2.class).putExtra("devId", devId).putExtra("name", name)
                .putExtra("schemaType", schemaType).putExtra("dpId", dpId).putExtra("sourceDevId", sourceDevId), ACTIVITY_REQUESTCODE);
    }
}
