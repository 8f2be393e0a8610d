/*
 * Rows are bound by devId through the shared Holder, which DevSyncControlAdapter and
 * PanelDeviceListAdapter also use with the same layout. Checked state is a set of devIds held
 * outside the views, so it survives recycling. setData replaces the rows and clears all checks.
 * getCheckedData returns the checked beans in list order.
 */
package com.calverex.smart.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.control.R;
import com.calverex.smart.device.multicontrol.bean.DevLinkBean;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Device rows with icon and name; mode 2 adds a check box that a row click toggles. */
public class DevLinkListAdapter extends RecyclerView.Adapter<DevLinkListAdapter.Holder> {
    /**
     * Any other mode value shows rows without check boxes and without a click handler.
     */
    public static final int MODE_CHECK = 2;
    private final Context mContext;
    private final int mMode;
    private final List<DevLinkBean> mData = new ArrayList<>();
    /**
     * Because checks are keyed by devId, two beans with the same devId share one state and are
     * both returned as checked.
     */
    private final Set<String> mChecked = new HashSet<>();

    public DevLinkListAdapter(Context context, int mode) {
        mContext = context;
        mMode = mode;
    }

    public void setData(List<DevLinkBean> data) {
        mData.clear();
        // The rows are copied into the adapter's own list, so later changes to the caller's list
        // do not show here.
        mData.addAll(data);
        mChecked.clear();
        notifyDataSetChanged();
    }

    public List<DevLinkBean> getCheckedData() {
        List<DevLinkBean> checked = new ArrayList<>();
        // Walking mData keeps display order. For example, rows a, b, c with "b" then "a" checked
        // return a, then b.
        for (DevLinkBean bean : mData) if (mChecked.contains(bean.getDevId())) checked.add(bean);
        return checked;
    }

    public String getDevId(int position) {
        return mData.get(position).getDevId();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.panel_item_dev_link, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DevLinkBean bean = mData.get(position);
        holder.bind(bean.getDevId(), bean.getName());
        holder.check.setVisibility(mMode == MODE_CHECK ? View.VISIBLE : View.GONE);
        // In any other mode no row gets a click handler.
        if (mMode != MODE_CHECK) return;
        holder.check.setChecked(mChecked.contains(bean.getDevId()));
        holder.itemView.setOnClickListener(v -> {
            // remove returns false only when the id was absent, so one tap adds an unchecked id
            // and removes a checked one.
            if (!mChecked.remove(bean.getDevId())) mChecked.add(bean.getDevId());
            // The box is updated directly, without an adapter notify, so the row is not rebound.
            holder.check.setChecked(mChecked.contains(bean.getDevId()));
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** A row: icon from the SDK data cache, name and an optional check box. */
    public static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView icon;
        final TextView name;
        public final CheckBox check;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.sd_dev_icon);
            name = view.findViewById(R.id.tv_dev_name);
            check = view.findViewById(R.id.cb_dev_check);
        }

        public void bind(String devId, String devName) {
            // The device is looked up on every bind. One missing from the cache gets a null URI
            // instead of keeping a recycled row's icon.
            DeviceBean device = ThingHomeSdk.getDataInstance().getDeviceBean(devId);
            icon.setImageURI(device == null ? null : device.getIconUrl());
            name.setText(devName);
        }
    }
}
