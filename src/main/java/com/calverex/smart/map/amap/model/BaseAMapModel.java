/*
 * Adapts the AMap SDK to the module's map model: it sets up the map from a MapInitConfig, runs
 * location through an AMapLocationClient, and reports camera, click, location, address and search
 * events to the presenter through resultSuccess with numeric codes. initMap must succeed before
 * any camera, drawing or marker call, since those use the AMap returned by the subclass's getAMap
 * without a null check. Registering itself as the LocationSource makes the SDK call activate and
 * deactivate, which start and stop the location client that feeds onLocationChanged. Every
 * finished camera move triggers a reverse-geocode, whose result fills the address fields read by
 * locationInfo and the city used by searchAddress.
 */
package com.calverex.smart.map.amap.model;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.map.amap.bean.AmapThingMapCircle;
import com.calverex.smart.map.amap.bean.AmapThingMapMarker;
import com.calverex.smart.map.amap.bean.AmapThingMapMovingMarker;
import com.calverex.smart.map.amap.bean.AmapThingMapPolygon;
import com.calverex.smart.map.amap.bean.AmapThingMapPolyline;
import com.calverex.smart.map.amap.utils.AMapUtils;
import com.calverex.smart.map.amap.view.DefaultInfoWindow;
import com.calverex.smart.map.bean.LocationInfo;
import com.calverex.smart.map.bean.ThingLatLonAddress;
import com.calverex.smart.map.bean.ThingLatLonPoint;
import com.calverex.smart.map.bean.ThingMapAddress;
import com.calverex.smart.map.inter.IThingMapCircle;
import com.calverex.smart.map.inter.IThingMapMarker;
import com.calverex.smart.map.inter.IThingMapPolygon;
import com.calverex.smart.map.inter.IThingMapPolyline;
import com.calverex.smart.map.inter.IThingMovingMarker;
import com.calverex.smart.map.inter.MapInitConfig;
import com.calverex.smart.map.inter.ThingMapCircleOptions;
import com.calverex.smart.map.inter.ThingMapLocation;
import com.calverex.smart.map.inter.ThingMapMarkerOptions;
import com.calverex.smart.map.inter.ThingMapMovingMarkerOptions;
import com.calverex.smart.map.inter.ThingMapPolygonOptions;
import com.calverex.smart.map.inter.ThingMapPolylineOptions;
import com.calverex.smart.map.mvp.model.IMapModel;
import com.calverex.smart.map.mvp.view.IInfoWindowView;
import com.calverex.smart.uispecs.component.util.Utils;
import com.calverex.smart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseAMapModel<V> extends BaseModel implements IMapModel<V>, LocationSource, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener,
        AMapLocationListener, Inputtips.InputtipsListener,
        AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnInfoWindowClickListener {
    private static final String TAG = "BaseAMapModel";

    /**
     * Set by initMap from getAMap; stays null until then, so most camera and drawing methods fail
     * if called first.
     */
    private AMap aMap;
    private GeocodeSearch mGeocodeSearch;
    private OnLocationChangedListener mOnLocationChangedListener;
    private AMapLocationClient mLocationClient;
    /**
     * Last fix delivered by the location client; read by getCurrentPosition, locateCurrentPosition
     * and map clicks.
     */
    private AMapLocation mLocation;

    /**
     * Province and city start as empty strings so searchAddress can pass a non-null city before
     * any reverse-geocode has returned; the other address parts start as null.
     */
    private String mProvince = "";
    private String mCity = "";
    private String mDistrict;
    private String mTownship;
    private String mNeighborhood;
    private String mAddress;

    /**
     * Centre of the camera after the last finished move, written before its reverse-geocode is
     * sent.
     */
    private double lat;
    private double lng;
    /**
     * True once the camera has been recentred on a fix; manualPositioning resets it so the next
     * fix recentres again.
     */
    private boolean mLocationGet = false;
    private CameraUpdate mCameraUpdate;
    /**
     * Zoom used at startup and when recentring on a fix; replaced by the config's zoomLevel in
     * initMap.
     */
    private float defaultZoomLevel = 17f;
    private boolean isAutoLocate = false;

    private MapInitConfig mapInitConfig = MapInitConfig.defaultMapInitConfig();

    /**
     * Result code the AMap search services return on success, checked for both reverse-geocode and
     * input-tip callbacks.
     */
    private static final int SEARCH_SUCCESS_CODE = 1000;

    /**
     * Markers added through this model, keyed by their id; LinkedHashMap keeps insertion order,
     * and the synchronized wrapper requires iteration to hold its lock.
     */
    private final Map<String, IThingMapMarker> addedMarkers = Collections.synchronizedMap(new LinkedHashMap<String, IThingMapMarker>());

    public BaseAMapModel(Context context, SafeHandler handler) {
        super(context, handler);

        // Runs at construction, before initMap creates any SDK object.
        AMapUtils.compliance(context);
    }

    @Override
    public boolean isForeign() {
        return false;
    }

    @Override
    public boolean initMap(MapInitConfig mapInitConfig) {
        // The config is stored even when null, so a later initMap() reuses it and null checks
        // below fall back to defaults.
        try {
            this.mapInitConfig = mapInitConfig;

            MapsInitializer.initialize(mContext);
            aMap = getAMap();
            if (null == aMap) {
                // Without a map object nothing else can be set up, so the caller gets false and
                // the model stays unusable.
                return false;
            }

            if (null != mapInitConfig) {
                this.isAutoLocate = mapInitConfig.isAutoLocate();
            }

            // The source must be set before enabling the my-location layer, because enabling it
            // makes the SDK call activate on this object.
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);

            if (null != mapInitConfig) {
                this.defaultZoomLevel = mapInitConfig.zoomLevel;
                uiSettings.setTiltGesturesEnabled(mapInitConfig.isTiltGesturesEnabled);
            }
            // Uses the one-argument zoomTo, so the first zoom is animated.
            zoomTo(this.defaultZoomLevel);

            aMap.setOnCameraChangeListener(this);

            createGeocodeSearch();

            aMap.setOnMapLoadedListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnMapClickListener(this);
            aMap.setOnInfoWindowClickListener(this);

            MyLocationStyle myLocationStyle = new MyLocationStyle();

            // Fully transparent stroke and fill hide the accuracy circle around the location
            // point.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            // In this SDK mode the point follows each fix and rotates but the map centre is not
            // moved; recentring is done by moveCameraToLastLocatedPosition instead.
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
            if (null != mapInitConfig && mapInitConfig.locatePointIcon != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outWidth = Utils.convertDpToPixel(mContext, 25);
                options.outHeight = Utils.convertDpToPixel(mContext, 29);
                myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(mapInitConfig.locatePointIcon));
            }
            // The location point is shown by default when no config was given.
            myLocationStyle.showMyLocation(null == mapInitConfig || mapInitConfig.showLocatePoint);
            aMap.setMyLocationStyle(myLocationStyle);

            if (null != mapInitConfig && mapInitConfig.isMapNightMode) {
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
            }

            // A 0.0 pair is treated as unset; one non-zero coordinate is enough, e.g. lat 0.0 and
            // lng 116.0 still moves the camera.
            if (null != mapInitConfig && (mapInitConfig.initLocationLat != 0.0 || mapInitConfig.initLocationLng != 0.0)) {
                moveCamera(new ThingMapLocation().setLatitude(mapInitConfig.initLocationLat).setLongitude(mapInitConfig.initLocationLng), false);
            }

            return true;
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroyView() {

    }

    /**
     * 获取AMap内部地图对象
     *
     * @return AMap内部地图对象
     */
    public abstract AMap getAMap();

    private void createGeocodeSearch() {
        try {
            mGeocodeSearch = new GeocodeSearch(mContext);
            mGeocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            L.i(TAG, "Create Amap GeocodeSearch exception, " + AMapUtils.formatAMapException(e));
        }

    }

    private void createLocationClient() {
        try {
            mLocationClient = new AMapLocationClient(mContext

            );
            mLocationClient.setLocationListener(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            // High-accuracy mode, named with the SDK's own spelling of the constant.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            L.i(TAG, "Create mLocationClient exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Creates the client lazily, so after deactivate or onDestroy has nulled it the next request
     * builds a fresh one.
     */
    private void requestLocationUpdates() {
        if (null == mLocationClient) {
            createLocationClient();
        }

        if (null != mLocationClient) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public IThingMapMarker addMarker(ThingMapMarkerOptions markerOptions) {
        AmapThingMapMarker marker = new AmapThingMapMarker().addMarker(aMap, markerOptions);

        // A marker whose id is already registered replaces the earlier entry.
        addedMarkers.put(marker.getId(), marker);

        return marker;
    }

    @Override
    public List<IThingMapMarker> addMarkers(List<ThingMapMarkerOptions> markerOptionsList) {
        List<IThingMapMarker> markers = new ArrayList<>();

        // Result order follows the input list; a null list throws.
        for (ThingMapMarkerOptions options : markerOptionsList) {
            AmapThingMapMarker marker = new AmapThingMapMarker().addMarker(aMap, options);
            markers.add(marker);

            addedMarkers.put(marker.getId(), marker);
        }

        return markers;
    }

    @Override
    public List<IThingMapMarker> markers() {
        Set<String> keys = addedMarkers.keySet();

        // we iterate markers and find removed markers
        synchronized (addedMarkers) {
            for (Iterator<String> itr = keys.iterator(); itr.hasNext();) {
                String key = itr.next();

                IThingMapMarker marker = addedMarkers.get(key);

                if (marker == null || marker.isRemoved()) {
                    // we remove the removed marked
                    itr.remove();
                }
            }
        }

        // Returns a snapshot copy in insertion order, so callers cannot change the registry
        // through it.
        return new ArrayList<>(addedMarkers.values());
    }

    @Override
    public IThingMapMarker getMarker(String markerId) {
        // No pruning happens here, so a marker removed directly may still be returned until
        // markers() or clearMarkers runs.
        return addedMarkers.get(markerId);
    }

    @Override
    public void clearMarkers() {
        Set<String> keys = addedMarkers.keySet();

        // we iterate markers and remove all of them
        synchronized (addedMarkers) {
            // Removes each still-present marker from the map under the lock before the registry
            // itself is emptied.
            for (String s : keys) {
                IThingMapMarker marker = addedMarkers.get(s);

                if (marker != null && !marker.isRemoved()) {
                    marker.remove();
                }
            }
        }

        addedMarkers.clear();
    }

    @Override
    public void setInfoWindowView(IInfoWindowView view) {
        // The adapter receives this model as well as the view.
        aMap.setInfoWindowAdapter(new DefaultInfoWindow(view, this));
    }

    @Override
    public void zoomTo(float zoomLevel) {
        // Animates by default.
        zoomTo(zoomLevel, true);
    }

    @Override
    public void zoomTo(float zoomLevel, boolean animated) {
        updateCamera(CameraUpdateFactory.zoomTo(zoomLevel), animated);
    }

    @Override
    public void moveCamera(ThingMapLocation thingMapLocation, boolean animated) {
        // Only latitude and longitude are read; changeLatLng keeps the current zoom, so a zoom
        // level in the location has no effect here.
        updateCamera(CameraUpdateFactory.changeLatLng(new LatLng(thingMapLocation.latitude, thingMapLocation.longitude)), animated);
    }

    /**
     * Chooses between an animated and an immediate camera change for every camera helper except
     * the recentring and place helpers, which build their own updates.
     */
    private void updateCamera(CameraUpdate cameraUpdate, boolean animated) {
        if (animated) {
            aMap.animateCamera(cameraUpdate);
        } else {
            aMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public IThingMapCircle drawCircle(ThingMapCircleOptions circleOptions) {
        return AmapThingMapCircle.initCircle(aMap, circleOptions);
    }

    @Override
    public IThingMapPolyline drawPolyline(ThingMapPolylineOptions lineOptions) {
        return new AmapThingMapPolyline().initPolyline(aMap, lineOptions);
    }

    @Override
    public IThingMapPolygon drawPolygon(ThingMapPolygonOptions polygonOptions) {
        return AmapThingMapPolygon.initPolygon(aMap, polygonOptions);
    }

    @Override
    public IThingMovingMarker drawMovingMarker(ThingMapMovingMarkerOptions movingMarkerOptions) {
        return AmapThingMapMovingMarker.initMovingMarker(aMap, movingMarkerOptions);
    }

    @Override
    public LocationInfo getCurrentPosition() {
        // Before the first fix the returned object keeps its default field values.
        LocationInfo locationInfo = new LocationInfo();
        if (null != mLocation) {
            locationInfo.setLng(mLocation.getLongitude());
            locationInfo.setLat(mLocation.getLatitude());
            locationInfo.setAddress(mLocation.getAddress());
            locationInfo.setCity(mLocation.getCity());
            locationInfo.setDistrict(mLocation.getDistrict());
            locationInfo.setProvince(mLocation.getProvince());
        }

        return locationInfo;
    }

    @Override
    public void locateCurrentPosition(){
        if (null == mLocation) {
            return;
        }

        double latitude = mLocation.getLatitude();
        double longitude = mLocation.getLongitude();
        // A fix with either coordinate exactly zero is treated as invalid and the camera does not
        // move.
        if (longitude != 0 && latitude != 0) {
            moveCamera(
                    new ThingMapLocation().setLatitude(latitude).setLongitude(longitude)
                            .setZoomLevel(aMap.getCameraPosition().zoom)
                            .setAccuracy(mLocation.getAccuracy()),
                    true);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Reports the tapped point with the current zoom and, once a fix exists, that fix's
        // accuracy.
        ThingMapLocation thingMapLocation = new ThingMapLocation();
        thingMapLocation.setLatitude(latLng.latitude);
        thingMapLocation.setLongitude(latLng.longitude);

        thingMapLocation.setZoomLevel(aMap.getCameraPosition().zoom);
        if (null != mLocation) {
            thingMapLocation.setAccuracy(mLocation.getAccuracy());
        }

        resultSuccess(12, thingMapLocation);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Looks the SDK marker up by id in the registry; a marker not added through addMarker
        // gives null.
        resultSuccess(15, addedMarkers.get(marker.getId()));
    }

    @Override
    public void onMapLoaded() {
        resultSuccess(3, null);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true marks the click as handled, so the SDK's own click handling does not run
        // and dealInfoWindow toggles the info window instead.
        resultSuccess(11, addedMarkers.get(marker.getId()));
        dealInfoWindow(marker);

        return true;
    }

    private void dealInfoWindow(Marker marker) {
        // Markers without a title have nothing to show, so their info window is never toggled.
        if (TextUtils.isEmpty(marker.getTitle())) {
            return;
        }

        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
    }

    @Override
    public boolean initMap() {
        // Reuses the stored config, which is the default config until initMap(MapInitConfig) has
        // been called.
        return initMap(this.mapInitConfig);
    }

    @Override
    public void positioning() {
        // Starts location updates regardless of the auto-locate setting, unlike activate.
        requestLocationUpdates();
    }

    @Override
    public void manualPositioning() {
        // Jumps to the last known fix at once, then clears mLocationGet so the next fresh fix
        // recentres the camera again.
        moveCameraToLastLocatedPosition();
        mLocationGet = false;
        requestLocationUpdates();
    }

    private void moveCameraToLastLocatedPosition() {
        // 没有定位信息时，不移动地图中心点到定位点
        if (null == mLocation) {
            return;
        }

        // 地图未初始化完，不移地图中心点到定位点
        if (null == aMap) {
            // Clearing the flag lets the next fix retry the recentring once the map exists.
            mLocationGet = false;
            L.d(TAG, "moveCameraToLastLocatedPosition aMap is null, reset mLocationGet to false");
            return;
        }

        // Recentres at defaultZoomLevel with zero tilt and bearing, discarding any zoom the user
        // chose.
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newCameraPosition(
                        new CameraPosition(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), defaultZoomLevel, 0, 0));
        // Animation is the default when no config is present.
        if (null == this.mapInitConfig || this.mapInitConfig.autoLocatedMoveCameraAnimate) {
            aMap.animateCamera(cameraUpdate);
        } else {
            aMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public LocationInfo locationInfo() {
        // Holds the reverse-geocoded parts of the last camera centre, not the device's location;
        // fields not yet filled keep their initial values.
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.setProvince(mProvince);
        locationInfo.setCity(mCity);
        locationInfo.setDistrict(mDistrict);
        locationInfo.setTownship(mTownship);
        locationInfo.setNeighorhood(mNeighborhood);
        locationInfo.setAddress(mAddress);
        locationInfo.setLat(lat);
        locationInfo.setLng(lng);
        return locationInfo;
    }

    @Override
    public void setGeoFences(LocationInfo locationInfo) {

    }

    @Override
    public void searchAddress(String address) {
        // An empty query gets an immediate empty list under the same code 8 that onGetInputtips
        // uses.
        if (TextUtils.isEmpty(address)) {
            resultSuccess(8, new ArrayList<ThingLatLonAddress>());
        } else {
            // Tips are scoped to the city of the last reverse-geocode, an empty string before any
            // has returned.
            InputtipsQuery query = new InputtipsQuery(address, mCity);
            Inputtips inputTips = new Inputtips(mContext, query);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public void showPlaceAddress(ThingLatLonAddress latLonAddress) {
        if (null == latLonAddress) {
            return;
        }

        if (aMap == null) {
            return;
        }

        // Zero coordinates are skipped; valid places are shown at the fixed zoom 17 rather than
        // defaultZoomLevel.
        if (latLonAddress.getLongitude() != 0 && latLonAddress.getLatitude() != 0) {
            mCameraUpdate = CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(new LatLng(latLonAddress.getLatitude(), latLonAddress.getLongitude()),
                            17f, 0, 0));
            aMap.animateCamera(mCameraUpdate);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Fires on every camera change during a move with an empty payload.
        resultSuccess(2, "");
    }

    // 相机移动结束后，对新的中心点做逆地理编码
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        // 10000 is passed as the search radius, and GeocodeSearch.AMAP states the coordinates are
        // in AMap's own system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10000, GeocodeSearch.AMAP);
        lat = cameraPosition.target.latitude;
        lng = cameraPosition.target.longitude;
        // The camera result below is still reported when the geocoder could not be created.
        if (null != mGeocodeSearch) {
            mGeocodeSearch.getFromLocationAsyn(query);
        }
        ThingMapLocation thingMapLocation = new ThingMapLocation();
        thingMapLocation.setLatitude(lat);
        thingMapLocation.setLongitude(lng);
        thingMapLocation.setZoomLevel(cameraPosition.zoom);

        resultSuccess(10, thingMapLocation);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        String formatAddress = "";
        // On success every address part is overwritten, possibly with null; on failure the parts
        // keep their previous values and only mAddress is emptied.
        if (SEARCH_SUCCESS_CODE == rCode) {
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            formatAddress = regeocodeAddress.getFormatAddress();
            if (formatAddress == null) {
                formatAddress = "";
            }
            mProvince = regeocodeAddress.getProvince();
            mCity = regeocodeAddress.getCity();
            mDistrict = regeocodeAddress.getDistrict();
            mTownship = regeocodeAddress.getTownship();
            mNeighborhood = regeocodeAddress.getNeighborhood();

            // Short address: district plus township when there is no neighbourhood, otherwise
            // township plus neighbourhood; e.g. district "A", township "B", neighbourhood "" gives
            // "AB".
            if (TextUtils.isEmpty(mNeighborhood)) {
                mAddress = mDistrict + mTownship;
            } else {
                mAddress = mTownship + mNeighborhood;
            }

            if (TextUtils.isEmpty(mAddress)) {
                // Falls back to the country name when both parts are empty.
                mAddress = regeocodeAddress.getCountry();
            }
        } else {
            formatAddress = "";
            mAddress = "";
        }

        String simpleAddr = "";
        // simpleAddr strips the administrative names from the formatted address in turn; e.g.
        // "PCDTRoad5" with province "P", city "C", district "D", township "T" becomes "Road5".
        // With no formatted address it stays empty.
        if (formatAddress.length() > 0) {
            if (mProvince != null) {
                simpleAddr = formatAddress.replace(mProvince, "");
            }
            if (mCity != null) {
                simpleAddr = simpleAddr.replace(mCity, "");
            }
            if (mDistrict != null) {
                simpleAddr = simpleAddr.replace(mDistrict, "");
            }
            if (mTownship != null) {
                simpleAddr = simpleAddr.replace(mTownship, "");
            }
        }
        ThingMapAddress thingMapAddress = new ThingMapAddress(formatAddress, simpleAddr);
        // Three results are sent in order: short address, full formatted address, then both forms
        // together.
        resultSuccess(1, mAddress);
        resultSuccess(13, formatAddress);
        resultSuccess(14, thingMapAddress);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The SDK calls this when the my-location layer is enabled; the listener is kept even when
        // auto-locate is off so later fixes can still draw the point.
        mOnLocationChangedListener = onLocationChangedListener;

        // Without auto-locate, location waits for positioning or manualPositioning.
        if (!isAutoLocate) {
            return;
        }

        requestLocationUpdates();
    }

    @Override
    public void deactivate() {
        // Stopping and destroying the client, then nulling it, makes the next request create a new
        // client.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }

        mLocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        this.mLocation = aMapLocation;

        // Recentres only once per reset and only for a fix with non-zero coordinates, so later
        // fixes do not keep pulling the camera back.
        if (!mLocationGet && aMapLocation.getLongitude() != 0 && null != mLocation && mLocation.getLatitude() != 0) {
            mLocationGet = true;
            moveCameraToLastLocatedPosition();
        }

        // Passing the fix to the SDK listener draws the location point, so it is withheld when the
        // config hides that point.
        if (null != mOnLocationChangedListener && null != mLocation && (null == mapInitConfig || mapInitConfig.showLocatePoint)) {
            mOnLocationChangedListener.onLocationChanged(mLocation);
        }

        // Before initMap() has made the map, the fix carries the zoom the map opens at.
        if (null != mLocation) {
            resultSuccess(9,
                    new ThingMapLocation().setLatitude(mLocation.getLatitude()).setLongitude(mLocation.getLongitude()).setZoomLevel(null == aMap ? defaultZoomLevel : aMap.getCameraPosition().zoom));
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tips, int rCode) {
        // Non-success codes show the raw code in a toast and send no list, so listeners do not
        // receive an empty result.
        if (rCode == SEARCH_SUCCESS_CODE) {
            List<ThingLatLonAddress> latLonAddresses = new ArrayList<>();
            for (Tip tip : tips) {
                ThingLatLonAddress latLonAddress = new ThingLatLonAddress();
                // Tips lacking a point or a name are skipped, so the list may be shorter than the
                // tips received.
                if (tip.getPoint() == null || TextUtils.isEmpty(tip.getName())) {
                    continue;
                }
                latLonAddress.setLatitude(tip.getPoint().getLatitude());
                latLonAddress.setLongitude(tip.getPoint().getLongitude());
                latLonAddress.setAddress(tip.getName());
                // Sub-address joins district and address text directly, without a separator.
                latLonAddress.setSubAddress(tip.getDistrict() + tip.getAddress());
                latLonAddresses.add(latLonAddress);
            }

            resultSuccess(8, latLonAddresses);
        } else {
            ToastUtil.showToast(mContext, String.valueOf(rCode));
        }
    }

    @Override
    public ThingLatLonPoint fromScreenLocation(Point point) {
        // Returns null when the map or its projection is not available yet or the point cannot be
        // converted.
        if (null != aMap && null != aMap.getProjection()) {
            LatLng mappoint = aMap.getProjection().fromScreenLocation(point);
            if (null != mappoint) {
                return new ThingLatLonPoint(mappoint.latitude, mappoint.longitude);
            }
        }

        return null;
    }

    @Override
    public double computeDistanceBetween(ThingLatLonPoint from, ThingLatLonPoint to) {
        LatLng fromLatLng = new LatLng(from.latitude, from.longitude);
        LatLng toLatLng = new LatLng(to.latitude, to.longitude);
        // Fully qualified to tell the SDK's AMapUtils apart from the module's AMapUtils imported
        // above; it returns the straight-line distance in metres.
        return com.amap.api.maps.AMapUtils.calculateLineDistance(fromLatLng, toLatLng);
    }

    @Override
    public boolean isLatLngVisibleInRegion(ThingMapLocation thingMapLocation) {
        // Tests against the bounding box of the visible region; requires an initialised map.
        return aMap.getProjection().getVisibleRegion().latLngBounds.contains(new LatLng(thingMapLocation.latitude, thingMapLocation.longitude));
    }

    @Override
    public void onDestroy() {
        // Same teardown as deactivate, for when the SDK does not call it first.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;

        // 移除监听
        if (null != aMap) {
            // Unregisters the listeners so the SDK no longer calls back into this model after
            // destruction.
            aMap.removeOnCameraChangeListener(this);
            aMap.removeOnMapClickListener(this);
            aMap.removeOnMarkerClickListener(this);
            aMap.removeOnMapLoadedListener(this);
        }

        // Only forgets the registered markers; it does not remove them from the map.
        addedMarkers.clear();
    }
}
