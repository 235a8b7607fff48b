/*
 * Lays out a flat list of filter entries as collapsible groups. Each entry's getType picks a
 * HEADER or CHILD row, and tapping a header moves the CHILD entries that directly follow it out of
 * recyclerList into that header's invisibleChildren list, then back again on the next tap. Child
 * rows show the single selection held in the base class's mCurrentSelect. Tapping a child's name
 * updates that selection, then passes the entry and its position to the optional
 * OnActionModeCallBack. Subclasses supply getItemTitle, which onBindViewHolder uses to fetch the
 * entity for each position.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseSingleSelectStatusAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.FilterVarietyEntity;

import java.util.ArrayList;

/**
 * 单选列表项适配器
 */
public abstract class SettingSingleSelectAdapter<T> extends BaseSingleSelectStatusAdapter<T> {
    /**
     * Optional and read at click time, so it may be set or replaced after rows are bound; while it
     * is null the tap only changes the selection.
     */
    private OnActionModeCallBack onActionModeCallBack;

    /**
     * These values must match what FilterVarietyEntity.getType returns, since getItemViewType
     * passes that value straight through as the view type.
     */
    public static final int HEADER = 0;
    public static final int CHILD = HEADER + 1;

    private int indexjia;

    public SettingSingleSelectAdapter(Context context) {
        super(context);
    }

    /**
     * Both row types share one holder class and differ only in the inflated layout; a view type
     * other than HEADER or CHILD leaves the holder null.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case HEADER:
                holder = new SettingSingleSelectViewHolder(mLayoutInflater.inflate(R.layout.item_filtrate_header, parent, false), this);
                break;
            case CHILD:
                holder = new SettingSingleSelectViewHolder(mLayoutInflater.inflate(R.layout.item_filtrate_select, parent, false), this);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        if (holder instanceof SettingSingleSelectViewHolder) {
            final FilterVarietyEntity item = getItemTitle(position);
            final SettingSingleSelectViewHolder itemController = (SettingSingleSelectViewHolder) holder;
            // Stored so the click listener below can find the header in recyclerList by its
            // current index, rather than by the position captured at bind time.
            itemController.filterVarietyEntity = item;
            switch (item.getType()) {
                case HEADER:
                    itemController.header_title.setText(item.getName());
                    setImageStyle(itemController.btn_expand_toggle, 1);
                    itemController.mRlExpandToggle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 展开时收起子项，收起时恢复子项
                            if (item.invisibleChildren == null) {
                                // A null invisibleChildren marks the group as expanded, so this
                                // branch collapses it, starting with a fresh list to hold the
                                // removed children.
                                item.invisibleChildren = new ArrayList<>();
                                int count = 0;
                                int pos = recyclerList.indexOf(itemController.filterVarietyEntity);
                                // Removes at the same index on each pass because the list shifts
                                // left. A header at 2 with children at 3, 4 and 5 and another
                                // header at 6 removes index 3 three times, leaving count at 3; the
                                // loop also stops at the end of the list.
                                while (recyclerList.size() > pos + 1 && ((FilterVarietyEntity) recyclerList.get(pos + 1)).getType() == CHILD) {
                                    item.invisibleChildren.add((FilterVarietyEntity) recyclerList.remove(pos + 1));
                                    count++;
                                }
                                // One range notification covers exactly the removed rows; in the
                                // example above this is (3, 3).
                                notifyItemRangeRemoved(pos + 1, count);
                                setImageStyle(itemController.btn_expand_toggle, 1);
                            } else {
                                // The header's index is looked up again because collapses or
                                // expansions above it may have shifted it.
                                int pos = recyclerList.indexOf(itemController.filterVarietyEntity);
                                int index = pos + 1;
                                for (FilterVarietyEntity i : item.invisibleChildren) {
                                    // Reinserts the children in their saved order, advancing index
                                    // so each child lands after the previous one.
                                    recyclerList.add(index, (T) i);
                                    index++;
                                }
                                // index - pos - 1 is the number of rows inserted: a header at 2
                                // with three saved children ends with index 6, giving (3, 3).
                                notifyItemRangeInserted(pos + 1, index - pos - 1);
                                setImageStyle(itemController.btn_expand_toggle, 2);
                                // Resetting to null marks the group as expanded again, so the next
                                // click collapses it.
                                item.invisibleChildren = null;

                            }

                        }
                    });
                    break;
                case CHILD:
                    ((SettingSingleSelectViewHolder) holder).bindViewData(getItemTitle(position), position);
                    break;
            }
        }
    }

    private void setImageStyle(ImageView imageView, int state) {
        switch (state) {
            case 1:
                imageView.setImageResource(R.mipmap.ex_close_icon);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.ex_open_icon);
                break;

        }
    }


    @Override
    public int getItemViewType(int position) {
        // Casts every element of recyclerList to FilterVarietyEntity; the returned type decides
        // which layout onCreateViewHolder inflates.
        return ((FilterVarietyEntity) recyclerList.get(position)).getType();
    }

    /**
     * Supplies the entity bound at a position; onBindViewHolder reads it for both header and child
     * rows.
     */
    public abstract FilterVarietyEntity getItemTitle(int position);


