/*
 * Runs the screen for linking the user's account to a voice-assistant skill. onCreate reads the
 * intent extras and uses the "type" extra to pick a screen: the link prompt, a binding attempt
 * that ends in an error page, or the linked-success page. Each screen is a layout swapped into one
 * container. Bind, retry and relink actions ask the presenter for link URLs. getAmazonUrlSuccess
 * then opens the assistant app directly, or falls back to a routed web page. The static
 * Constants.IS_FROM_RETRY flag is shared with other code and records whether the last request came
 * from the retry button.
 */
package com.calverex.social.amazon.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.social.auth.manager.api.CustomizePageService;
import com.calverex.smart.social.auth.manager.api.ServiceType;
import com.calverex.smart.statapi.StatService;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.theme.util.NightModeUtil;
import com.calverex.smart.uispecs.component.ProgressUtils;
import com.calverex.smart.uispecs.component.loadingButton.LoadingButton;
import com.calverex.social.amazon.AlexaAppUtil;
import com.calverex.social.amazon.AmazonManager;
import com.calverex.social.amazon.bean.AmazonUrlBean;
import com.calverex.social.amazon.constant.Constants;
import com.calverex.social.amazon.model.AlexaUrlCache;
import com.calverex.social.amazon.model.RejectWebLinkAlexaModel;
import com.calverex.social.amazon.presenter.AmazonBindPresenter;
import com.calverex.social.amazon.view.IAlexaBindView;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.stencil.utils.ActivityUtils;
import com.calverex.stencil.utils.PreferencesGlobalUtil;
import com.calverex.test.service.amazon_login.R;

public class AmazonBindProcessActivity extends BaseActivity implements IAlexaBindView, View.OnClickListener  {

