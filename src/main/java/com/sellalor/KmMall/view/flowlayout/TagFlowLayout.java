package com.sellalor.KmMall.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.sellalor.KmMall.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A tag cloud: a {@link FlowLayout} of the views of a {@link TagAdapter}. Each tag sits in a
 * checkable wrapper whose checked/selected state its view copies, so selected tags can look
 * different. Taps are handled only while enabled and while a click or select listener is set: a
 * tap toggles the tag's selection (at most {@code max_select} at once, default 1: tapping another
 * tag moves the selection; -1 = any number; 0 = none), then calls the listeners.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    private final int mMaxSelect;
    private final Set<Integer> mSelected = new HashSet<>();
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;
    private final TagAdapter.OnDataChangedListener mDataObserver = new TagAdapter.OnDataChangedListener() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout, defStyleAttr, 0);
        mMaxSelect = a.getInt(R.styleable.TagFlowLayout_max_select, 1);
        a.recycle();
    }

    public void setAdapter(TagAdapter adapter) {
        if (mTagAdapter != null) {
            mTagAdapter.setOnDataChangedListener(null);
        }
        mTagAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(mDataObserver);
        }
        rebuild();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
        updateClickable();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
        updateClickable();
    }

    /** Rebuilds the tags from the adapter, with the adapter's selected positions. */
    @SuppressWarnings("unchecked")
    private void rebuild() {
        removeAllViews();
        mSelected.clear();
        if (mTagAdapter == null) {
            return;
        }
        Set<Integer> preChecked = mTagAdapter.getPreCheckedList();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tag = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            TagView wrapper = new TagView(getContext());
            MarginLayoutParams lp;
            if (tag.getLayoutParams() instanceof MarginLayoutParams) {
                lp = new MarginLayoutParams((MarginLayoutParams) tag.getLayoutParams());
            } else {
                int margin = (int) (5 * density);
                lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, margin, margin, margin);
            }
            lp.width = LayoutParams.WRAP_CONTENT;
            lp.height = LayoutParams.WRAP_CONTENT;
            wrapper.setLayoutParams(lp);
            tag.setDuplicateParentStateEnabled(true);
            wrapper.addView(tag, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(wrapper);
            if (preChecked.contains(i)) {
                wrapper.setChecked(true);
                mSelected.add(i);
            }
        }
        updateClickable();
    }

    private void updateClickable() {
        boolean handleTaps = mOnTagClickListener != null || mOnSelectListener != null;
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            View child = getChildAt(i);
            if (handleTaps) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTagTapped((TagView) v, position);
                    }
                });
            } else {
                child.setOnClickListener(null);
                child.setClickable(false);
            }
        }
    }

    private void onTagTapped(TagView tagView, int position) {
        if (!isEnabled()) {
            return;
        }
        if (mMaxSelect != 0) {
            if (tagView.isChecked()) {
                tagView.setChecked(false);
                mSelected.remove(position);
            } else if (mMaxSelect == 1) {
                for (Integer old : mSelected) {
                    ((TagView) getChildAt(old)).setChecked(false);
                }
                mSelected.clear();
                tagView.setChecked(true);
                mSelected.add(position);
            } else if (mMaxSelect < 0 || mSelected.size() < mMaxSelect) {
                tagView.setChecked(true);
                mSelected.add(position);
            }
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelected(new HashSet<>(mSelected));
            }
        }
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(tagView.getChildAt(0), position, this);
        }
    }

    /** Told of a tapped tag: its view, its position and this layout; returns whether it was handled. */
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    /** Told the selected positions after a tap changed the selection. */
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    /** The checkable wrapper of one tag view. */
    static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean mChecked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (mChecked != checked) {
                mChecked = checked;
                setSelected(checked);
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (mChecked) {
                mergeDrawableStates(states, CHECKED_STATE);
            }
            return states;
        }
    }
}
