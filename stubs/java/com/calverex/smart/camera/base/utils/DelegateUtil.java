// Stand-in for the camera kit's row factory: builds the list items of a settings row.
package com.calverex.smart.camera.base.utils;

import com.calverex.smart.camera.uiview.adapter.item.CheckClickItem;
import com.calverex.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.calverex.smart.camera.uiview.adapter.item.NormaItem;
import com.calverex.smart.camera.uiview.adapter.item.SwitchItem;

public class DelegateUtil {
    public static IDisplayableItem generateSwitchItem(String id, String title, NormaItem.LOCATE locate, boolean on) {
        return new SwitchItem(id, title, locate, on);
    }

    public static IDisplayableItem generateCheckClickItem(String id, String title, String subTitle, NormaItem.LOCATE locate,
                                                          CheckClickItem.CHECK_STATUS status, boolean clickable) {
        return new CheckClickItem(id, title, subTitle, locate, status, clickable);
    }
}
