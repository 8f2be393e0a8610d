/*
 * Shows the pre-link screen for Google Assistant. It takes the dp link, device id and other link
 * from the launching intent, sets the artwork and texts, and hands clicks to
 * GoogleFlipAuthPresenter. The link button starts authorization with the dp link, and the
 * more-connect text opens other connection styles with the other link and device id. The presenter
 * is built at the end of onCreate and released in onDestroy.
 */
package com.calverex.smart.google_flip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.google_flip.presenter.GoogleFlipAuthPresenter;
import com.calverex.smart.google_flip.view.IGoogleFlipAuthView;
import com.calverex.smart.social.auth.manager.api.CustomizePageService;
import com.calverex.smart.social.auth.manager.api.ServiceType;
import com.calverex.smart.theme.util.NightModeUtil;
import com.calverex.smart.uispecs.component.loadingButton.LoadingButton;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.test.service.google_flip.R;

public class GoogleAssistantBindingActivity extends BaseActivity  implements IGoogleFlipAuthView {

    /**
     * These extra names must match the launcher's. A missing extra leaves its field null, and that
     * null is passed unchanged to the presenter.
     */
    private static final String KEY_DP_LINK = "dp_link";
    private static final String KEY_DEV_ID = "devId";
    private static final String KEY_OTHER_LINK = "other_link";

    private LoadingButton mLinkButton;

    private GoogleFlipAuthPresenter mGoogleFlipAuthPresenter;

    private TextView mMoreConnect;

    private String mDpLink;

    private String mDevId;

    private String mOtherLink;

    @Override
    protected String getPageName() {
        return "GoogleAssistantDpLinkActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_bind);
        Intent intent = getIntent();
        mDpLink = intent.getStringExtra(KEY_DP_LINK);
        mDevId = intent.getStringExtra(KEY_DEV_ID);
        mOtherLink = intent.getStringExtra(KEY_OTHER_LINK);
        hideTitleBarLine();
        initToolbar();
        initMenu();
        // initView must come before initListener, since the listeners are attached to mLinkButton
        // and mMoreConnect, which only initView looks up.
        initView();
        initData();
        initListener();
        initPresenter();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        hideTitleBarLine();
    }

    private void initMenu() {
        setDisplayHomeAsUpEnabled();
    }

    private void initPresenter() {
        mGoogleFlipAuthPresenter = new GoogleFlipAuthPresenter(this,this);
    }

    private void initListener() {
        mLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is read when the button is clicked, not when the listener is
                // attached, so creating it after initListener still works.
                mGoogleFlipAuthPresenter.linkGoogleAssistantAuthor(mDpLink);
            }
        });
        mMoreConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGoogleFlipAuthPresenter.linkMoreOtherStyle(mOtherLink,mDevId);
            }
        });
    }

    private void initView() {
        mLinkButton = findViewById(R.id.btn_link);
        mMoreConnect = findViewById(R.id.tv_more_connect);
        // A null or empty device id selects the plain connect-type text. A non-empty one selects
        // the wording that also mentions voice.
        if (TextUtils.isEmpty(mDevId)) {
            mMoreConnect.setText(getString(R.string.more_connect_type));
        } else {
            mMoreConnect.setText(getString(R.string.more_connect_and_voice));
        }

        ImageView mImageView = findViewById(R.id.iv_icon_google);
        // Picks the dark or light Assistant artwork from the system night mode, checked once when
        // the screen is created.
        if (NightModeUtil.INSTANCE.isSystemNightYesMode()) {
            mImageView.setImageResource(R.drawable.google_assistant_dark);
        }else {
            mImageView.setImageResource(R.drawable.google_assistant);
        }

        // When a customization service is registered, its GOOGLE_HOME pre-authorization values
        // override the layout. With none registered, the defaults set above remain.
        CustomizePageService customizePageService = MicroContext.findServiceByInterface(CustomizePageService.class.getName());
        if (customizePageService != null) {
            String readMe = customizePageService.preAuthorizationDetail(ServiceType.GOOGLE_HOME);
            int readMeIcon = customizePageService.preAuthorizationIcon(ServiceType.GOOGLE_HOME);
            int readMePic = customizePageService.preAuthorizationImage(ServiceType.GOOGLE_HOME);
            // A null or empty detail keeps the layout's guidance text.
            if (readMe != null && !readMe.isEmpty()) {
                TextView readMeView = findViewById(R.id.tv_bind_result_guidance);
                readMeView.setText(readMe);
            }
            // This targets the same iv_icon_google view, so a non-zero custom icon replaces the
            // night-mode artwork chosen above in either theme. A value of 0 means no icon was
            // supplied.
            if (readMeIcon != 0) {
                ImageView ivIcon = findViewById(R.id.iv_icon_google);
                ivIcon.setImageResource(readMeIcon);
            }

            if (readMePic != 0) {
                ImageView ivPic = findViewById(R.id.iv_info);
                ivPic.setImageResource(readMePic);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created at the end of onCreate.
        mGoogleFlipAuthPresenter.onDestroy();
    }

    private void initData() {

    }

    @Override
    public void getGoogleFlipAuthCodeSuccess(String authCode) {

    }

    @Override
    public void getGoogleFlipAuthCodeError(String errorCode, String errorMessage) {

    }
}
