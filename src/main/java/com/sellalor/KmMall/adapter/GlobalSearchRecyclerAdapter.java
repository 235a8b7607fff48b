/*
 * Lists search result names, one per row, and reports the tapped name. Items come from the
 * inherited recyclerList as Strings, and taps go to the inherited itemClickListener.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;

/**
 * 项目名称:KmMall
 * 类描述:搜索结果的列表
 */
public class GlobalSearchRecyclerAdapter extends BaseRecyclerAdapter {
    public GlobalSearchRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_global_search, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        NormalViewHolder holder = (NormalViewHolder) viewholder;
        // Each element must be a String; the same value is shown and, captured as final, handed to
        // the click listener.
        final String skuName = (String) recyclerList.get(position);
        holder.mGlobalItem.setText(skuName);
        // A new listener per bind replaces the one a recycled row held, so a tap always reports
        // this position's name.
        holder.mGlobalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(skuName);
            }
        });
    }

    public static class NormalViewHolder extends BaseViewHolder {

        TextView mGlobalItem;

        /**
         * Looks up the text view once per holder instead of on every bind.
         */
        NormalViewHolder(View view) {
            super(view);
            mGlobalItem = (TextView) view.findViewById(R.id.global_item);
        }
    }

}
