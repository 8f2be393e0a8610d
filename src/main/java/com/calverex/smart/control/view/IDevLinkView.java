/*
 * DevLinkPresenter calls updateHead before loading and updateData with each fresh copy of the
 * list.
 */
package com.calverex.smart.control.view;

import com.calverex.smart.device.multicontrol.bean.DevLinkBean;

import java.util.List;

public interface IDevLinkView {
    void updateData(List<DevLinkBean> data);

    void updateHead(String devId);
}
