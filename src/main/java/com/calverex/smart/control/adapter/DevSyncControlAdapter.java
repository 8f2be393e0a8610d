/*
 * The first g positions are group title rows taken from getMcGroups. The device rows follow, from
 * getDeviceList shifted by g. Checked state is a set of adapter positions, cleared by updateData.
 * Each tap reports only the tapped position to the listener.
 */
package com.calverex.smart.control.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.control.R;
import com.calverex.smart.device.multicontrol.bean.DevLinkBean;
import com.calverex.smart.device.multicontrol.bean.DeviceSyncControlBean;
import com.calverex.smart.device.multicontrol.bean.McGroupBean;

import java.util.HashSet;
import java.util.Set;

/** A sync-control group's groups (titles), then its member devices with check boxes. */
public class DevSyncControlAdapter extends RecyclerView.Adapter<DevLinkListAdapter.Holder> {
    public interface onItemCheckListener {
        void onItemChecked(int position);
    }

    /** A gap below each row. */
    public static class DevSyncControlItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The values are pixels, so each row gets a 1 px gap below it and none on the other
            // sides.
            outRect.set(0, 0, 0, 1);
        }
    }

    private final Context mContext;
    private DeviceSyncControlBean mBean;
    private final Set<Integer> mChecked = new HashSet<>();
    private onItemCheckListener mListener;

    public DevSyncControlAdapter(Context context, DeviceSyncControlBean bean) {
        mContext = context;
        mBean = bean;
    }

    public void setOnItemCheckListener(onItemCheckListener listener) {
        mListener = listener;
    }

    public void updateData(DeviceSyncControlBean bean) {
        mBean = bean;
        mChecked.clear();
        notifyDataSetChanged();
    }

    private int groups() {
        // A null bean counts as zero groups.
        return mBean == null ? 0 : mBean.getMcGroups().size();
    }

    @Override
    public int getItemCount() {
        // For example, 2 groups and 3 devices give 5 rows, and position 3 is device index 1.
        return mBean == null ? 0 : groups() + mBean.getDeviceList().size();
    }

    @NonNull
    @Override
    public DevLinkListAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DevLinkListAdapter.Holder(LayoutInflater.from(mContext).inflate(R.layout.panel_item_dev_link, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DevLinkListAdapter.Holder holder, int position) {
        if (position < groups()) {
            McGroupBean group = mBean.getMcGroups().get(position);
            // A title row passes a null devId, so its icon comes from no device.
            holder.bind(null, group.getGroupName());
            holder.check.setVisibility(View.GONE);
            // The listener is cleared because a recycled holder may have been a device row.
            holder.itemView.setOnClickListener(null);
            return;
        }
        DevLinkBean device = mBean.getDeviceList().get(position - groups());
        holder.bind(device.getDevId(), device.getName());
        holder.check.setVisibility(View.VISIBLE);
        // Checks are keyed by position, which stays valid only while the data is unchanged;
        // updateData clears them.
        holder.check.setChecked(mChecked.contains(position));
        holder.itemView.setOnClickListener(v -> {
            // The toggle works as in DevLinkListAdapter, and the listener hears the position after
            // the box is set.
            if (!mChecked.remove(position)) mChecked.add(position);
            holder.check.setChecked(mChecked.contains(position));
            if (mListener != null) mListener.onItemChecked(position);
        });
    }
}
