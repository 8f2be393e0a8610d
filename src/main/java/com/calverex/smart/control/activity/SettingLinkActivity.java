/*
 * Takes mainDevId, devId and name from gotoSettingLinkActivity. It fills an EditText with the dp
 * JSON of the link between the main device and the linked one. Save sends the field's text
 * unchanged and closes the page on success; on failure it shows the server's message and stays.
 * The ids and home id live in fields, so the click lambda and both callbacks read the same values.
 */
package com.calverex.smart.control.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.control.R;
import com.calverex.smart.control.presenter.DevLinkPresenter;
import com.calverex.smart.device.multicontrol.DeviceDoubleControlManager;
import com.calverex.smart.device.multicontrol.bean.LinkInfoBean;
import com.calverex.smart.utils.ToastUtil;
import com.calverex.stencil.base.activity.BaseActivity;

/** A link's settings: the linked dps (as JSON) of a main device and a linked one, editable and saved. */
public class SettingLinkActivity extends BaseActivity {
    private final DeviceDoubleControlManager mManager = new DeviceDoubleControlManager();
    private EditText mDpJson;
    private String mMainId, mLinkedId;
    private long mHomeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_activity_setting_link);
        initToolbar();
        setDisplayHomeAsUpEnabled();
        setTitle(getIntent().getStringExtra("name"));
        mMainId = getIntent().getStringExtra("mainDevId");
        mLinkedId = getIntent().getStringExtra("devId");
        // The home id is read once, so query and save target the same home.
        mHomeId = DevLinkPresenter.homeId();
        mDpJson = findViewById(R.id.et_dp_json);
        // The save handler is set before the query starts. A tap before the answer arrives sends
        // whatever the field holds then, even an empty string. The text is not checked as JSON
        // here.
        findViewById(R.id.tv_save).setOnClickListener(v -> mManager.updateDpOfLinkedRelation(mMainId, mLinkedId, mHomeId,
                mDpJson.getText().toString(), new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                        ToastUtil.shortToast(SettingLinkActivity.this, response.errorMsg);
                    }

                    @Override
                    public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                        finish();
                    }
                }));
        // The answer replaces the field's text, including anything typed before it arrived.
        mManager.queryDpOfLinkedRelation(mMainId, mLinkedId, mHomeId, new Business.ResultListener<LinkInfoBean>() {
            @Override
            public void onFailure(BusinessResponse response, LinkInfoBean result, String apiName) {
                ToastUtil.shortToast(SettingLinkActivity.this, response.errorMsg);
            }

            @Override
            public void onSuccess(BusinessResponse response, LinkInfoBean result, String apiName) {
                mDpJson.setText(result.getDpJSON());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is told the page is gone only after the base teardown has run.
        mManager.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "SettingLinkActivity";
    }

    /**
     * The page starts without a result, so the caller is not told whether anything was saved.
     */
    public static void gotoSettingLinkActivity(Activity activity, String mainDevId, String devId, String name) {
        activity.startActivity(new Intent(activity, SettingLinkActivity.class)
                .putExtra("mainDevId", mainDevId).putExtra("devId", devId).putExtra("name", name));
    }
}
