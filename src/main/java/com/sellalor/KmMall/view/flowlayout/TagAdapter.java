package com.sellalor.KmMall.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tags of a {@link TagFlowLayout}: one view per item ({@link #getView}), and the
 * positions to show selected ({@link #setSelectedList}).
 */
public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    private final Set<Integer> mSelectedPositions = new HashSet<>();
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    int getCount() {
        return mTagDatas.size();
    }

    T getItem(int position) {
        return mTagDatas.get(position);
    }

    /** The view of one tag; it is shown in a checkable wrapper, so selectors on state_checked work. */
    public abstract View getView(FlowLayout parent, int position, T t);

    /** Shows these positions selected (replacing earlier ones) and redraws the tags; called after setAdapter. */
    public void setSelectedList(int... positions) {
        mSelectedPositions.clear();
        for (int position : positions) {
            mSelectedPositions.add(position);
        }
        mOnDataChangedListener.onChanged();
    }

    Set<Integer> getPreCheckedList() {
        return mSelectedPositions;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
