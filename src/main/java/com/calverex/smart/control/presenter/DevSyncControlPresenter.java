/*
 * Loads a device's DeviceSyncControlBean into mBean and hands it to the view, which lists mcGroups
 * first and then deviceList in one adapter. onItemCheck toggles those adapter positions in
 * mChecked and tells the view whether any are checked. onClick handles clear, cancel and save.
 * Saving maps each checked position back into deviceList and sends the ids with the first group's
 * id, then closes the screen on success. Saving happens only after updateChangeState(true) has
 * been called.
 */
package com.calverex.smart.control.presenter;

import android.content.Context;
import android.view.View;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.control.R;
import com.calverex.smart.control.view.IDevSyncControl;
import com.calverex.smart.device.multicontrol.DeviceMultiControlBusiness;
import com.calverex.smart.device.multicontrol.bean.DevLinkBean;
import com.calverex.smart.device.multicontrol.bean.DeviceSyncControlBean;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A device's sync-control group: its groups come first, then the other member devices. Checked
 * members are taken out of the group on save.
 */
public class DevSyncControlPresenter {
    private final Context mContext;
    private final IDevSyncControl.IDevSyncControlView mView;
    private final DeviceMultiControlBusiness mBusiness = new DeviceMultiControlBusiness();
    /**
     * A TreeSet keeps positions unique and ascending, so save posts the ids in list order.
     */
    private final TreeSet<Integer> mChecked = new TreeSet<>();
    /**
     * Starts as an empty bean, so a failed first load can still call showData with empty lists.
     */
    private DeviceSyncControlBean mBean = new DeviceSyncControlBean();
    private boolean mChanged;

    public DevSyncControlPresenter(Context context, IDevSyncControl.IDevSyncControlView view, String devId) {
        mContext = context;
        mView = view;
    }

    public void initData(String devId) {
        mBusiness.queryMultiControlGroupInfo(devId, DevLinkPresenter.homeId(), new Business.ResultListener<DeviceSyncControlBean>() {
            @Override
            public void onFailure(BusinessResponse response, DeviceSyncControlBean result, String apiName) {
                DevLinkPresenter.toast(mContext, response);
                // On failure the view is redrawn from the last good bean, which is the empty one
                // if nothing has loaded yet.
                mView.showData(mBean);
            }

            @Override
            public void onSuccess(BusinessResponse response, DeviceSyncControlBean result, String apiName) {
                mBean = result;
                mView.showData(mBean);
            }
        });
    }

    public void updateChangeState(boolean isChange) {
        mChanged = isChange;
    }

    /** Toggles the member at that adapter position (groups come first). */
    public void onItemCheck(int position) {
        // remove returns false when the position is absent, so one call toggles it: position 3 is
        // added on the first tap and removed on the next.
        if (!mChecked.remove(position)) mChecked.add(position);
        mView.updateTextState(!mChecked.isEmpty());
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_clear_choose) {
            mChecked.clear();
            // Redrawing from mBean removes the check marks; mChanged is left as it was.
            mView.showData(mBean);
            mView.updateTextState(false);
        } else if (id == R.id.tv_cancel) {
            quit();
        } else if (id == R.id.tv_menu_title && mChanged) {
            save();
        }
    }

    private void save() {
        List<String> ids = new ArrayList<>();
        int groups = mBean.getMcGroups().size();
        for (int position : mChecked) {
            // Positions count the groups first: with 2 groups, position 2 is deviceList index 0
            // and position 4 is index 2.
            DevLinkBean device = mBean.getDeviceList().get(position - groups);
            ids.add(device.getDevId());
        }
        // The group id is read from the first entry of mcGroups.
        long from = mBean.getMcGroups().get(0).getId();
        // The ids are joined by commas, e.g. "d1" and "d2" give "d1,d2".
        mBusiness.updateDeviceSyncControlGroup(DevLinkPresenter.homeId(), String.join(",", ids), from, 0, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                // On failure only a toast is shown and the screen stays open with its checks
                // intact.
                DevLinkPresenter.toast(mContext, response);
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                mView.finishOut();
            }
        });
    }

    public void quit() {
        mView.finishOut();
    }

    public void onDestroy() {
        mBusiness.onDestroy();
    }
}
