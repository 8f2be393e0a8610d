/*
 * PanelDeviceChoosePresenter calls exactly one of these per load: getDataFail with the error text,
 * or updateData with the rooms and the filtered devices.
 */
package com.calverex.smart.control.view;

import com.calverex.smart.control.bean.PanelDeviceBean;
import com.calverex.stencil.bean.RoomUIBean;

import java.util.List;

public interface IPanelDevicesChooseView {
    void getDataFail(String message);

    void updateData(List<RoomUIBean> roomList, List<PanelDeviceBean> deviceList);
}
