/*
 * Keeps the list of devices linked to one device in mLinked and shows it through IDevLinkView.
 * getData asks DeviceDoubleControlManager for that list in the current home and replaces mLinked
 * with the answer. removeData asks the server to delete one link by row, and drops the row locally
 * only after the server agrees. The view always receives a copy of mLinked. homeId and toast are
 * also used by the other presenters in this package.
 */
package com.calverex.smart.control.presenter;

import android.content.Context;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.calverex.smart.control.view.IDevLinkView;
import com.calverex.smart.device.multicontrol.DeviceDoubleControlManager;
import com.calverex.smart.device.multicontrol.bean.DevLinkBean;
import com.calverex.smart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/** The devices linked to one device: loads them, removes one. */
public class DevLinkPresenter {
    private final Context mContext;
    private final IDevLinkView mView;
    private final DeviceDoubleControlManager mManager = new DeviceDoubleControlManager();
    /**
     * The one list that row positions in removeData and getLinkedNum refer to; it is replaced
     * wholesale on every load.
     */
    private final List<DevLinkBean> mLinked = new ArrayList<>();

    public DevLinkPresenter(Context context, IDevLinkView view) {
        mContext = context;
        mView = view;
    }

    /** The current home's id, 0 while no family service is registered. */
    public static long homeId() {
        // The family service is looked up by its interface's class name, so the result is 0
        // whenever the service is not registered.
        AbsBizBundleFamilyService family = MicroContext.findServiceByInterface(AbsBizBundleFamilyService.class.getName());
        return family == null ? 0 : family.getCurrentHomeId();
    }

    static void toast(Context context, BusinessResponse response) {
        ToastUtil.shortToast(context, response.errorMsg);
    }

    public void getData(String devId) {
        // The header is set before the request, so it shows while the list is still loading.
        mView.updateHead(devId);
        mManager.queryLinkedDeviceList(devId, homeId(), new Business.ResultListener<ArrayList<DevLinkBean>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<DevLinkBean> result, String apiName) {
                toast(mContext, response);
                // A failed load shows an empty list, which clears rows left from an earlier load.
                show(new ArrayList<>());
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<DevLinkBean> result, String apiName) {
                show(result);
            }
        });
    }

    private void show(List<DevLinkBean> list) {
        mLinked.clear();
        mLinked.addAll(list);
        // The view gets a copy, so changes it makes cannot shift the rows that removeData indexes.
        mView.updateData(new ArrayList<>(mLinked));
    }

    /** Removes the link between devId and the device at that row. */
    public void removeData(int position, String devId) {
        // An out-of-range position is ignored and no request is sent.
        if (position < 0 || position >= mLinked.size()) return;
        DevLinkBean removed = mLinked.get(position);
        // The two ids are posted as one comma-joined string, e.g. "a1" and linked "b2" give
        // "a1,b2".
        mManager.deleteLinkedDevice(devId + "," + removed.getDevId(), homeId(), new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                toast(mContext, response);
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                // The row is removed by the bean fetched before the request, not by position, so
                // rows moving meanwhile cannot remove the wrong one. If getData reloaded the list
                // in between, the new beans are different objects and nothing is removed.
                mLinked.remove(removed);
                mView.updateData(new ArrayList<>(mLinked));
            }
        });
    }

    public int getLinkedNum() {
        // The size of the list last shown, 0 before the first load or after a failed one.
        return mLinked.size();
    }

    public void onDestroy() {
        mManager.onDestroy();
    }
}
