package com.sellalor.KmMall.base;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellalor.KmMall.R;

/**
 * A screen whose content stays covered by a loading view until its data has come:
 * {@code dataLoading(32, "")} uncovers it, {@code dataLoading(16, message)} shows the message
 * and "tap to retry" instead, any other state shows the loading view again. A tap on the failure
 * view calls {@link #onReload()}. The state may be set before setContentView.
 */
public class BasePreloadingActivity extends BaseActivity {
    private static final int LOADING_SUCCESS = 32;
    private static final int LOADING_FAILURE = 16;

    private View mStateView;
    private int mState = -1;
    private String mMessage;

    @Override
    public void setContentView(int layoutResID) {
        FrameLayout wrapper = new FrameLayout(this);
        getLayoutInflater().inflate(layoutResID, wrapper, true);
        super.setContentView(wrapper);
        View content = wrapper.getChildAt(0);
        coverWithStateView(stateAnchor(content), content);
    }

    /** The view that the loading view covers: by default the whole content. */
    protected View stateAnchor(View content) {
        return content;
    }

    protected void dataLoading(int state, String message) {
        mState = state;
        mMessage = message;
        applyState();
    }

    /** Loads the data again after a failure; by default the screen is created anew. */
    protected void onReload() {
        recreate();
    }

    /** Puts the state view over anchor (the content root or a view in it), in the same place and size. */
    private void coverWithStateView(View anchor, View content) {
        mStateView = getLayoutInflater().inflate(R.layout.layout_preloading_state, null);
        mStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == LOADING_FAILURE) {
                    dataLoading(-1, "");
                    onReload();
                }
            }
        });
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup parent = (ViewGroup) anchor.getParent();
        if (anchor != content) {
            // The anchor moves into a frame that takes its place, under the state view.
            int index = parent.indexOfChild(anchor);
            ViewGroup.LayoutParams lp = anchor.getLayoutParams();
            parent.removeViewAt(index);
            FrameLayout frame = new FrameLayout(this);
            frame.addView(anchor, new FrameLayout.LayoutParams(match, match));
            parent.addView(frame, index, lp);
            parent = frame;
        }
        parent.addView(mStateView, new FrameLayout.LayoutParams(match, match));
        applyState();
    }

    private void applyState() {
        if (mStateView == null) {
            return;
        }
        if (mState == LOADING_SUCCESS) {
            mStateView.setVisibility(View.GONE);
            return;
        }
        mStateView.setVisibility(View.VISIBLE);
        boolean failed = mState == LOADING_FAILURE;
        mStateView.findViewById(R.id.preloading_state_pb).setVisibility(failed ? View.GONE : View.VISIBLE);
        TextView textView = (TextView) mStateView.findViewById(R.id.preloading_state_tv);
        if (failed) {
            String reason = TextUtils.isEmpty(mMessage) ? getString(R.string.screens_data_load_failed) : mMessage;
            textView.setText(reason + "\n" + getString(R.string.screens_click_to_retry));
        } else {
            textView.setText(TextUtils.isEmpty(mMessage) ? getString(R.string.screens_data_loading) : mMessage);
        }
    }
}
