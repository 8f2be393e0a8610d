/*
 * Runs address searches and address-detail lookups for the plugin channel through a map search
 * presenter, acting as that presenter's view. searchAddressList creates the presenter on first
 * use, stores the caller's callbacks and starts a search. The view method updateSearchResultsData
 * converts results to AddressInfo and answers the stored list callback. getAddressInfo works only
 * after a search has created the presenter; it stores its own callbacks and asks for details,
 * which are answered through onSelectAddress or showSelectAddressFailure.
 */
package com.calverex.smart.plugin.tunimapsearchmanager;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.map.bean.ThingSearchAddressResult;
import com.calverex.smart.map.mvp.presenter.MapSearchAddressPresenter;
import com.calverex.smart.map.mvp.view.IMapSearchAddressView;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tunimapsearchmanager.bean.AddressInfo;
import com.calverex.smart.plugin.tunimapsearchmanager.bean.AddressRequestParams;
import com.calverex.smart.plugin.tunimapsearchmanager.bean.LocationCoordinate2D;

import java.util.ArrayList;
import java.util.List;

public class TUNIMapSearchManager extends ThingBaseUniPlugin implements ITUNIMapSearchManagerSpec, IMapSearchAddressView {

    private final static  String TAG = "TUNIMapSearchManager";

    /**
     * Created lazily by the first searchAddressList call with that request's type and reused
     * afterwards, so the type of later requests has no effect.
     */
    private  MapSearchAddressPresenter mMapSearchAddressPresenter;

    /**
     * Kept so that the view callback, which has no caller parameter, can answer. Each new search
     * overwrites them, so only the most recent caller is answered.
     */
    ITUNIChannelCallback<ThingPluginResult<List<AddressInfo>>> mMapSearchSuccessCallback;
    ITUNIChannelCallback<ThingPluginResult> mMapSearchFailCallback;


    /**
     * Detail-lookup callbacks, overwritten by each getAddressInfo call in the same way as the
     * search callbacks.
     */
    ITUNIChannelCallback<ThingPluginResult<AddressInfo>> mSearchDetailSuccessCallback;
    ITUNIChannelCallback<ThingPluginResult> mSearchDetailFailCallback;

    public TUNIMapSearchManager(TUNIContext uniContext) {
        super(uniContext);
        L.i(TAG ,"TUNIMapSearchManager");
    }


    /**
     * Copies name, address, poiID and coordinates from the presenter's result into an AddressInfo
     * and answers the latest detail caller.
     */
    @Override
    public void onSelectAddress(ThingSearchAddressResult thingSearchAddressResult) {
        L.i(TAG ,"onSelectAddress thingSearchAddressResult=" + thingSearchAddressResult.toString());
        AddressInfo info = new AddressInfo();
        info.name = thingSearchAddressResult.getName();
        info.address = thingSearchAddressResult.getAddress();
        info.poiID = thingSearchAddressResult.getPoiID();
        LocationCoordinate2D c = new LocationCoordinate2D();
        c.latitude = thingSearchAddressResult.getLatitude();
        c.longitude = thingSearchAddressResult.getLongitude();
        info.coordinate2D = c;
        TUNIResultUtil.success(mSearchDetailSuccessCallback, info);
    }

    @Override
    public void showSelectAddressFailure() {
        L.e(TAG ,"showSelectAddressFailure");
        // A failed detail lookup is reported under METHOD_UNKNOWN, without further detail.
        TUNIResultUtil.error(mSearchDetailFailCallback, TUNIPluginError.METHOD_UNKNOWN);
    }

    @Override
    public void updateHistoryRecordsData(List<ThingSearchAddressResult> list, boolean isHistory) {
        // History records are only logged; nothing is sent back to any caller.
        L.i(TAG ,"updateHistoryRecordsData");
    }

    @Override
    public void updateSearchResultsData(List<ThingSearchAddressResult> data, boolean isHistory) {
        L.i(TAG ,"updateSearchResultsData");
        // Each result maps to one AddressInfo in the same order; an empty result list still
        // answers success with an empty list.
        List<AddressInfo> addressList = new ArrayList<>();
        for (ThingSearchAddressResult thingSearchAddressResult : data) {
            AddressInfo info = new AddressInfo();
            info.address = thingSearchAddressResult.getAddress();
            info.name = thingSearchAddressResult.getName();
            info.poiID = thingSearchAddressResult.getPoiID();
            LocationCoordinate2D c = new LocationCoordinate2D();
            c.latitude = thingSearchAddressResult.getLatitude();
            c.longitude = thingSearchAddressResult.getLongitude();
            info.coordinate2D = c;
            addressList.add(info);
        }
        L.i(TAG ,"updateSearchResultsData  addressSize=" + addressList.size());
        TUNIResultUtil.success(mMapSearchSuccessCallback, addressList);
    }

    @Override
    public void searchAddressList(AddressRequestParams info, ITUNIChannelCallback<ThingPluginResult<List<AddressInfo>>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // Requires region and region.center to be non-null. A missing or empty keyword is
        // rejected before the presenter is touched.
        if (info.keyword == null || info.keyword.isEmpty()){
            TUNIResultUtil.error(errorCallback, TUNIPluginError.LACK_OF_PARAM);
            return;
        }
        L.i(TAG ,"searchAddressList  info=" + info.toString());
        // This is the only place the presenter is created, and getAddressInfo fails until it
        // exists.
        if (mMapSearchAddressPresenter == null) {
            mMapSearchAddressPresenter = new MapSearchAddressPresenter(getActivity().getApplicationContext(), this, info.type);
        }
        // Stored before starting the search so the view method finds them when results are
        // reported.
        mMapSearchSuccessCallback = successCallback;
        mMapSearchFailCallback = errorCallback;
        Double latitude = info.region.center.latitude;
        Double longitude = info.region.center.longitude;
        L.i(TAG ,"searchAddressList  latitude=" + latitude + "longitude=" + longitude);
        mMapSearchAddressPresenter.search(info.keyword, latitude, longitude, info.city, info.countryCode);

    }

    @Override
    public void getAddressInfo(AddressInfo params, ITUNIChannelCallback<ThingPluginResult<AddressInfo>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        L.i(TAG ,"getAddressInfo  params=" + params.toString());
        // A detail lookup before any keyword search fails here with UNDEFINED_MODULE.
        if (mMapSearchAddressPresenter == null) {
            TUNIResultUtil.error(errorCallback, TUNIPluginError.UNDEFINED_MODULE);
            return ;
        }
        mSearchDetailSuccessCallback = successCallback;
        mSearchDetailFailCallback = errorCallback;
        // params.coordinate2D must be non-null, since its fields are read directly.
        Double latitude = params.coordinate2D.latitude;
        Double longitude = params.coordinate2D.longitude;
        L.i(TAG ,"getAddressInfo  latitude=" + latitude + "longitude=" + longitude);
        // Rebuilds a presenter result from the caller's fields so the presenter can look up
        // details for that address.
        ThingSearchAddressResult thingSearchAddressResult = new ThingSearchAddressResult(params.poiID, params.name, params.address, latitude, longitude);
        mMapSearchAddressPresenter.getSelectedAddressDetail(thingSearchAddressResult);
    }
}
