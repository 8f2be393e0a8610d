// Stand-in for the SDK map kit's marker handle.
package com.calverex.smart.map.inter;

public interface IThingMapMarker {
    void remove();

    String getId();

    boolean isRemoved();

    void update(ThingMapMarkerOptions options);

    void setTag(Object tag);

    Object getTag();

    ThingMapMarkerOptions getThingMapMarkerOptions();
}
