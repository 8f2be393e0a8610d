/*
 * getData asks for the devices that can be linked to a main device in the current home and hands
 * the list to the view. On failure it shows a toast and an empty list. save handles the options
 * menu: Done links the checked devices and closes the page, with a result only on success. The
 * context must be the hosting Activity.
 */
package com.calverex.smart.control.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.control.R;
import com.calverex.smart.control.view.IDevLinkView;
import com.calverex.smart.device.multicontrol.DeviceDoubleControlManager;
import com.calverex.smart.device.multicontrol.bean.DevLinkBean;

import java.util.ArrayList;
import java.util.List;

/** The devices that can be linked to a main device; links the checked ones. */
public class ChooseLinkPresenter {
    private final Context mContext;
    private final IDevLinkView mView;
    private final DeviceDoubleControlManager mManager = new DeviceDoubleControlManager();

    public ChooseLinkPresenter(Context context, IDevLinkView view) {
        mContext = context;
        mView = view;
    }

    public void getData(String mainId) {
        mManager.queryEnableLinkDeviceList(mainId, DevLinkPresenter.homeId(), new Business.ResultListener<ArrayList<DevLinkBean>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<DevLinkBean> result, String apiName) {
                DevLinkPresenter.toast(mContext, response);
                // On failure the view still receives a list, just an empty one.
                mView.updateData(new ArrayList<>());
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<DevLinkBean> result, String apiName) {
                mView.updateData(result);
            }
        });
    }

    /** Done links the checked devices and returns RESULT_OK with "isUpdate"; nothing checked just leaves. */
    public boolean save(int menuItemId, String mainId, List<DevLinkBean> checked) {
        // Returning false lets other menu items be handled elsewhere.
        if (menuItemId != R.id.action_done) return false;
        // If the context is not an Activity, this cast throws ClassCastException.
        Activity activity = (Activity) mContext;
        if (checked.isEmpty()) {
            // No result is set here, so the caller sees the default RESULT_CANCELED.
            activity.finish();
            return true;
        }
        mManager.linkDevice(mainId, DevLinkPresenter.homeId(), checked, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                // On failure the page stays open, with the same checks, so Done can be tapped
                // again.
                DevLinkPresenter.toast(mContext, response);
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("isUpdate", true));
                activity.finish();
            }
        });
        // true is returned before the request answers, so the item counts as handled at once.
        return true;
    }

    public void onDestroy() {
        mManager.onDestroy();
    }
}
