/*
 * Tracks one content child and three lazily built state views inside one frame, and shows at most
 * one of these four at a time. During inflation addView records the first ordinary child as
 * content, and onFinishInflate then applies the start state. Loading, empty and error views are
 * made on first need by ensureView, from a layout attribute or a built-in view, then hidden and
 * added as children, and setViewState flips visibility. Messages and the retry listener are stored
 * on the frame, so views built later still get them.
 */
package com.library.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.library.R;

/**
 * A FrameLayout that shows one of four states: its own content (the child given in the layout),
 * loading, empty or error. The state views come from the layouts named by the msv_loadingView,
 * msv_emptyView and msv_errorView attributes, or plain built-in views when those are not given; the
 * start state is msv_viewState (content by default). A tap on the error view's basic_retry_view (or on
 * the whole error view when it has none) calls the OnRetryListener.
 */
public class MultiStateView extends FrameLayout {

    /**
     * setViewState rejects VIEW_STATE_UNKNOWN and any other value outside 0 to 3.
     */
    public static final int VIEW_STATE_UNKNOWN = -1;
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    /** Called when the user taps retry on the error view. */
    public interface OnRetryListener {
        void onRetry(MultiStateView multiStateView);
    }

    private View mContentView;
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    /**
     * Layout resource ids read from the attributes; 0 means none was given, and ensureView then
     * falls back to createDefaultView.
     */
    private int mLoadingLayout;
    private int mEmptyLayout;
    private int mErrorLayout;
    /**
     * Until onFinishInflate, this holds the requested start state rather than the state on screen.
     */
    private int mViewState = VIEW_STATE_UNKNOWN;
    /**
     * Stored so that a state view built after the setter call still receives the text in
     * prepareStateView.
     */
    private CharSequence mEmptyMessage;
    private CharSequence mErrorMessage;
    private OnRetryListener mOnRetryListener;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView, defStyleAttr, 0);
        mLoadingLayout = a.getResourceId(R.styleable.MultiStateView_msv_loadingView, 0);
        mEmptyLayout = a.getResourceId(R.styleable.MultiStateView_msv_emptyView, 0);
        mErrorLayout = a.getResourceId(R.styleable.MultiStateView_msv_errorView, 0);
        int state = a.getInt(R.styleable.MultiStateView_msv_viewState, VIEW_STATE_CONTENT);
        a.recycle();
        // Only recorded here: the content child has not been added yet, so the state is applied in
        // onFinishInflate.
        mViewState = state;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // By now inflation has added the layout's children, so mContentView is set and the start
        // state can show or hide it.
        int state = mViewState;
        mViewState = VIEW_STATE_UNKNOWN;
        setViewState(state);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other ViewGroup addView overloads end up here, so this catches every child. State
        // views are assigned to their field before being added, which is how isStateView tells
        // them apart. Example: a layout whose child is a RecyclerView gets that as content, and
        // state views added later do not replace it.
        if (mContentView == null && !isStateView(child)) {
            mContentView = child;
        }
        super.addView(child, index, params);
    }

    private boolean isStateView(View view) {
        return view != null && (view == mLoadingView || view == mEmptyView || view == mErrorView);
    }

    public int getViewState() {
        return mViewState;
    }

    /** Shows the view of this state (one of the VIEW_STATE_ values) and hides the others. */
    public void setViewState(int state) {
        // Out-of-range values, VIEW_STATE_UNKNOWN included, are ignored and leave the current
        // state unchanged.
        if (state < VIEW_STATE_CONTENT || state > VIEW_STATE_LOADING) {
            return;
        }
        mViewState = state;
        if (state != VIEW_STATE_CONTENT) {
            // Builds only the target state's view; views of other states may stay unbuilt, and
            // show skips their null fields.
            ensureView(state);
        }
        show(mContentView, state == VIEW_STATE_CONTENT);
        show(mLoadingView, state == VIEW_STATE_LOADING);
        show(mEmptyView, state == VIEW_STATE_EMPTY);
        show(mErrorView, state == VIEW_STATE_ERROR);
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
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

    /** The view of a state, made on first use; null for an unknown state or no content. */
    public View getView(int state) {
        switch (state) {
            case VIEW_STATE_CONTENT:
                return mContentView;
            case VIEW_STATE_LOADING:
            case VIEW_STATE_EMPTY:
            case VIEW_STATE_ERROR:
                // Asking for a state view builds and adds it, hidden, even if that state has never
                // been shown.
                return ensureView(state);
            default:
                return null;
        }
    }

    /** Replaces the view of a state (the content too) and optionally switches to it. */
    public void setViewForState(View view, int state, boolean switchToState) {
        // For an out-of-range state stateView returns null, so nothing is removed before the
        // default branch returns.
        View old = state == VIEW_STATE_CONTENT ? mContentView : stateView(state);
        if (old != null) {
            removeView(old);
        }
        switch (state) {
            case VIEW_STATE_CONTENT:
                // Because content is set before addView, the addView override keeps this view as
                // content; a null view empties the slot, and the next ordinary child added becomes
                // content.
                mContentView = view;
                break;
            case VIEW_STATE_LOADING:
                mLoadingView = view;
                break;
            case VIEW_STATE_EMPTY:
                mEmptyView = view;
                break;
            case VIEW_STATE_ERROR:
                mErrorView = view;
                break;
            default:
                return;
        }
        if (view != null) {
            if (state != VIEW_STATE_CONTENT) {
                prepareStateView(view, state);
            }
            // The view joins with its own visibility; the setViewState call below corrects it.
            addView(view);
        }
        // Reapplying the current state hides the new view unless its state is the one showing.
        setViewState(switchToState ? state : mViewState);
    }

    public void setViewForState(@LayoutRes int layoutRes, int state, boolean switchToState) {
        // Inflated with this frame as parent so the root gets FrameLayout params, but not
        // attached; the other overload adds it.
        setViewForState(LayoutInflater.from(getContext()).inflate(layoutRes, this, false), state, switchToState);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
    }

    /** Text shown in the empty view (its first TextView); null keeps the layout's text. */
    public void setEmptyMessage(CharSequence message) {
        mEmptyMessage = message;
        // A view not yet built gets the text later, from prepareStateView.
        if (mEmptyView != null) {
            applyMessage(mEmptyView, message);
        }
    }

    /** Text shown in the error view (its first TextView); null keeps the layout's text. */
    public void setErrorMessage(CharSequence message) {
        mErrorMessage = message;
        if (mErrorView != null) {
            applyMessage(mErrorView, message);
        }
    }

    /**
     * Covers only the three state views; content and unknown states give null.
     */
    private View stateView(int state) {
        switch (state) {
            case VIEW_STATE_LOADING:
                return mLoadingView;
            case VIEW_STATE_EMPTY:
                return mEmptyView;
            case VIEW_STATE_ERROR:
                return mErrorView;
            default:
                return null;
        }
    }

    private View ensureView(int state) {
        View view = stateView(state);
        if (view != null) {
            return view;
        }
        // Only states 1 to 3 reach here, so any state other than loading or empty is the error
        // state.
        int layout = state == VIEW_STATE_LOADING ? mLoadingLayout : state == VIEW_STATE_EMPTY ? mEmptyLayout : mErrorLayout;
        view = layout != 0 ? LayoutInflater.from(getContext()).inflate(layout, this, false) : createDefaultView(state);
        switch (state) {
            case VIEW_STATE_LOADING:
                mLoadingView = view;
                break;
            case VIEW_STATE_EMPTY:
                mEmptyView = view;
                break;
            default:
                mErrorView = view;
                break;
        }
        prepareStateView(view, state);
        // Hidden before it joins the frame, so building a view through getView does not show it;
        // setViewState sets the real visibility.
        view.setVisibility(View.GONE);
        addView(view);
        return view;
    }

    private void prepareStateView(View view, int state) {
        if (state == VIEW_STATE_ERROR) {
            // findViewById also matches the view itself, so the built-in error TextView, which
            // carries this id, becomes its own retry target.
            View retry = view.findViewById(R.id.basic_retry_view);
            (retry != null ? retry : view).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRetryListener != null) {
                        mOnRetryListener.onRetry(MultiStateView.this);
                    }
                }
            });
            // Applied after the view is built or set, so a message given earlier overrides the
            // layout's text.
            applyMessage(view, mErrorMessage);
        } else if (state == VIEW_STATE_EMPTY) {
            applyMessage(view, mEmptyMessage);
        }
    }

    private View createDefaultView(int state) {
        Context context = getContext();
        if (state == VIEW_STATE_LOADING) {
            FrameLayout frame = new FrameLayout(context);
            // LayoutParams here is FrameLayout's own type; the progress bar is centred by the
            // gravity in its params.
            frame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            frame.addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return frame;
        }
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        if (state == VIEW_STATE_ERROR) {
            // Gives the built-in error text the retry id, so prepareStateView makes a tap on it
            // call the retry listener.
            textView.setId(R.id.basic_retry_view);
            textView.setText("加载失败，点击重试");
        } else {
            textView.setText("暂无数据");
        }
        return textView;
    }

    private static void applyMessage(View view, CharSequence message) {
        // Null leaves the layout's own text in place.
        if (message == null) {
            return;
        }
        TextView textView = findTextView(view);
        if (textView != null) {
            textView.setText(message);
        }
    }

    private static TextView findTextView(View view) {
        // Searches depth-first in child order, so the first TextView found wins; a Button or
        // EditText counts too, since both extend TextView.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
