/*
 * Exposes permission and policy calls to the plugin channel. Scope names such as "scope.camera"
 * are mapped to Android runtime permissions and checked through a chain of version-specific
 * checkers. In authorize, missing permissions are requested from the system, and the caller's
 * callbacks wait in a map keyed by request code until the result arrives in
 * onRequestPermissionsResult. authorizeStatus checks without asking, and getSetting builds its
 * settings map from it for two scopes. The policy calls pass straight through to the
 * AuthorizePolicyManager singleton.
 */
package com.calverex.smart.plugin.tuniauthorizemanager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ITUNIPermissionCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniauthorizemanager.bean.AuthorizeBean;
import com.calverex.smart.plugin.tuniauthorizemanager.bean.AuthorizePolicyReqBean;
import com.calverex.smart.plugin.tuniauthorizemanager.bean.AuthorizePolicyRespBean;
import com.calverex.smart.plugin.tuniauthorizemanager.bean.AuthorizePolicyStatusReqBean;
import com.calverex.smart.plugin.tuniauthorizemanager.bean.AuthorizePolicyStatusRespBean;
import com.calverex.smart.plugin.tuniauthorizemanager.bean.CallbackBean;
import com.calverex.smart.plugin.tuniauthorizemanager.bean.ScopeBean;
import com.calverex.smart.plugin.tuniauthorizemanager.bean.SettingBean;
import com.calverex.smart.plugin.tuniauthorizemanager.chain.AbsPermissionChain;
import com.calverex.smart.plugin.tuniauthorizemanager.chain.Android10AboveCheckPermission;
import com.calverex.smart.plugin.tuniauthorizemanager.chain.Android12AboveCheckPermission;
import com.calverex.smart.plugin.tuniauthorizemanager.chain.Android13AboveCheckPermission;
import com.calverex.smart.plugin.tuniauthorizemanager.chain.Android6AboveCheckPermission;
import com.calverex.smart.plugin.tuniauthorizemanager.chain.AndroidDefaultCheckPermission;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TUNIAuthorizeManager extends ThingBaseUniPlugin implements ITUNIAuthorizeManagerSpec, ITUNIPermissionCallback {
    /**
     * Pending callbacks of authorize, keyed by request code: put just before the system prompt and
     * deleted when its result comes back.
     */
    private SparseArray<CallbackBean> callbacks = new SparseArray<>(2);

    public TUNIAuthorizeManager(TUNIContext context) {
        super(context);
    }

    /**
     * Removes every "scope." in the name and matches the rest against ScopeBean, so "scope.record"
     * gives RECORD_AUDIO. Null means the scope is empty, unknown or has no case below, which
     * callers report as an undefined scope; an empty array means nothing needs granting.
     */
    private String[] getPermissions(String item) {
        if (TextUtils.isEmpty(item)) {
            return null;
        }
        String s = item.replace("scope.", "");
        ScopeBean scopeBean;
        try {
            scopeBean = ScopeBean.valueOf(s);
        } catch (Exception e) {
            return null;
        }
        switch (scopeBean) {
            case userLocation:
                return new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
            case userPreciseLocation:
                return new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
            case userLocationBackground:
                return new String[]{
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                };
            case record:
                return new String[]{
                        Manifest.permission.RECORD_AUDIO
                };
            case writePhotosAlbum:
                // Below API 33, saving to the album needs write storage; from API 33 on no
                // permission is asked and the scope is granted at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    return new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                } else {
                    // no permission needed
                    return new String[0];
                }
            case camera:
                return new String[]{
                        Manifest.permission.CAMERA
                };
            case bluetooth:
                return new String[]{
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT
                };
            default:
                return null;
        }
    }

    /**
     * Results for codes with no pending entry are ignored. The entry is deleted after its one
     * reply, so a second result for the same code does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CallbackBean callbackBean = callbacks.get(requestCode);
        if (callbackBean != null) {
            if (checkHasAllPermission(grantResults)) {
                TUNIResultUtil.success(callbackBean.success);
            } else {
                TUNIResultUtil.error(callbackBean.fail, TUNIPluginError.APP_NO_PERMISSION_ERROR);
            }
            callbacks.delete(requestCode);
        }
    }

    /**
     * An empty result array returns false, so a request that comes back with no results counts as
     * denied; otherwise any single denial fails the whole set.
     */
    private boolean checkHasAllPermission(int[] grantResults) {
        boolean res = false;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    return res;
                }
            }
            res = true;
        }
        return res;
    }

    /**
     * Checks in order: a live activity, a known scope, an empty permission list, then the current
     * grants. Only when something is missing does it prompt and leave the reply to
     * onRequestPermissionsResult.
     */
    @Override
    public void authorize(AuthorizeBean data, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        Activity activity = getActivity();
        if (activity == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.ACTIVITY_IS_INVALID);
            return;
        }
        String[] permissions = getPermissions(data.scope);
        if (permissions == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SCOPE_PERMISSION_ERROR);
        } else if (permissions.length == 0) {
            TUNIResultUtil.success(success);
        } else if (checkHasAllPermission(activity, permissions)) {
            TUNIResultUtil.success(success);
        } else {
            int code = RequestCodeGenerator.generateRequestCode();
            CallbackBean callbackBean = new CallbackBean();
            callbackBean.fail = fail;
            callbackBean.success = success;
            // Stored before the request so the result, which may come back at any later time,
            // finds these callbacks under the same code.
            callbacks.put(code, callbackBean);
            ActivityCompat.requestPermissions(activity, permissions, code);
        }
    }

    /**
     * Same checks as authorize but never prompts: a missing permission goes straight to fail with
     * the no-permission error.
     */
    @Override
    public void authorizeStatus(AuthorizeBean data, ITUNIChannelCallback<ThingPluginResult> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        Activity activity = getActivity();
        if (activity == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.ACTIVITY_IS_INVALID);
            return;
        }
        String[] permissions = getPermissions(data.scope);
        if (permissions == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SCOPE_PERMISSION_ERROR);
        } else if (permissions.length == 0) {
            TUNIResultUtil.success(success);
        } else if (checkHasAllPermission(activity, permissions)) {
            TUNIResultUtil.success(success);
        } else {
            TUNIResultUtil.error(fail, TUNIPluginError.APP_NO_PERMISSION_ERROR);
        }
    }


    @Override
    public void getSetting(ITUNIChannelCallback<ThingPluginResult<SettingBean>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        if (getActivity() == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.ACTIVITY_IS_INVALID);
            return;
        }
        // scope.userInfo is always reported as granted; the other two entries are filled by the
        // callbacks of getAuthorizeStatus.
        Map<String, Boolean> map = new HashMap<>();
        map.put("scope.userInfo", true);
        getAuthorizeStatus("scope.userLocation", map, fail);
        getAuthorizeStatus("scope.writePhotosAlbum", map, fail);
        // The map is read right after both lookups, so it holds only the entries their callbacks
        // have added by then. A lookup error other than 9004 also calls fail, while success still
        // follows.
        SettingBean res = new SettingBean();
        res.authSetting = map;
        TUNIResultUtil.success(success, res);
    }

    @Override
    public void authorizePolicy(final AuthorizePolicyReqBean bean, final ITUNIChannelCallback<ThingPluginResult<AuthorizePolicyRespBean>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AuthorizePolicyManager.getInstance().authorizePolicy(bean, success, fail);
    }

    @Override
    public void authorizePolicyStatus(AuthorizePolicyStatusReqBean bean, ITUNIChannelCallback<ThingPluginResult<AuthorizePolicyStatusRespBean>> success, ITUNIChannelCallback<ThingPluginResult> fail) {
        AuthorizePolicyManager.getInstance().authorizePolicyStatus(bean, success, fail);
    }

    /**
     * Turns authorizeStatus into a map entry: success sets the scope to true, and fail sets it to
     * false only when the error JSON carries code 9004.
     */
    private void getAuthorizeStatus(String scope, Map<String, Boolean> map, ITUNIChannelCallback<ThingPluginResult> fail) {
        AuthorizeBean authorizeStatus = new AuthorizeBean();
        authorizeStatus.scope = scope;
        authorizeStatus(authorizeStatus, new ITUNIChannelCallback<ThingPluginResult>() {
            @Override
            public void invoke(String jsonObj) {
                map.put(scope, true);
            }
        }, new ITUNIChannelCallback<ThingPluginResult>() {
            @Override
            public void invoke(String jsonObj) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonObj);
                    // 9004: permission not granted
                    if (jsonObject.getInt("errorCode") == 9004) {
                        map.put(scope, false);
                    } else {
                        // Errors other than 9004 are reported through fail and leave the scope
                        // out of the map.
                        TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_SCOPE_PERMISSION_ERROR);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Builds a fresh chain on every call, linked from the API 33 checker down through 31, 29 and
     * 23 to the default one, and starts it at the top with the device's SDK level; which link
     * answers is decided inside the chain classes.
     */
    private boolean checkHasAllPermission(Activity activity, String[] permissions) {
        AbsPermissionChain permissionCheckChain13 = new Android13AboveCheckPermission(Build.VERSION_CODES.TIRAMISU);
        AbsPermissionChain permissionCheckChain12 = new Android12AboveCheckPermission(Build.VERSION_CODES.S);
        AbsPermissionChain permissionCheckChain10 = new Android10AboveCheckPermission(Build.VERSION_CODES.Q);
        AbsPermissionChain permissionCheckChain6 = new Android6AboveCheckPermission(Build.VERSION_CODES.M);
        AndroidDefaultCheckPermission permissionCheckChainDefault = new AndroidDefaultCheckPermission(Build.VERSION_CODES.KITKAT);
        permissionCheckChain13.setNextChain(permissionCheckChain12);
        permissionCheckChain12.setNextChain(permissionCheckChain10);
        permissionCheckChain10.setNextChain(permissionCheckChain6);
        permissionCheckChain6.setNextChain(permissionCheckChainDefault);

        return permissionCheckChain13.check(Build.VERSION.SDK_INT, activity, permissions);
    }

}
