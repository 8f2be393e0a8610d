/*
 * Shows one room page's devices through the shared Holder with the check box hidden, and reports a
 * tapped row's bean to the listener. PanelRoomAdapter builds one of these per page.
 */
package com.calverex.smart.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.control.R;
import com.calverex.smart.control.bean.PanelDeviceBean;

import java.util.List;

/** The devices of one room page; a row click reports its device. */
public class PanelDeviceListAdapter extends RecyclerView.Adapter<DevLinkListAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(PanelDeviceBean deviceBean);
    }

    private final Context mContext;
    private final List<PanelDeviceBean> mData;
    private final OnItemClickListener mListener;

    public PanelDeviceListAdapter(Context context, List<PanelDeviceBean> data, OnItemClickListener listener) {
        mContext = context;
        // The list is kept, not copied, so the caller's later edits show only after a notify.
        mData = data;
        mListener = listener;
    }

    @NonNull
    @Override
    public DevLinkListAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DevLinkListAdapter.Holder(LayoutInflater.from(mContext).inflate(R.layout.panel_item_dev_link, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DevLinkListAdapter.Holder holder, int position) {
        PanelDeviceBean bean = mData.get(position);
        holder.bind(bean.getDevId(), bean.getName());
        holder.check.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // With a null listener a tap does nothing.
            if (mListener != null) mListener.onItemClick(bean);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
