/*
 * Routes string uris to the map screens: each known uri starts one activity with the caller's
 * bundle copied into its intent extras, and any other uri is only logged and ignored.
 */
package com.calverex.smart.map.generalmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.module.ModuleApp;
import com.calverex.smart.map.generalmap.ui.GeneralMapActivity;
import com.calverex.smart.map.generalmap.ui.ThingMapActivity;
import com.calverex.stencil.utils.ActivityUtils;

public class MapModuleApp extends ModuleApp {

    @Override
    public void route(Context context, String uri, Bundle bundle, int requestCode) {
        L.i("MapModuleApp", "route: " + uri);
        if (TextUtils.equals(uri, "map_location_setting")) {
            Intent intent = new Intent(context, GeneralMapActivity.class);
            intent.putExtras(bundle);
            // The context is cast to Activity, so callers must route from an Activity; the result
            // comes back to it under requestCode.
            ActivityUtils.startActivityForResult((Activity) context, intent, requestCode, 0, false);
        } else if (TextUtils.equals(uri, "family_location_setting")) {
            Intent intent = new Intent(context, GeneralMapActivity.class);
            intent.putExtras(bundle);
            // Opens the same screen as location setting, but flagged so it handles a family
            // location update.
            intent.putExtra("familyUpdate" , true);
            ActivityUtils.startActivityForResult((Activity) context, intent, requestCode, 3, false);
        } else if (TextUtils.equals(uri, "thing_map_tool_cmp")) {
            Intent intent = new Intent(context, ThingMapActivity.class);
            intent.putExtras(bundle);
            // Started without asking for a result, so requestCode is ignored for this uri.
            ActivityUtils.startActivity((Activity) context, intent, 0, false);
        }

    }
}
