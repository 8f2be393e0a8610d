/*
 * Checks the rows that the scene detail adapters draw for conditions and actions, using the first
 * scene of home 1001 that start loads after logging in. host puts an adapter in a RecyclerView of
 * a fresh activity, submits the items, lets layout finish and returns the row cells. row turns
 * each cell into title, caption and icon alpha, so a whole list can be compared in one step.
 * Clicks go to a listener that records them as text, which lets the tests check which position was
 * reported and how often.
 */
package com.calverex.smart.scene

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.user.api.ILoginCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.construct.detail.OnSceneDetailClickListener
import com.calverex.smart.scene.construct.detail.SceneActionAdapter
import com.calverex.smart.scene.construct.detail.SceneConditionAdapter
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.widget.common.cell.ThingCommonCell
import com.valnolio.smart.DpinApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.cloud.Cloud

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SceneDetailRowsTest {
    /**
     * Each click is saved as "condition n" or "action n" so tests can compare the exact order and
     * count.
     */
    private val clicks = mutableListOf<String>()
    private val listener = object : OnSceneDetailClickListener {
        override fun onConditionClick(position: Int) { clicks += "condition $position" }
        override fun onActionClick(position: Int) { clicks += "action $position" }
    }
    private lateinit var scene: NormalScene

    @Before
    fun start() {
        // The SDK has to be initialised before login, and login before the scene list is
        // requested.
        DpinApplication.instance!!.initAfterAgreement()
        ThingHomeSdk.getUserInstance().loginWithPhonePassword("86", "13800000000", "secret1", object : ILoginCallback {
            override fun onSuccess(user: User) {}
            override fun onError(code: String, error: String) = throw AssertionError(error)
        })
        ThingHomeSdk.getSceneServiceInstance().baseService().getSimpleSceneAll(1001, object : IResultCallback<MutableList<NormalScene>> {
            // The tests read scene later, so this callback must have run by the time start
            // returns.
            override fun onSuccess(result: MutableList<NormalScene>) { scene = result[0] }
            override fun onError(errorCode: String, errorMessage: String) = throw AssertionError(errorMessage)
        })
    }

    /** Hosts the adapter in a RecyclerView of a screen, as the scene screen does; gives the rows' title, caption and icon alpha. */
    private fun <T> host(adapter: ListAdapter<T, *>, items: List<T>, width: Int = ViewGroup.LayoutParams.MATCH_PARENT): List<ThingCommonCell> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = adapter
        // The width is passed to the list's layout params, which lets a test force a narrow row.
        activity.setContentView(list, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT))
        adapter.submitList(items)
        // Idling lets the adapter's list diff and the layout finish before the children are read.
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until list.childCount).map { list.getChildAt(it) as ThingCommonCell }
    }

    /**
     * Alpha is part of the text, because the tests tell dimmed rows apart by it.
     */
    private fun ThingCommonCell.row() = "${titleView!!.text} / ${captionView!!.text} / ${iconView!!.alpha}"

    @Test
    fun conditionRowsDimRemovedAndOfflineDevicesAndClickOnce() {
        // Three conditions are added after the scene's own: an offline device, a device marked as
        // removed and a non-device entry of type 99.
        val rows = host(SceneConditionAdapter(listener), scene.conditions + listOf(
            SceneCondition().apply { entityType = 1; entityId = "cam1"; exprDisplay = "Motion detected at the front door during the night" },
            SceneCondition().apply { entityType = 1; entityId = "gone"; entityName = "Old sensor"; devDelMark = true },
            SceneCondition().apply { entityType = 99; entityName = "Tap to run" }))
        // a caption too long for the row is cut before the status, which stays in full
        assertEquals(listOf("Desk plug /  / 1.0", "Door camera / Motion detected at the fro… | Offline / 0.4",
            "Old sensor /  | Removed / 0.4", "Tap to run /  / 1.0"), rows.map { it.row() })
        rows[1].performClick()
        rows[1].performClick()
        // Two quick clicks on the same row are reported only once.
        assertEquals(listOf("condition 1"), clicks)
        // a row so narrow that even the status does not fit keeps the status alone after the ellipsis
        val narrow = host(SceneConditionAdapter(listener), listOf(SceneCondition().apply { entityType = 1; entityId = "cam1"; exprDisplay = "i".repeat(40) }), 150)
        assertEquals("Door camera / … | Offline / 0.4", narrow.single().row())
    }

    @Test
    fun actionRowsShowRoomsGroupsAndOfflineDevices() {
        // Adding an empty group, 5002, to room 12 gives the adapter a group without devices.
        Cloud.list(Cloud.home(1001)!!, "groups").add(JSONObject(mapOf("id" to 5002, "name" to "Empty", "roomId" to 12, "devIds" to listOf<String>())))
        val rows = host(SceneActionAdapter(listener), scene.actions + listOf(
            SceneAction().apply { entityId = "cam1"; actionExecutor = "dpIssue"; executorProperty = mapOf("1" to true) },
            SceneAction().apply { entityId = "5001"; actionExecutor = "deviceGroupDpIssue"; executorProperty = mapOf("1" to true) },
            SceneAction().apply { entityId = "5002"; actionExecutor = "deviceGroupDpIssue"; executorProperty = mapOf("1" to true) }))
        // Device and group names carry their room in brackets. The offline camera's data point
        // shows as "1: true", and the empty group's caption says it has no devices.
        assertEquals(listOf("Ceiling lamp[Living room] / Switch: true, Brightness: 800 / 1.0", "Door camera[Living room] / 1: true | Offline / 0.4",
            "Lamps[Living room] / Switch: true / 1.0", "Empty[Bedroom] / No devices in the group / 1.0"), rows.map { it.row() })
        rows[3].performClick()
        // The position passed is zero based: the fourth row reports action 3.
        assertEquals(listOf("action 3"), clicks)
    }
}
