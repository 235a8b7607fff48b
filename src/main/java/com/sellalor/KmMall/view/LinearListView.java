package com.sellalor.KmMall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that shows every row of a {@link ListAdapter} as its children (no scrolling, no
 * recycling), for short lists inside a ScrollView. Callers set a new adapter for new data; tapping
 * a row calls the {@link OnItemClickListener}.
 */
public class LinearListView extends LinearLayout {
    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the rows with the adapter's. */
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            addView(child);
            bindClick(child, i);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            bindClick(getChildAt(i), i);
        }
    }

    private void bindClick(View child, final int position) {
        if (mOnItemClickListener == null) {
            return;
        }
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(LinearListView.this, v, position, mAdapter.getItemId(position));
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }
}
