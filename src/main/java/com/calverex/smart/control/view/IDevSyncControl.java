/*
 * DevSyncControlPresenter's screen. showData draws groups and then devices, updateTextState
 * receives whether any member is checked, and finishOut closes the screen.
 */
package com.calverex.smart.control.view;

import com.calverex.smart.device.multicontrol.bean.DeviceSyncControlBean;

public interface IDevSyncControl {
    interface IDevSyncControlView {
        void showData(DeviceSyncControlBean bean);

        void updateTextState(boolean isChange);

        void finishOut();
    }
}
