/*
 * The update methods replace rooms and devices without notifying. The caller must call
 * notifyDataSetChanged, and PanelDevListManager then refreshes the tab. Each page is a new
 * RecyclerView holding the devices whose roomId matches that room. Because getItemPosition returns
 * POSITION_NONE, a notify destroys and rebuilds every page with the current data.
 */
package com.calverex.smart.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.calverex.smart.control.bean.PanelDeviceBean;
import com.calverex.stencil.bean.RoomUIBean;

import java.util.ArrayList;
import java.util.List;

/** One page per room, each a list of the room's devices. */
public class PanelRoomAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<RoomUIBean> mRooms = new ArrayList<>();
    private final List<PanelDeviceBean> mDevices = new ArrayList<>();
    private PanelDeviceListAdapter.OnItemClickListener mListener;

    public PanelRoomAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(PanelDeviceListAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public void updateRoomUIData(List<RoomUIBean> rooms) {
        mRooms.clear();
        // There is no notify here; pages change only after the caller's notifyDataSetChanged.
        mRooms.addAll(rooms);
    }

    public void updateHomeUIBeanData(List<PanelDeviceBean> devices) {
        mDevices.clear();
        mDevices.addAll(devices);
    }

    @Override
    public int getCount() {
        return mRooms.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mRooms.get(position).getName();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        List<PanelDeviceBean> devices = new ArrayList<>();
        // For example, devices in rooms 1, 1 and 2 with rooms [1, 2] give page 0 two rows and page
        // 1 one row. A device whose roomId matches no room appears on no page.
        for (PanelDeviceBean device : mDevices) if (device.roomId == mRooms.get(position).getRoomId()) devices.add(device);
        RecyclerView page = new RecyclerView(mContext);
        page.setLayoutManager(new LinearLayoutManager(mContext));
        // The listener is captured when the page is built. A later setOnItemClickListener, or
        // onDestroy's null, reaches only pages built afterwards.
        page.setAdapter(new PanelDeviceListAdapter(mContext, devices, mListener));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the RecyclerView that instantiateItem returned and added.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager treat every page as stale on notifyDataSetChanged, so
        // all pages are rebuilt.
        return POSITION_NONE;
    }

    public void onDestroy() {
        mListener = null;
    }
}
