/*
 * Serves name and amount pairs from a list held by reference; each getView inflates a fresh row
 * and fills its two text views from the entry at that position.
 */
package com.sellalor.KmMall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellalor.KmMall.R;

import java.util.List;

/**
 * Rows of the settlement summary (a LinearListView, which makes every row anew): a name on the
 * left, its amount on the right.
 */
public class SettlementAdapter extends BaseAdapter {

    /** One summary row. */
    public static class SettlementInfo {
        private final String name;
        private final String value;

        public SettlementInfo(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    private final List<SettlementInfo> mList;

    public SettlementAdapter(List<SettlementInfo> list) {
        // Not copied: changes to the caller's list show after notifyDataSetChanged.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SettlementInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a row when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with the parent for its layout params but not attached; the list view adds the
        // row itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.libs_item_settlement, parent, false);
        SettlementInfo info = mList.get(position);
        ((TextView) row.findViewById(R.id.libs_settlement_name_tv)).setText(info.name);
        ((TextView) row.findViewById(R.id.libs_settlement_value_tv)).setText(info.value);
        return row;
    }
}
