/*
 * Keeps the checked rows in a map from position to name. A row tap calls toggle, which changes the
 * map, redraws every row and hands the map to the callback, and onBindViewHolder draws a row as
 * checked when its position is a key. Subclasses supply the item data through getItemTitle.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseSingleSelectStatusAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.FilterVarietyEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 多选列表项适配器. Any number of rows can be checked; the checked rows are kept as position → name.
 * Row 0 stands for "all": checking it unchecks the others, checking another row unchecks it, and
 * unchecking the last row checks it again.
 */
public abstract class MultiSettingSelectAdapter<T> extends BaseSingleSelectStatusAdapter<T> {

    /** Told after every tap: the tapped position and the checked rows (position → name). */
    public interface OnActionModeCallBack {
        void showActionMode(int position, Map<Integer, String> map);
    }

    private static final int ALL_POSITION = 0;

    /**
     * Insertion-ordered, so the callback sees rows in the order they were checked; keyed by
     * position, so it no longer matches if the items change and must be rebuilt then.
     */
    private final Map<Integer, String> mSelected = new LinkedHashMap<>();
    private OnActionModeCallBack onActionModeCallBack;

    public MultiSettingSelectAdapter(Context context) {
        super(context);
    }

    public abstract FilterVarietyEntity getItemTitle(int position);

    public void setOnActionModeCallBack(OnActionModeCallBack onActionModeCallBack) {
        this.onActionModeCallBack = onActionModeCallBack;
    }

    /** Checks the row at position (ignored outside the list). */
    public void addSelectPosition(int position) {
        // Positions outside the current item count are ignored, so getItemTitle is never asked for
        // them.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        if (position == ALL_POSITION) {
            // Checking "all" drops every other choice, and checking any other row drops only
            // "all". Example: {0}, then checking 3 gives {3}, then checking 5 gives {3, 5}.
            mSelected.clear();
        } else {
            mSelected.remove(ALL_POSITION);
        }
        mSelected.put(position, getItemTitle(position).getName());
        notifyDataSetChanged();
    }

    private void toggle(int position) {
        if (mSelected.containsKey(position)) {
            mSelected.remove(position);
            // Example: {3} with 3 tapped becomes {} and is then refilled to {0}. Unchecking row 0
            // when it is the only checked row leaves nothing checked, since the refill skips
            // position 0.
            if (mSelected.isEmpty() && position != ALL_POSITION) {
                mSelected.put(ALL_POSITION, getItemTitle(ALL_POSITION).getName());
            }
            notifyDataSetChanged();
        } else {
            addSelectPosition(position);
        }
        if (onActionModeCallBack != null) {
            // The live map is passed, not a copy, so the receiver sees later changes and its own
            // changes alter the selection.
            onActionModeCallBack.showActionMode(position, mSelected);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MultiSelectViewHolder(mLayoutInflater.inflate(R.layout.item_filtrate_select, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        MultiSelectViewHolder viewHolder = (MultiSelectViewHolder) holder;
        boolean checked = mSelected.containsKey(position);
        viewHolder.mTvName.setText(getItemTitle(position).getName());
        viewHolder.mTvName.setTextColor(Color.parseColor(checked ? "#da262b" : "#333333"));
        viewHolder.mIvCheck.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    private class MultiSelectViewHolder extends BaseViewHolder {
        TextView mTvName;
        ImageView mIvCheck;

        MultiSelectViewHolder(View view) {
            super(view);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mIvCheck = (ImageView) view.findViewById(R.id.iv_check);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time; -1, given while the row is being removed, is ignored.
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        toggle(position);
                    }
                }
            });
        }
    }
}
