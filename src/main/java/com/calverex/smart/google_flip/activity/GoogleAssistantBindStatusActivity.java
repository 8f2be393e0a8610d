/*
 * Shows the screen after linking to Google Assistant. It reads the dp link, device id, other link
 * and skill name from the launching intent, fills in the texts and the icon, and passes user
 * actions to GoogleFlipAuthPresenter. The toolbar's right-hand text relinks with the dp link, the
 * more-speech text opens other connection styles, and the back button calls onBackPressed. The
 * presenter is built last in onCreate and released in onDestroy.
 */
package com.calverex.smart.google_flip.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.google_flip.presenter.GoogleFlipAuthPresenter;
import com.calverex.smart.google_flip.view.IGoogleFlipAuthView;
import com.calverex.smart.social.auth.manager.api.CustomizePageService;
import com.calverex.smart.social.auth.manager.api.ServiceType;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.uispecs.component.loadingButton.LoadingButton;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.test.service.google_flip.R;

public class GoogleAssistantBindStatusActivity extends BaseActivity implements IGoogleFlipAuthView {

    /**
     * Intent extra keys. The launcher must put String values under these names, because onCreate
     * reads each one with getStringExtra and a missing key leaves the field null.
     */
    private static final String KEY_DP_LINK = "dp_link";
    private static final String KEY_DEV_ID = "devId";
    private static final String KEY_OTHER_LINK = "other_link";

    private static final String KEY_SKILL = "skill";

    private GoogleFlipAuthPresenter mGoogleFlipAuthPresenter;
    private String mDevId ;
    private String mOtherLink;
    private String mSkill;
    private String mDpLink;
    private LoadingButton mBackBtn;
    private TextView mMoreSpeech;
    private TextView mWarnTv;

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_bind_status);
        Intent intent = getIntent();
        mDpLink = intent.getStringExtra(KEY_DP_LINK);
        mDevId = intent.getStringExtra(KEY_DEV_ID);
        mOtherLink = intent.getStringExtra(KEY_OTHER_LINK);
        mSkill = intent.getStringExtra(KEY_SKILL);
        hideTitleBarLine();
        initToolbar();

        // The init steps run in this order because initListener and setNormalGrayBackground use
        // mBackBtn and mMoreSpeech, which only initView assigns. Calling either one earlier would
        // throw NullPointerException.
        initMenu();
        initView();
        initListener();
        // The presenter is created after the listeners are attached. This works because the click
        // handlers read mGoogleFlipAuthPresenter only when clicked, after onCreate has returned.
        initPresenter();
        setNormalGrayBackground();
    }

    private void setNormalGrayBackground() {
        // 设置背景色
        Drawable originalDrawable = ContextCompat.getDrawable(this,R.drawable.google_back_button);
        Drawable tintedDrawable = tintDrawable(originalDrawable,ColorStateList.valueOf(ThingTheme.INSTANCE.greyColor(ThingTheme.INSTANCE.getB6())));
        mBackBtn.setBackground(tintedDrawable);
    }

    private Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        // wrap makes the drawable tintable on all API levels. mutate gives it its own state, so
        // the grey tint does not spread to other users of the same google_back_button resource.
        Drawable wrappedDrawable =  DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrappedDrawable, colorStateList);
        // SRC_IN keeps the drawable's alpha mask and replaces its colors with the tint, so the
        // button keeps its shape and transparent areas stay transparent.
        DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
        return wrappedDrawable;
    }


    private void initPresenter() {
        mGoogleFlipAuthPresenter = new GoogleFlipAuthPresenter(this,this);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setDisplayRightBlackText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGoogleFlipAuthPresenter.linkGoogleAssistantAuthor(mDpLink);
            }
        }).setText(getString(R.string.alexa_relink));
    }

    private void initMenu() {
        setDisplayHomeAsUpEnabled();
    }


    private void initView() {

        mBackBtn = findViewById(R.id.btn_back);
        mMoreSpeech = findViewById(R.id.tv_speech_exm);
        mWarnTv = findViewById(R.id.tv_warn);
        // TextUtils.isEmpty treats a null device id as empty. A screen opened without devId
        // therefore shows the connect-type text only, while any non-empty id selects the wording
        // that also mentions voice.
        if (TextUtils.isEmpty(mDevId)) {
            mMoreSpeech.setText(getString(R.string.more_connect_type));
        } else {
            mMoreSpeech.setText(getString(R.string.more_connect_and_voice));
        }
        String warnStr = String.format(getString(R.string.thing_google_flip_how_to_remove_link_with_auth_manager), mSkill);
        mWarnTv.setText(warnStr);

        // The customization service is optional, and with none registered the layout's own title,
        // tips and icon stay. When it is present, each value is applied only if it is a non-empty
        // string or a non-zero resource id (0 is never a valid id). For example, a blank title
        // leaves tv_bind unchanged while a non-empty tipsDetail still replaces tv_operate_tip.
        CustomizePageService customizePageService = MicroContext.findServiceByInterface(CustomizePageService.class.getName());
        if (customizePageService != null) {
            int icon = customizePageService.didAuthorizationIcon(ServiceType.GOOGLE_HOME);
            String title = customizePageService.didAuthorizationTitle(ServiceType.GOOGLE_HOME);
            String tipsTitle = customizePageService.didAuthorizationTipsTitle(ServiceType.GOOGLE_HOME);
            String tipsDetail = customizePageService.didAuthorizationTipsDetail(ServiceType.GOOGLE_HOME);

            if(title!=null&& !title.isEmpty()) {
                TextView tvTitle = findViewById(R.id.tv_bind);
                tvTitle.setText(title);
            }
            if (tipsTitle != null && !tipsTitle.isEmpty()) {
                TextView tvTipsTitle = findViewById(R.id.tv_google_reminder);
                tvTipsTitle.setText(tipsTitle);
            }
            if (tipsDetail != null && !tipsDetail.isEmpty()) {
                TextView voiceView = findViewById(R.id.tv_operate_tip);
                voiceView.setText(tipsDetail);
            }
            if (icon != 0) {
                ImageView ivIcon = findViewById(R.id.iv_icon_bind);
                ivIcon.setImageResource(icon);
            }
        }

    }

    private void initListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mMoreSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the other link and the device id exactly as read from the intent,
                // including null when the intent lacked them.
                mGoogleFlipAuthPresenter.linkMoreOtherStyle(mOtherLink,mDevId);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGoogleFlipAuthPresenter.onDestroy();
    }

    @Override
    public void getGoogleFlipAuthCodeSuccess(String authCode) {

    }

    @Override
    public void getGoogleFlipAuthCodeError(String errorCode, String errorMessage) {

    }
}
