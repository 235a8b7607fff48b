package com.sellalor.KmMall.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.sellalor.KmMall.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A tag cloud: a {@link FlowLayout} of the views of a {@link TagAdapter}. Each tag sits in a
 * checkable wrapper whose checked/selected state its view copies, so selected tags can look
 * different. Taps are handled once a click or select listener is set: a tap selects the tag (the
 * previous one is unselected) or unselects it, then calls the listeners; with
 * {@code max_select="0"} the selection does not change.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    private final boolean mSelectable;
    private final Set<Integer> mSelected = new HashSet<>();
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;
    private final TagAdapter.OnDataChangedListener mDataObserver = new TagAdapter.OnDataChangedListener() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        mSelectable = a.getInt(R.styleable.TagFlowLayout_max_select, 1) != 0;
        a.recycle();
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.setOnDataChangedListener(mDataObserver);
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
        Set<Integer> preChecked = mTagAdapter.getPreCheckedList();
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tag = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            tag.setDuplicateParentStateEnabled(true);
            TagView wrapper = new TagView(getContext());
            wrapper.addView(tag, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            addView(wrapper, lp);
            if (preChecked.contains(i)) {
                wrapper.setChecked(true);
                mSelected.add(i);
            }
        }
        updateClickable();
    }

    private void updateClickable() {
        if (mOnTagClickListener == null && mOnSelectListener == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped((TagView) v, position);
                }
            });
        }
    }

    private void onTagTapped(TagView tagView, int position) {
        if (mSelectable) {
            if (tagView.isChecked()) {
                tagView.setChecked(false);
                mSelected.remove(position);
            } else {
                for (Integer old : mSelected) {
                    ((TagView) getChildAt(old)).setChecked(false);
                }
                mSelected.clear();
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
