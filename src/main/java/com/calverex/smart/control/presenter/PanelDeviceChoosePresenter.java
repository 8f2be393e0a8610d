/*
 * Builds the room-grouped list of multi-control devices the user can pick. The home id is read
 * once, and the home's supported devices are fetched through DeviceMultiControlBusiness. Each
 * device is kept only if the SDK's local cache knows it and its id is not excluded; it is then
 * given its local icon and room. The result goes to the view along with every room of that home.
 * The excluded ids come from the launching Intent: the ones already picked plus the source device.
 */
package com.calverex.smart.control.presenter;

import android.content.Context;
import android.content.Intent;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.control.bean.PanelDeviceBean;
import com.calverex.smart.control.view.IPanelDevicesChooseView;
import com.calverex.smart.device.multicontrol.DeviceMultiControlBusiness;
import com.calverex.smart.device.multicontrol.bean.PanelLinkageDeviceBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.stencil.bean.RoomUIBean;

import java.util.ArrayList;
import java.util.List;

/** The home's multi-control devices by room, leaving out the source device and those already picked. */
public class PanelDeviceChoosePresenter {
    private final IPanelDevicesChooseView mView;
    private final DeviceMultiControlBusiness mBusiness = new DeviceMultiControlBusiness();
    /**
     * Ids filled once in the constructor and only read afterwards.
     */
    private final List<String> mExcluded = new ArrayList<>();

    public PanelDeviceChoosePresenter(Context context, IPanelDevicesChooseView view, Intent intent) {
        mView = view;
        // Read under the key "seletedDevIds"; if the extra is absent the result is null and
        // nothing is added.
        List<String> selected = intent.getStringArrayListExtra("seletedDevIds");
        if (selected != null) mExcluded.addAll(selected);
        // The source device is always excluded, whether or not anything was already picked.
        mExcluded.add(intent.getStringExtra("devId"));
    }

    public void getDevList() {
        // Read once, so the device request and the room list both use the same home; it is 0 when
        // no family service is registered.
        long homeId = DevLinkPresenter.homeId();
        mBusiness.getSupportMultiControlGroupDeviceList(homeId, new Business.ResultListener<ArrayList<PanelLinkageDeviceBean>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<PanelLinkageDeviceBean> result, String apiName) {
                // On failure the view gets the error text and no data update.
                mView.getDataFail(response.errorMsg);
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<PanelLinkageDeviceBean> result, String apiName) {
                List<PanelDeviceBean> devices = new ArrayList<>();
                for (PanelLinkageDeviceBean linkage : result) {
                    DeviceBean device = ThingHomeSdk.getDataInstance().getDeviceBean(linkage.getDevId());
                    RoomBean room = ThingHomeSdk.getDataInstance().getDeviceRoomBean(linkage.getDevId());
                    // A device is skipped when the local cache has no bean for it or its id is
                    // excluded, e.g. "d1" drops out if it was already picked.
                    if (device == null || mExcluded.contains(linkage.getDevId())) continue;
                    PanelDeviceBean bean = new PanelDeviceBean();
                    bean.devId = linkage.getDevId();
                    // The name comes from the cloud answer and the icon from the locally cached
                    // device bean.
                    bean.name = linkage.getName();
                    bean.iconUrl = device.getIconUrl();
                    // A device with no room gets roomId 0.
                    bean.roomId = room == null ? 0 : room.getRoomId();
                    devices.add(bean);
                }
                List<RoomUIBean> rooms = new ArrayList<>();
                // Every room of the home is listed, including rooms with no remaining devices.
                for (RoomBean room : ThingHomeSdk.getDataInstance().getHomeRoomList(homeId)) {
                    RoomUIBean ui = new RoomUIBean();
                    ui.roomId = room.getRoomId();
                    ui.name = room.getName();
                    rooms.add(ui);
                }
                mView.updateData(rooms, devices);
            }
        });
    }

    public void onDestroy() {
        mBusiness.onDestroy();
    }
}
