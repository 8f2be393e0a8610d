/*
 * Shows a list of addresses in a RecyclerView, one text row each, and reports taps back through a
 * listener with the tapped address object. The list is swapped in whole by updateData, which
 * redraws every row; the click handler reads the same list the rows were bound from.
 */
package com.calverex.smart.map.generalmap.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.map.bean.ThingLatLonAddress;
import com.calverex.smart.map.generalmap.R;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressInnerViewHolder> {
    /**
     * Null until updateData; getItemCount then reports 0, so binding never indexes it.
     */
    private List<ThingLatLonAddress> mAddressList;
    private AddressItemClickListener mClickListener;


    public AddressAdapter(AddressItemClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public AddressInnerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_map, viewGroup, false);
        return new AddressInnerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AddressInnerViewHolder addressInnerViewHolder, final int position) {
        String address = mAddressList.get(position).getAddress();
        addressInnerViewHolder.tvAddress.setText(address);
    }

    @Override
    public int getItemCount() {
        return mAddressList != null ? mAddressList.size() : 0;
    }

    /**
     * Keeps the given list itself, so later edits to it show only after another updateData call.
     */
    public void updateData(List<ThingLatLonAddress> addressList) {
        this.mAddressList = addressList;
        notifyDataSetChanged();

    }

    class AddressInnerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tvAddress;

        AddressInnerViewHolder(View itemView) {
            super(itemView);
            tvAddress = itemView.findViewById(R.id.tv_addreess);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Layout position is -1 when the row is not laid out and can lag after a data swap;
            // the bounds check drops such taps instead of throwing.
            int position = getLayoutPosition();
            if (mClickListener != null && position >= 0 && position < mAddressList.size()) {
                mClickListener.onAddressItemClick(mAddressList.get(position));
            }
        }
    }

    public interface AddressItemClickListener {
        void onAddressItemClick(ThingLatLonAddress address);
    }

}
