/*
 * Tests the map module on the AMap SDK under Robolectric. URL routes open the map screens, and the
 * entrance screen runs a geofence pick through the picker. AMapViewModel turns map callbacks into
 * messages on the handler of a MapPresenter, whose view records each call. The recording view logs
 * a number tag for each callback, followed by its data. idle() drains the main looper so those
 * messages have arrived before events is compared. Other tests cover the fragment-based model,
 * search tips, drawn objects and the address list adapter.
 */
package com.calverex.smart.map

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.help.Tip
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.map.amap.model.AMapFragmentModel
import com.calverex.smart.map.amap.model.AMapViewModel
import com.calverex.smart.map.bean.ThingLatLonAddress
import com.calverex.smart.map.bean.ThingLatLonPoint
import com.calverex.smart.map.bean.ThingMapAddress
import com.calverex.smart.map.generalmap.MapModuleEntrance
import com.calverex.smart.map.generalmap.R
import com.calverex.smart.map.generalmap.adapter.AddressAdapter
import com.calverex.smart.map.generalmap.ui.GeneralMapActivity
import com.calverex.smart.map.generalmap.ui.ThingMapActivity
import com.calverex.smart.map.inter.*
import com.calverex.smart.map.mvp.presenter.MapPresenter
import com.calverex.smart.map.mvp.view.IMapView
import com.valnolio.smart.DpinApplication
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MapModuleTest {
    /**
     * Lazy, so the activity is built inside a running test.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val events = ArrayList<String>()
    private val view = object : IMapView {
        override fun showAddress(shortAddress: String) { events += "1 $shortAddress" }
        override fun onCameraMoving() { events += "2" }
        override fun onMapLoaded() { events += "3" }
        // Each search result is logged as address and subAddress, and the results are joined by
        // commas.
        override fun showSearchResults(addresses: List<ThingLatLonAddress>) { events += "8 " + addresses.joinToString { "${it.address}/${it.subAddress}" } }
        override fun onLocationChanged(location: ThingMapLocation) { events += "9 ${location.latitude},${location.longitude}" }
        override fun onCameraIdle(location: ThingMapLocation) { events += "10 ${location.latitude},${location.longitude} ${location.zoomLevel}" }
        override fun onMapClick(location: ThingMapLocation) { events += "12 ${location.latitude},${location.longitude}" }
        override fun showFormatAddress(address: String) { events += "13 $address" }
        override fun showMapAddress(address: ThingMapAddress) { events += "14 ${address.simpleAddress}" }
    }

    /**
     * The model posts to the presenter's handler, and initMap() must succeed before the map
     * callbacks used below.
     */
    private fun model() = AMapViewModel(activity, MapPresenter(view).handler).apply { assertTrue(initMap()) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun routesOpenTheMapScreensWithTheirBundle() {
        DpinApplication.instance!!.initAfterAgreement()
        val bundle = Bundle().apply { putLong("homeId", 7) }
        val started = shadowOf(activity)
        // family_location_setting opens the general map for a result with request code 5, passes
        // the bundle through and adds familyUpdate true.
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "family_location_setting", bundle, 5))
        started.nextStartedActivityForResult.let {
            assertEquals(GeneralMapActivity::class.java.name, it.intent.component!!.className)
            assertEquals(5, it.requestCode)
            assertEquals(7L, it.intent.getLongExtra("homeId", 0))
            assertTrue(it.intent.getBooleanExtra("familyUpdate", false))
        }
        // map_location_setting opens the same screen without the familyUpdate flag.
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "map_location_setting", bundle, 6))
        started.nextStartedActivityForResult.let {
            assertEquals(GeneralMapActivity::class.java.name, it.intent.component!!.className)
            assertFalse(it.intent.hasExtra("familyUpdate"))
        }
        // Cleared so the plain start below is not mixed up with the earlier result starts.
        started.clearNextStartedActivities()
        // thing_map_tool_cmp starts ThingMapActivity as a plain start and keeps the bundle.
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "thing_map_tool_cmp", bundle, 7))
        started.nextStartedActivity.let {
            assertEquals(ThingMapActivity::class.java.name, it.component!!.className)
            assertEquals(7L, it.getLongExtra("homeId", 0))
        }
        // An unknown route starts nothing.
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "map_unknown", bundle, 8))
        assertNull(started.nextStartedActivity)
    }

    @Test
    fun entrancePicksAGeofenceThroughThePicker() {
        val entrance = Robolectric.buildActivity(MapModuleEntrance::class.java).setup().get()
        entrance.findViewById<View>(R.id.setGeofenceButton).performClick()
        // The picker is built from the intent the entrance started, so it receives the entrance's
        // extras.
        val picker = Robolectric.buildActivity(GeneralMapActivity::class.java, shadowOf(entrance).nextStartedActivity).setup().get()
        // The map container holds an AMap MapView as its first child.
        assertTrue(picker.findViewById<FrameLayout>(R.id.map_container).getChildAt(0) is com.amap.api.maps.MapView)
        // a place from the search list, then a radius under the 100 m minimum
        val list = picker.findViewById<RecyclerView>(R.id.rv_address)
        (list.adapter as AddressAdapter).updateData(listOf(ThingLatLonAddress().apply { latitude = 30.0; longitude = 120.0; address = "West Lake" }))
        // The address list is shown by hand and laid out, so its row exists to be clicked.
        list.visibility = View.VISIBLE
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).performClick()
        assertEquals("West Lake", picker.findViewById<TextView>(R.id.tv_address).text.toString())
        // Progress 50 lies below the 100 m minimum, so the result carries radius 100.
        picker.findViewById<SeekBar>(R.id.sb_radius).progress = 50
        picker.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(picker.isFinishing)
        assertEquals(100, shadowOf(picker).resultIntent.getIntExtra("radius", 0))
        // The entrance logs the picked address, its coordinate and the radius.
        assertTrue(ShadowLog.getLogsForTag("MapModuleEntrance").last().msg.contains("West Lake\nCoordinate: 30.0,120.0\nGeofence radius: 100 meters"))
        // the next pick starts from the last one, without auto-locate
        entrance.findViewById<View>(R.id.selectLocationButton).performClick()
        // The next pick starts at the last latitude with autoLocate false.
        shadowOf(entrance).nextStartedActivity.let {
            assertEquals(30.0, it.getDoubleExtra("lat", 0.0), 0.0)
            assertFalse(it.getBooleanExtra("autoLocate", true))
        }
    }

    @Test
    fun modelReportsMapEventsAndTheCentreAddressToThePresenter() {
        val model = model()
        // The load, a camera change and its finish are logged as 3, 2 and 10, the last with the
        // centre and zoom 15.
        model.onMapLoaded()
        model.onCameraChange(null)
        model.onCameraChangeFinish(CameraPosition(LatLng(30.25, 120.15), 15f, 0f, 0f))
        val address = RegeocodeAddress().apply {
            formatAddress = "ZhejiangHangzhouXihuLingyinRoad 1"; province = "Zhejiang"; city = "Hangzhou"; district = "Xihu"; township = "Lingyin"; neighborhood = ""
        }
        // Code 1000 is a successful lookup. The short address joins district and township, and the
        // format address is passed whole. The map address strips province, city, district and
        // township from the format address, leaving Road 1.
        model.onRegeocodeSearched(RegeocodeResult(null, address), 1000)
        model.onMapClick(LatLng(30.0, 120.0))
        idle()
        assertEquals(listOf("3", "2", "10 30.25,120.15 15.0", "1 XihuLingyin", "13 ZhejiangHangzhouXihuLingyinRoad 1", "14 Road 1", "12 30.0,120.0"), events)
        // The region names of the last lookup stay in locationInfo.
        assertEquals("Hangzhou", model.locationInfo().city)
        // a failed lookup reports empty addresses and keeps the last region names
        events.clear()
        // A null result with code 1804 sends the three address callbacks with empty text.
        model.onRegeocodeSearched(null, 1804)
        idle()
        assertEquals(listOf("1 ", "13 ", "14 "), events)
        // The centre from the last camera stop is kept.
        assertEquals(30.25, model.locationInfo().lat, 0.0)
    }

    @Test
    fun fragmentModelAttachesItsMapFragmentToAPage() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = AMapFragmentModel(page, MapPresenter(view).handler)
        // Adding the model's map fragment to the page creates its view, which becomes the page
        // content's first child.
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, model.mapView).commitNow()
        assertSame(model.mapView.view, page.findViewById<FrameLayout>(android.R.id.content).getChildAt(0))
        assertTrue(model.initMap())
        // Lifecycle calls run on the attached model without throwing.
        model.onResume()
        model.onSaveInstanceState(Bundle())
    }

    @Test
    fun searchTipsBecomeAddressesAndAFailedSearchToastsItsCode() {
        val model = model()
        // An empty query reports an empty result list at once, logged as 8 with nothing after it.
        model.searchAddress("")
        // With code 1000, tips without a point are dropped; each remaining tip becomes an address
        // with its name as address and its district plus address as subAddress.
        model.onGetInputtips(listOf(Tip().apply { name = "Cafe"; district = "Xihu"; address = " Road 2"; setPostion(LatLonPoint(30.1, 120.1)) }, Tip().apply { name = "No point" }), 1000)
        idle()
        assertEquals(listOf("8 ", "8 Cafe/Xihu Road 2"), events)
        // AMap's servers are unreachable here: the real request answers with an error code
        model.searchAddress("coffee")
        // Polls up to 100 times, 100 ms apart, giving the network answer about ten seconds to
        // arrive as a toast.
        for (i in 0 until 100) { idle(); if (ShadowToast.getLatestToast() != null) break; Thread.sleep(100) }
        // The toast shows the error code.
        assertEquals("1804", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun markersAndOverlaysWrapAMapObjects() {
        val model = model()
        val options = ThingMapMarkerOptions().apply { latitude = 30.0; longitude = 120.0; title = "A" }
        // A marker is made for each option, including one with no fields set.
        val markers = model.addMarkers(listOf(options, ThingMapMarkerOptions()))
        // getMarker returns the same wrapper when looked up by its id.
        assertSame(markers[0], model.getMarker(markers[0].id))
        // Removing a marker drops it from markers().
        markers[0].remove()
        assertEquals(listOf(markers[1]), model.markers())
        // clearMarkers marks every remaining marker as removed and empties the list.
        model.clearMarkers()
        assertTrue(markers[1].isRemoved && model.markers().isEmpty())
        val circle = model.drawCircle(ThingMapCircleOptions().apply { latitude = 30.0; longitude = 120.0; radius = 50.0 })
        circle.remove()
        assertTrue(circle.isRemoved)
        val line = model.drawPolyline(ThingMapPolylineOptions().apply { latitude = 30.0; longitude = 120.0; lineType = 1 })
        line.addPoint(ThingLatLonPoint(30.1, 120.1))
        // A second remove on the same line is accepted.
        line.remove(); line.remove()
        assertTrue(line.isRemoved)
        val polygon = model.drawPolygon(ThingMapPolygonOptions().apply { points = listOf(ThingLatLonPoint(30.0, 120.0), ThingLatLonPoint(30.1, 120.0), ThingLatLonPoint(30.0, 120.1)) })
        // Hiding the polygon is reflected by isVisible.
        polygon.visible(false)
        assertFalse(polygon.isVisible)
        val moving = model.drawMovingMarker(ThingMapMovingMarkerOptions().apply { totalDuration = 1 })
        // A moving marker gets a non-empty id.
        assertNotEquals("", moving.id)
        // One degree of latitude is about 111195 m, with 500 m allowed either way.
        assertEquals(111195.0, model.computeDistanceBetween(ThingLatLonPoint(30.0, 120.0), ThingLatLonPoint(31.0, 120.0)), 500.0)
    }

    @Test
    fun aLocationFixRecentresOnceAndIsReported() {
        val model = model()
        val fix = AMapLocation("gps").apply { latitude = 30.5; longitude = 120.5; city = "Hangzhou" }
        // The fix is reported once as a 9 event, and its city becomes the current position's city.
        model.onLocationChanged(fix)
        idle()
        assertEquals(listOf("9 30.5,120.5"), events)
        assertEquals("Hangzhou", model.currentPosition.city)
        // positioning() may run before initMap(): a fix with no map yet is reported too
        AMapViewModel(activity, MapPresenter(view).handler).onLocationChanged(fix)
        idle()
        assertEquals("9 30.5,120.5", events.last())
    }

    @Test
    fun addressAdapterShowsRowsAndReportsThePickedOne() {
        val picked = ArrayList<ThingLatLonAddress>()
        val adapter = AddressAdapter { picked += it }
        // The adapter is empty before any data is given.
        assertEquals(0, adapter.itemCount)
        val rows = listOf(ThingLatLonAddress().apply { address = "A" }, ThingLatLonAddress().apply { address = "B" })
        adapter.updateData(rows)
        val list = RecyclerView(activity).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity); this.adapter = adapter }
        // Measured and laid out so that both rows are created as TextViews.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals("B", (list.getChildAt(1) as TextView).text.toString())
        list.getChildAt(1).performClick()
        // The click hands over the very object shown in that row.
        assertSame(rows[1], picked.single())
    }
}
