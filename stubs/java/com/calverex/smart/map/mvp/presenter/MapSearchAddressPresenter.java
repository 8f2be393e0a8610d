// Stand-in for the SDK map kit's place search presenter: AMap's POI search (real), nearest to the
// given point first. A failed search is only logged, as the view has no call for it; a failed
// detail lookup is shown as a failure.
package com.calverex.smart.map.mvp.presenter;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.map.amap.utils.AMapUtils;
import com.calverex.smart.map.bean.ThingSearchAddressResult;
import com.calverex.smart.map.mvp.view.IMapSearchAddressView;

import java.util.ArrayList;
import java.util.List;

public class MapSearchAddressPresenter implements PoiSearch.OnPoiSearchListener {
    private static final String TAG = "MapSearchAddressPresenter";
    private final Context context;
    private final IMapSearchAddressView view;

    public MapSearchAddressPresenter(Context context, IMapSearchAddressView view, Integer type) {
        this.context = context;
        this.view = view;
        AMapUtils.compliance(context);
    }

    public void search(String keyword, Double lat, Double lng, String city, String countryCode) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        if (lat != null && lng != null) {
            query.setLocation(new LatLonPoint(lat, lng));
        }
        PoiSearch search = poiSearch(query);
        if (search != null) search.searchPOIAsyn();
    }

    public void getSelectedAddressDetail(ThingSearchAddressResult result) {
        PoiSearch search = poiSearch(null);
        if (search == null) {
            view.showSelectAddressFailure();
        } else {
            search.searchPOIIdAsyn(result.getPoiID());
        }
    }

    private PoiSearch poiSearch(PoiSearch.Query query) {
        try {
            PoiSearch search = new PoiSearch(context, query);
            search.setOnPoiSearchListener(this);
            return search;
        } catch (AMapException e) {
            L.e(TAG, "AMap search unavailable: " + AMapUtils.formatAMapException(e));
            return null;
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if (rCode != AMapException.CODE_AMAP_SUCCESS || poiResult == null) {
            L.e(TAG, "AMap search failed: " + rCode);
            return;
        }
        List<ThingSearchAddressResult> list = new ArrayList<>();
        for (PoiItem item : poiResult.getPois()) {
            list.add(result(item));
        }
        view.updateSearchResultsData(list, false);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
        if (rCode != AMapException.CODE_AMAP_SUCCESS || poiItem == null) {
            L.e(TAG, "AMap place lookup failed: " + rCode);
            view.showSelectAddressFailure();
        } else {
            view.onSelectAddress(result(poiItem));
        }
    }

    private static ThingSearchAddressResult result(PoiItem item) {
        LatLonPoint point = item.getLatLonPoint();
        return new ThingSearchAddressResult(item.getPoiId(), item.getTitle(), item.getSnippet(),
                point == null ? null : point.getLatitude(), point == null ? null : point.getLongitude());
    }
}
