/*
 * Static helpers around the AMap SDK: privacy consent for its search and location services, an
 * error text, and a conversion of point lists.
 */
package com.calverex.smart.map.amap.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceSettings;
import com.calverex.smart.map.bean.ThingLatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class AMapUtils {
    /** AMap's privacy rule: the terms were shown and agreed (the app asks before the SDK starts). */
    public static void compliance(Context context) {
        // The services SDK and the location client each keep their own consent, so each gets both
        // calls.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
    }

    public static String formatAMapException(AMapException e) {
        // The code and the message, joined by one space.
        return e.getErrorCode() + " " + e.getErrorMessage();
    }

    public static List<LatLng> transformLatlon(List<ThingLatLonPoint> points) {
        // Gives one LatLng per point, in the same order; an empty list gives an empty list.
        List<LatLng> latLngs = new ArrayList<>();
        for (ThingLatLonPoint point : points) {
            latLngs.add(new LatLng(point.latitude, point.longitude));
        }
        return latLngs;
    }
}
