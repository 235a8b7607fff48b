package com.library.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.library.R;

/**
 * A FrameLayout that shows its child from the layout (the content) or, in its place, a spinner, an
 * empty text or an error text. A tap on the error text (id basic_retry_view) calls the
 * OnRetryListener.
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    private static final int VIEW_STATE_EMPTY = 2;
    private static final int VIEW_STATE_LOADING = 3;

    /** Called when the user taps retry on the error view. */
    public interface OnRetryListener {
        void onRetry(MultiStateView multiStateView);
    }

    private View mContentView;
    private View mLoadingView;
    private TextView mEmptyView;
    private TextView mErrorView;
    private int mViewState = VIEW_STATE_CONTENT;
    private OnRetryListener mOnRetryListener;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = getChildAt(0);
    }

    public int getViewState() {
        return mViewState;
    }

    /** The view of a state, made on first use. */
    public View getView(int state) {
        switch (state) {
            case VIEW_STATE_CONTENT:
                return mContentView;
            case VIEW_STATE_ERROR:
                return errorView();
            case VIEW_STATE_EMPTY:
                return emptyView();
            default:
                if (mLoadingView == null) {
                    mLoadingView = new ProgressBar(getContext());
                    addStateView(mLoadingView, LayoutParams.WRAP_CONTENT);
                }
                return mLoadingView;
        }
    }

    /** Shows the view of this state and hides the others. */
    private void setViewState(int state) {
        mViewState = state;
        View shown = getView(state);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }

    public void showContent() {
        setViewState(VIEW_STATE_CONTENT);
    }

    public void showLoading() {
        setViewState(VIEW_STATE_LOADING);
    }

    public void showEmpty() {
        setViewState(VIEW_STATE_EMPTY);
    }

    public void showError() {
        setViewState(VIEW_STATE_ERROR);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
    }

    public void setEmptyMessage(CharSequence message) {
        emptyView().setText(message);
    }

    public void setErrorMessage(CharSequence message) {
        errorView().setText(message);
    }

    private TextView emptyView() {
        if (mEmptyView == null) {
            mEmptyView = new TextView(getContext());
            mEmptyView.setGravity(Gravity.CENTER);
            addStateView(mEmptyView, LayoutParams.MATCH_PARENT);
        }
        return mEmptyView;
    }

    private TextView errorView() {
        if (mErrorView == null) {
            mErrorView = new TextView(getContext());
            mErrorView.setGravity(Gravity.CENTER);
            mErrorView.setId(R.id.basic_retry_view);
            mErrorView.setText("加载失败，点击重试");
            mErrorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnRetryListener.onRetry(MultiStateView.this);
                }
            });
            addStateView(mErrorView, LayoutParams.MATCH_PARENT);
        }
        return mErrorView;
    }

    /** Adds a state view, hidden until its state is shown. */
    private void addStateView(View view, int size) {
        view.setVisibility(View.GONE);
        addView(view, new LayoutParams(size, size, Gravity.CENTER));
    }
}
