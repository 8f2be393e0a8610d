// Stand-in for the SDK map kit's map presenter: owns the handler a map model reports to and hands each result code to the screen.
package com.calverex.smart.map.mvp.presenter;

import android.os.Handler;
import android.os.Message;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.map.bean.ThingLatLonAddress;
import com.calverex.smart.map.bean.ThingMapAddress;
import com.calverex.smart.map.inter.IThingMapMarker;
import com.calverex.smart.map.inter.ThingMapLocation;
import com.calverex.smart.map.mvp.view.IMapView;

import java.util.List;

public class MapPresenter implements Handler.Callback {
    public final SafeHandler handler = new SafeHandler(this);
    private final IMapView view;

    public MapPresenter(IMapView view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: view.showAddress((String) msg.obj); break;
            case 2: view.onCameraMoving(); break;
            case 3: view.onMapLoaded(); break;
            case 8: view.showSearchResults((List<ThingLatLonAddress>) msg.obj); break;
            case 9: view.onLocationChanged((ThingMapLocation) msg.obj); break;
            case 10: view.onCameraIdle((ThingMapLocation) msg.obj); break;
            case 11: view.onMarkerClick((IThingMapMarker) msg.obj); break;
            case 12: view.onMapClick((ThingMapLocation) msg.obj); break;
            case 13: view.showFormatAddress((String) msg.obj); break;
            case 14: view.showMapAddress((ThingMapAddress) msg.obj); break;
            case 15: view.onInfoWindowClick((IThingMapMarker) msg.obj); break;
            default: return false;
        }
        return true;
    }
}
