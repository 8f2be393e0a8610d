/*
 * A full-screen popup lets the user pick rooms grouped under levels, collects the chosen room IDs
 * in a set, and passes that set to an IRoomSelectedListener when the confirm label is tapped. The
 * constructor copies the given list through fastjson, wires the adapter callbacks that add or
 * remove IDs and refresh the confirm count, and sets up the window. show() can rebuild the
 * selection from a list whose rooms carry isCheck flags, then anchors the popup to the activity's
 * decor view. Showing and dismissing each start an animation, and the actual dismissal waits for
 * the hide animation's length.
 */
package com.calverex.smart.group.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.calverex.smart.base.utils.ThingScreenUtils
import com.calverex.smart.group.R
import com.calverex.smart.group.adapter.LevelAndRoomAdapter
import com.calverex.smart.group.bean.LevelOrRoomBean

/**
 * @Description 房间多选弹窗
 */
class SkuPopWindow(context: Activity?, list: ArrayList<LevelOrRoomBean>, private val listener: IRoomSelectedListener) :PopupWindow() {

    private var dataList = ArrayList<LevelOrRoomBean>()
    private var rootView: View = LayoutInflater.from(context).inflate(R.layout.sku_pop, null)
    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null // 结束动画
    private var context: Activity? = context
    private var tvSKUConfirm: TextView
    private var duration: Long? = 0L
    private var mHandle: Handler = Handler()
    private val selectedRooms = HashSet<Long>()//选中的房间ID
    private lateinit var levelAndRoomAdapter: LevelAndRoomAdapter

    init {
        // Serializing to a JSON string and parsing it back builds new bean objects, so clearing or
        // setting isCheck here does not change the beans in the caller's list.
        dataList = JSON.parseArray(JSON.toJSONString(list),LevelOrRoomBean::class.java) as ArrayList<LevelOrRoomBean>

        val ivClose: ImageView = rootView.findViewById(R.id.ivClose)
        val clRoot: ConstraintLayout = rootView.findViewById(R.id.clRoot)
        val root: ConstraintLayout = rootView.findViewById(R.id.root)
        val tvPopName: TextView =rootView.findViewById(R.id.tvPopName)
        val tvSKUResume: TextView =rootView.findViewById(R.id.tvSKUResume)
        val rlSKU: RecyclerView =rootView.findViewById(R.id.rlSKU)
        tvSKUConfirm = rootView.findViewById(R.id.tvSKUConfirm)
        clRoot.let {
            it.layoutParams?.let { linearParams->
                linearParams.height = (ThingScreenUtils.getScreenHeight() * 0.7).toInt()
                linearParams.width = ThingScreenUtils.getScreenWidth()
                it.layoutParams = linearParams
            }
        }
        initAnimation()

        ivClose.setOnClickListener {
            dismiss()
        }
        // Taps on the root layout close the popup too, through the same animated dismiss as the
        // close icon.
        root.setOnClickListener {
            dismiss()
        }
        // levelAndRoomAdapter is lateinit and is assigned only inside this block, as are the list,
        // reset and confirm handlers.
        context?.let {
            levelAndRoomAdapter = LevelAndRoomAdapter(it, dataList, object : IRoomSelectListener {
                override fun selectRoom(roomId: Long) {
                    // Because selectedRooms is a HashSet, adding the same ID twice keeps one
                    // entry, so the label shows the number of distinct rooms.
                    selectedRooms.add(roomId)
                    tvSKUConfirm.text = String.format(context!!.getString(R.string.group_filter_complete),selectedRooms.size)
                }

                override fun unselectRoom(roomId: Long) {
                    selectedRooms.remove(roomId)
                    tvSKUConfirm.text = String.format(context!!.getString(R.string.group_filter_complete),selectedRooms.size)
                }

            })
            rlSKU.layoutManager = LinearLayoutManager(context)
            rlSKU.adapter = levelAndRoomAdapter
            tvSKUResume.setOnClickListener {
                // Reset clears isCheck on every room of the copied data, empties the ID set, shows
                // a count of 0 and redraws the whole list.
                dataList.forEach {levelOrRoomBean->
                    if (levelOrRoomBean.roomBeans != null && levelOrRoomBean.roomBeans.isNotEmpty()) {
                        levelOrRoomBean.roomBeans.forEach {roomEntry ->
                            roomEntry.isCheck = false
                        }
                    }
                }
                selectedRooms.clear()
                context?.let {
                    tvSKUConfirm.text = String.format(context!!.getString(R.string.group_filter_complete),0)
                }
                levelAndRoomAdapter.notifyDataSetChanged()
            }

            tvSKUConfirm.setOnClickListener {
                // The listener receives the popup's own set instance, and the popup then closes
                // with the animated dismiss.
                listener.selectedRooms(selectedRooms)
                dismiss()
            }
        }

        contentView = rootView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // With focus, the popup receives touches and key events; with clipping off, the window may
        // extend beyond the screen bounds.
        isFocusable = true
        setClippingEnabled(false)
        // 设置背景
        setBackgroundDrawable(ColorDrawable(0x50000000))
    }

