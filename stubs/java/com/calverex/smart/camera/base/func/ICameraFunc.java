// Stand-in for the camera kit's settings-row contract: one row of a camera's "more settings" list.
package com.calverex.smart.camera.base.func;

import android.content.Context;
import android.os.Handler;

import com.calverex.smart.camera.uiview.adapter.item.IDisplayableItem;

import java.util.List;

public interface ICameraFunc {
    String getId();

    int getNameResId();

    boolean isSupport();

    Object getCurrentValue();

    String getDescribe(Context context);

    List<IDisplayableItem> getDisplayableItemClassType(Context context);

    void onOperate(String id, OPERATE_TYPE type, boolean isOn, Handler handler);

    enum OPERATE_TYPE { CLICK, SWITCH }
}