    static class SettingSingleSelectViewHolder extends BaseViewHolder {

        SettingSingleSelectAdapter mAdapter;
        TextView mTvName;
        ImageView mIvCheck;
        FilterVarietyEntity filterVarietyEntity;
        TextView header_title;
        ImageView btn_expand_toggle;
        RelativeLayout mRlExpandToggle;

        /**
         * Looks up the views of both layouts; ids missing from the inflated layout come back null,
         * so a header holder lacks the name and check views and a child holder lacks the header
         * views.
         */
        SettingSingleSelectViewHolder(View view, SettingSingleSelectAdapter adapter) {
            super(view);
            mAdapter = adapter;
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mIvCheck = (ImageView) view.findViewById(R.id.iv_check);
            header_title = (TextView) itemView.findViewById(R.id.header_title);
            btn_expand_toggle = (ImageView) itemView.findViewById(R.id.btn_expand_toggle);
            mRlExpandToggle = (RelativeLayout) view.findViewById(R.id.rl_expand_toggle);
            // Only rows whose layout has a name view get the selection click handler.
            if (mTvName != null) {
                mTvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is updated before the callback runs, so the callback
                        // already sees the new mCurrentSelect.
                        onSelected();
                        if (mAdapter.onActionModeCallBack != null) {
                            mAdapter.onActionModeCallBack.showActionMode(filterVarietyEntity, getPosition());
                        }
                    }
                });
            }

        }

        public void bindViewData(FilterVarietyEntity filterVarietyEntity, int position) {
            this.filterVarietyEntity = filterVarietyEntity;
            // The check mark and highlight color go only to the row whose position equals
            // mCurrentSelect; every other child row is reset, because holders are recycled between
            // rows.
            if (position == mAdapter.mCurrentSelect) {
                mIvCheck.setVisibility(View.VISIBLE);
                mTvName.setTextColor(Color.parseColor("#da262b"));
            } else {
                mIvCheck.setVisibility(View.GONE);
                mTvName.setTextColor(Color.parseColor("#333333"));
            }
            mTvName.setText(filterVarietyEntity.getName());
        }

        public void onSelected() {
            // When selection is disabled, a tap still reaches the action-mode callback but leaves
            // the selection unchanged.
            if (mAdapter.isEnableSelect) {
                mAdapter.setCurrentSelect(getPosition());
            }
        }

    }

    public void setOnActionModeCallBack(OnActionModeCallBack onActionModeCallBack) {
        this.onActionModeCallBack = onActionModeCallBack;
    }

    public interface OnActionModeCallBack {
        void showActionMode(FilterVarietyEntity filterVarietyEntity, int position);
    }
}