    /**
     * A non-empty list rebuilds the selection from rooms marked isCheck. With null or empty, the
     * selection set and adapter are left as they are, and the label counts the kept selection.
     */
    fun show(selectedList: ArrayList<LevelOrRoomBean>? = null) {
        if (!selectedList.isNullOrEmpty()) {
            // Example: rooms 11 (checked) and 12 under one level and room 21 (checked) under
            // another give the set {11, 21} and a count of 2.
            selectedRooms.clear()
            selectedList.forEach {levelOrRoomBean->
                if (levelOrRoomBean.roomBeans != null && levelOrRoomBean.roomBeans.isNotEmpty()) {
                    levelOrRoomBean.roomBeans.forEach {roomEntry ->
                        if (roomEntry.isCheck) {
                            selectedRooms.add(roomEntry.roomId)
                        }
                    }
                }
            }
            context?.let {
                tvSKUConfirm.text = String.format(context!!.getString(R.string.group_filter_complete),selectedRooms.size)
            }
            // The adapter gets a fresh JSON copy of selectedList, so later toggles leave the
            // caller's beans unchanged.
            levelAndRoomAdapter.refresh(JSON.parseArray(JSON.toJSONString(selectedList),LevelOrRoomBean::class.java) as ArrayList<LevelOrRoomBean>)
        } else {
            context?.let {
                tvSKUConfirm.text = String.format(context!!.getString(R.string.group_filter_complete),selectedRooms.size)
            }
        }
        // If context or its window is null, decor stays null and that null is passed as the
        // anchor.
        var decor : View?= null
        context?.let {
            it.window?.let {
                decor = it.decorView
            }
        }
        showAtLocation(decor, Gravity.BOTTOM, 0, 0)
    }

    private fun initAnimation() {
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.thing_base_ui_popup_show)
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.thing_base_ui_popup_hide)
        // The hide animation's duration becomes the delay before the real dismissal; 100 ms is
        // used only when duration is null.
        duration = hideAnimation?.getDuration()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        showAnimation?.let {
            // The show animation starts on the content before the window is added.
            rootView.startAnimation(it)
        }
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun dismiss() {
        if (hideAnimation != null) {
            // mHandle was built with the no-argument Handler constructor, so the delayed close
            // runs on the looper of the thread that created the popup.
            rootView.startAnimation(hideAnimation)
            // 等隐藏动画结束后再关闭
            mHandle.postDelayed({ dismissPopupWindow() }, duration ?: 100L)
        } else {
            dismissPopupWindow()
        }
    }

    private fun dismissPopupWindow() {
        // Any exception from the platform dismiss is printed and swallowed instead of propagating
        // to the delayed callback.
        try {
            super.dismiss()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
