// Stand-in for the SDK map kit's info-window view a caller supplies.
package com.calverex.smart.map.mvp.view;

import android.view.View;

import com.calverex.smart.map.inter.IThingMapMarker;

public interface IInfoWindowView {
    void renderView(String title, String snippet);

    void renderView(IThingMapMarker marker);

    View getInfoView();
}