    public static final String TAG = "AmazonBindProcessActivity";
    private FrameLayout mContainer;
    private AmazonBindPresenter presenter;
    private String mDevId;
    /**
     * Every value except title is replaced in initData by an intent extra, which is null when the
     * extra is absent. title is used only as the error page's toolbar title.
     */
    private String mErrorCode, mErrorDesc, code = "", skill = "", title = "Alexa";
    /**
     * initData overwrites this default, so a missing "type" extra leaves it null; then no branch
     * in onCreate draws a screen and bind or retry clicks only set the retry flag.
     */
    private String type = "goto_link";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i(TAG, "onCreate");
        setContentView(R.layout.amazon_login_activity_amazon_bind);
        // Order matters: the toolbar must exist before initMenu installs the menu, and initData
        // must fill type and code before the branch below. The presenter must be built before
        // binding requests or menu clicks can reach it.
        initCommonViews();
        initMenu();
        initData();
        initPresenter();
        // Registration lets onEvent receive RejectWebLinkAlexaModel; onDestroy removes it so the
        // bus does not keep delivering to a destroyed activity.
        ThingSmartSdk.getEventBus().register(this);
        if ("goto_link".equals(type)) {
            initBindView();
        } else if ("bind_result".equals(type)) {
            // With no error code, the authorization code is sent to the presenter while the
            // loading view shows. With an error code, binding() still shows the loading view
            // first, and showBindErrorView hides it again.
            if (TextUtils.isEmpty(mErrorCode)) {
                binding();
                presenter.bindAlexaAccount(code);
            } else {
                binding();
                showError(mErrorCode, mErrorDesc);
                showBindErrorView();
            }
        } else if ("bind_status_true".equals(type)) {
            // The skill name extra is formatted into the success page's hint on how to remove the
            // link.
            showBindSuccessView(skill);
        }
    }

    private void initCommonViews() {
        initToolbar();
        // The toolbar's up arrow leaves through the same back() path as the back buttons and the
        // system back key.
        setDisplayHomeAsUpEnabled(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Every screen method clears this container and inflates its own layout into it.
        mContainer = findViewById(R.id.amazon_login_fl_container);
    }

    private void initMenu() {
        setMenu(R.menu.alexa_menu, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Relinking is never a retry, so the flag is cleared before a fresh URL is
                // requested. The listener returns true for every item, so all menu clicks count as
                // handled.
                if (item.getItemId() == R.id.relink) {
                    Constants.IS_FROM_RETRY = false;
                    presenter.obtainAmazonUrl();
                }
                return true;
            }
        });
    }

    private void initData() {
        type  = getIntent().getStringExtra("type");
        mErrorCode = getIntent().getStringExtra("error");
        mErrorDesc = getIntent().getStringExtra("error_desc");
        code = getIntent().getStringExtra("code");
        skill = getIntent().getStringExtra("skill");
        // A non-empty device id changes the "more" link text and adds a deviceid query parameter
        // to the help page URL in onClick.
        mDevId = getIntent().getStringExtra("devId");
    }

    private void initPresenter() {
        // The activity is passed both as context and as the IAlexaBindView that receives the
        // presenter's results.
        presenter = new AmazonBindPresenter(this, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.i(TAG, "onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i(TAG, "onResume");
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    protected String getPageName() {
        return AmazonBindProcessActivity.class.getSimpleName();
    }

    @Override
    public void initBindView() {
        L.i(TAG, "initBindView");
        // The relink item is hidden on the first-time link prompt.
        mToolBar.getMenu().findItem(R.id.relink).setVisible(false);
        setTitle("");
        if (mContainer != null ) {
            // Clearing first keeps layouts from stacking, because each inflate attaches to the
            // container.
            mContainer.removeAllViews();
        }
        // With attachToRoot set to true, inflate returns the container itself, so the lookups
        // below search the newly added layout.
        View contentView = LayoutInflater.from(this).inflate(R.layout.amazon_login_layout_alexa_bind, mContainer, true);
        TextView descText = contentView.findViewById(R.id.tv_bind_result_guidance);
        descText.setText(getString(R.string.alexa_link_alexa_info));
        descText.setTextColor(getResources().getColor(R.color.thing_theme_color_b6_n2));
        // If no customization service is registered, the default text and images from the layout
        // and resources stay.
        final CustomizePageService customizePageService = MicroContext.findServiceByInterface(CustomizePageService.class.getName());
        if (customizePageService != null) {
            String detail = customizePageService.preAuthorizationDetail(ServiceType.AMAZON_ALEXA);
            int iconResId = customizePageService.preAuthorizationIcon(ServiceType.AMAZON_ALEXA);
            int imageResId = customizePageService.preAuthorizationImage(ServiceType.AMAZON_ALEXA);
            // Only a non-empty detail string or a non-zero resource id replaces a default; an
            // empty string or 0 keeps it.
            if (detail != null && !detail.isEmpty()) {
                descText.setText(detail);
            }
            if (iconResId != 0) {
                ((ImageView) contentView.findViewById(R.id.iv_icon_alexa)).setImageResource(iconResId);
            }
            if (imageResId != 0) {
                ((ImageView) contentView.findViewById(R.id.iv_info)).setImageResource(imageResId);
            }
        }
        LoadingButton bindButton = contentView.findViewById(R.id.btn_positive_bind);
        bindButton.setText(getString(R.string.alexa_login));
        bindButton.setOnClickListener(this);
        TextView moreBind = contentView.findViewById(R.id.tv_bind_tip_more);
        if (!TextUtils.isEmpty(mDevId)) {
            moreBind.setText(getString(R.string.more_connect_and_voice));
        } else {
            moreBind.setText(getString(R.string.more_connect_type));
        }
        moreBind.setTextColor(getResources().getColor(R.color.thing_theme_color_m4));
        moreBind.setOnClickListener(this);
        // Chooses the dark or light logo from the system night-mode setting.
        ImageView ivLogo = contentView.findViewById(R.id.iv_icon_alexa);
        if (NightModeUtil.INSTANCE.isSystemNightYesMode()) {
            ivLogo.setImageResource(R.drawable.social_alexa_icon_dark);
        } else {
            ivLogo.setImageResource(R.drawable.social_alexa_icon);
        }
    }

    @Override
    public void showBindSuccessView(String skillName) {
        L.i(TAG, "showBindSuccessView");
        ProgressUtils.hideLoadingViewInPage();
        // Relink appears only when the page opened on an existing link ("bind_status_true"); after
        // a binding made on this page it stays hidden.
        if ("bind_status_true".equals(type)) {
            MenuItem item =  mToolBar.getMenu().findItem(R.id.relink);
            if (item != null) {
                item.setVisible(true);
            }
        } else {
            MenuItem item =  mToolBar.getMenu().findItem(R.id.relink);
            if (item != null) {
                item.setVisible(false);
            }
        }
        setTitle("");
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.amazon_login_layout_bind_suc, mContainer, true);
        TextView tvSucDes = contentView.findViewById(R.id.tv_operate_voice_tip);
        // The default tip text is set first so the service below can override it with non-empty
        // content.
        tvSucDes.setText(getResources().getString(R.string.alexa_success_tip_content));
        tvSucDes.setTextColor(getResources().getColor(R.color.thing_theme_color_b6_n3));
        final CustomizePageService customizePageService = MicroContext.findServiceByInterface(CustomizePageService.class.getName());
        if (customizePageService != null) {
            int sucIcon = customizePageService.didAuthorizationIcon(ServiceType.AMAZON_ALEXA);
            String sucTitle = customizePageService.didAuthorizationTitle(ServiceType.AMAZON_ALEXA);
            String otherTips = customizePageService.didAuthorizationTipsTitle(ServiceType.AMAZON_ALEXA);
            String sucContent = customizePageService.didAuthorizationTipsDetail(ServiceType.AMAZON_ALEXA);
            if (sucTitle != null && !sucTitle.isEmpty()) {
                ((TextView) contentView.findViewById(R.id.tv_info_success_title)).setText(sucTitle);
            }
            if (otherTips != null && !otherTips.isEmpty()) {
                ((TextView) contentView.findViewById(R.id.tv_info)).setText(otherTips);
            }
            if (sucContent != null && !sucContent.isEmpty()) {
                tvSucDes.setText(sucContent);
            }
            // A zero icon id keeps the layout's default image.
            if (sucIcon != 0) {
                ((ImageView) contentView.findViewById(R.id.iv_info)).setImageResource(sucIcon);
            }
        }
        TextView moreLink = contentView.findViewById(R.id.tv_more_link);
        moreLink.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mDevId)) {
            moreLink.setText(getString(R.string.more_connect_and_voice));
        } else {
            moreLink.setText(getString(R.string.more_connect_type));
        }
        moreLink.setOnClickListener(this);
        LoadingButton backButton = contentView.findViewById(R.id.btn_negative_back);
        backButton.setText(getString(R.string.action_back));
        backButton.setOnClickListener(this);
        // The back button background follows the system night-mode setting, like the logo on the
        // prompt screen.
        backButton.setNormalDrawable(ContextCompat.getDrawable(this,
                NightModeUtil.INSTANCE.isSystemNightYesMode() ? R.drawable.alexa_back_button_dark : R.drawable.alexa_back_button));
        TextView disableTips = contentView.findViewById(R.id.tv_disable_skill_tip);
        disableTips.setTextColor(getResources().getColor(R.color.thing_theme_color_b6_n4));
        // The skill name is inserted into the localized removal hint with String.format.
        disableTips.setText(String.format(getString(R.string.thing_alexa_how_to_remove_link_with_auth_manager), skillName));
    }


    @Override
    public void showBindErrorView() {
        L.i(TAG, "showBindErrorView");
        // Hides the loading view that binding() showed before the presenter reported failure.
        ProgressUtils.hideLoadingViewInPage();
        MenuItem item =  mToolBar.getMenu().findItem(R.id.relink);
        if (item != null) {
            item.setVisible(false);
        }
        // The error page is the only screen that sets a non-empty title, taken from the title
        // field.
        setTitle(title);
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.amazon_login_layout_bind_fail, mContainer, true);
        TextView tvFailInfo = contentView.findViewById(R.id.tv_bind_fail_info);
        tvFailInfo.setText(R.string.alexa_link_fail);
        tvFailInfo.setTextColor(getResources().getColor(R.color.thing_theme_color_b6_n2));
        LoadingButton retryButton = contentView.findViewById(R.id.btn_positive_retry);
        retryButton.setText(getString(R.string.retry));
        retryButton.setOnClickListener(this);
        LoadingButton backButton = contentView.findViewById(R.id.btn_negative_goback);
        backButton.setText(getString(R.string.action_back));
        backButton.setOnClickListener(this);
        // The back button drawable is tinted with the theme's B6 grey instead of being chosen by
        // night mode.
        backButton.setNormalDrawable(tintDrawable(
                ContextCompat.getDrawable(this, R.drawable.alexa_back_button),
                ColorStateList.valueOf(ThingTheme.INSTANCE.greyColor(ThingTheme.INSTANCE.getB6()))));
        TextView mProblemFeedback = contentView.findViewById(R.id.tv_problem_deal_tip);
        if (!TextUtils.isEmpty(mDevId)) {
            mProblemFeedback.setText(getString(R.string.more_connect_and_voice));
        } else {
            mProblemFeedback.setText(getString(R.string.more_connect_type));
        }

        mProblemFeedback.setTextColor(getResources().getColor(R.color.thing_theme_color_m4));
        mProblemFeedback.setOnClickListener(this);
    }

    private Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // mutate() gives the wrapped drawable its own state, so the tint does not spread to other
        // users of the same resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrappedDrawable, colors);
        // SRC_IN keeps the drawable's alpha shape but fills it with the tint colour.
        DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);
        return wrappedDrawable;
    }

    @Override
    public void binding() {
        // Passing GONE only hides the relink item, and the in-page loading view then covers the
        // content.
        setAllViewsVisibility(View.GONE);
        ProgressUtils.showLoadViewInPage(this, getString(R.string.alexa_binding));
    }

    @Override
    public void showError(String errorCode, String errorMessage) {}

    /**
     * Only the relink menu item is changed: it is visible when the argument is View.VISIBLE and
     * hidden for any other value.
     */
    public void setAllViewsVisibility(int visibility) {
        MenuItem item = mToolBar.getMenu().findItem(R.id.relink);
        if (item != null) {
            item.setVisible(visibility == View.VISIBLE);
        }
    }

    @Override
    public void getAmazonUrlSuccess(AmazonUrlBean amazonUrlBean) {
        // Both URLs are passed on so the fallback can be used if the app route fails or is not
        // allowed.
        openAlexaAppToAppUrl(amazonUrlBean.getAlexaAppUrl(), amazonUrlBean.getLwaFallbackUrl());
    }

    private void openAlexaAppToAppUrl(String alexaAppUrl, String lwaFallbackUrl) {
        L.d(TAG,"alexaAppUrl:" + alexaAppUrl + ", lwaFallbackUrl:" + lwaFallbackUrl);
        // The app-to-app route needs both account-manager permission and app support; if either is
        // missing, the fallback web URL is used.
        if (AmazonManager.getAmazonManagerInstance().isAppAccountLink()
                && AlexaAppUtil.doesAlexaAppSupportAppToApp(this)) {
            try {
                L.d(TAG, "Open amazon alexa app through App Links");
                // Any exception while starting the app-specific intent sends the user to the
                // fallback URL instead of leaving them on this page.
                ActivityUtils.startActivity(this, getAppToAppIntent(alexaAppUrl), 0, false);
            } catch (Exception e) {
                e.printStackTrace();
                //If the Alexa app can't be opened, open the fallback URL instead
                L.e(TAG, "Open amazon alexa app through App Links failed, through fallback url to open");
                openAlexaFallback(lwaFallbackUrl);
            }
        } else {
            L.d(TAG, "schema:" + UrlRouter.getScheme());
            openAlexaFallback(lwaFallbackUrl);
        }
    }

    private Intent getAppToAppIntent(String alexaAppUrl) {
        // The state is saved before the intent is built, so the stored value matches the URL being
        // opened.
        saveAlexaAppUrlState(alexaAppUrl);
        Intent appLauncher = new Intent(Intent.ACTION_VIEW, Uri.parse(alexaAppUrl));
        // Restricting the intent to one package keeps the link from opening in a browser or
        // another handler.
        appLauncher.setPackage("com.amazon.dee.app");
        return appLauncher;
    }

    private void saveAlexaAppUrlState(String alexaAppUrl) {
        Uri uri = Uri.parse(alexaAppUrl);
        String alexaAppUrlState = null;
        if (uri != null) {
            // Only the "state" query parameter is kept. A URL ending in "?state=abc&x=1" stores
            // "abc", and a URL without that parameter stores null.
            alexaAppUrlState = uri.getQueryParameter("state");
        }
        PreferencesGlobalUtil.set("alexa_url_state", alexaAppUrlState);
        L.d(TAG, "getAppToAppIntent alexaAppUrl sate:" + alexaAppUrlState);
    }

    private void openAlexaFallback(String lwaFallbackUrlWithoutDeviceId) {
        // The fallback URL's state overwrites any value saved for the app URL, so the preference
        // always matches the last URL opened.
        saveAlexaAppUrlState(lwaFallbackUrlWithoutDeviceId);
        Bundle bundle = new Bundle();
        bundle.putString("Uri", lwaFallbackUrlWithoutDeviceId);
        // The URL is handed to the "thingweb" route under the "Uri" bundle key, the same route the
        // help links use.
        UrlRouter.execute(UrlRouter.makeBuilder(this, "thingweb", bundle));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.d(TAG, "onDestroy");
        if (presenter != null) {
            // The presenter is released before the bus registration is removed; the null check
            // covers a destroy before initPresenter ran.
            presenter.onDestroy();
        }
        ThingSmartSdk.getEventBus().unregister(this);
    }

    // Delivered through the event bus registered in onCreate
    public void onEvent(RejectWebLinkAlexaModel model) {
        // A rejection of the web link closes this page.
        back();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_positive_bind || id == R.id.btn_positive_retry) {
            // The flag becomes true only for the retry button and false for the first bind button.
            Constants.IS_FROM_RETRY = id == R.id.btn_positive_retry;
            StatService service = MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
            // Only the "goto_link" and "bind_result" types request a URL; the two branches also
            // log different statistics events.
            if ("goto_link".equals(type)) {
                presenter.obtainAmazonUrl();
                if (service != null) {
                    service.event("ee9948b5bb7465ef037b413f94756b1d");
                }
            } else if ("bind_result".equals(type)) {
                if (service != null) {
                    service.event("23a568c59376fe457ea928fb0b574ef2");
                }
                presenter.obtainAmazonUrl();
            }
        } else if (id == R.id.btn_negative_back || id == R.id.btn_negative_goback) {
            back();
        } else if (id == R.id.tv_bind_tip_more || id == R.id.tv_more_link || id == R.id.tv_problem_deal_tip) {
            StatService service = MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
            if (service != null) {
                service.event("543e371fa3b0acec628c61221ca05b42");
            }
            // The help URL comes from a cache. With a device id "d1", a cached URL ending in
            // "?a=1" becomes "?a=1&deviceid=d1"; without one, the URL is used unchanged.
            String url = AlexaUrlCache.getAlexaUrlFromCache();
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(mDevId)) {
                bundle.putString("Uri",
                        Uri.parse(url)
                                .buildUpon()
                                .appendQueryParameter("deviceid", mDevId)
                                .toString());
            } else {
                bundle.putString("Uri", url);
            }
            UrlRouter.execute(UrlRouter.makeBuilder(this, "thingweb", bundle));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // back() runs after the default back handling, so the system key uses the same exit helper
        // as the buttons and the up arrow.
        back();
    }

    private void back() {
        // Every exit from this page goes through this one helper.
        ActivityUtils.back(this);
    }
}
