/*
 * Binds each place name string into a row and passes taps to the listener as positions in the
 * current list; item storage and lookup come from the base adapter.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.library.ui.adapter.recyclerview.BaseRecyclerAdapter;
import com.library.ui.adapter.recyclerview.RecyclerViewHolder;
import com.sellalor.KmMall.R;

/**
 * List of place names (provinces, then cities, then areas) to pick a delivery address from; a tap
 * reports the row's position.
 */
public class DeliveryAddressAdapter extends BaseRecyclerAdapter<String> {

    /** Told of a tapped row. */
    public interface OnItemClickListener {
        void onItemClickListener(View v, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public DeliveryAddressAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected View getItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.libs_item_select_address, parent, false);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        holder.getHelper().setText(getItem(position), R.id.libs_select_address_tv);
        // A new listener is set on every bind, replacing the one left from the row's previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time instead of using the bound one, which can be
                // stale after items move; NO_POSITION (-1), given while the row is being removed
                // or the list rebuilt, is ignored.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos >= 0) {
                    mOnItemClickListener.onItemClickListener(v, pos);
                }
            }
        });
    }
}
