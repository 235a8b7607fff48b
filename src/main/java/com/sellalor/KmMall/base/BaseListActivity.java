package com.sellalor.KmMall.base;

import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellalor.KmMall.R;

/**
 * A preloading screen around a pull-to-refresh / load-more list: the layout given to
 * {@link #setContentViewLayout(int)} holds a SwipeToLoadLayout (id swipeToLoadLayout), kept in
 * {@link #swipeToLoadLayout}; its gestures call {@link #onRefreshCallBack()} and
 * {@link #onLoadMoreCallBack()}. The loading view covers just the list.
 */
public class BaseListActivity extends BasePreloadingActivity implements OnRefreshListener, OnLoadMoreListener {

    protected SwipeToLoadLayout swipeToLoadLayout;

    /** Sets the layout and wires its SwipeToLoadLayout. */
    protected void setContentViewLayout(int layoutResID) {
        setContentView(layoutResID);
        swipeToLoadLayout = findSwipeLayout(findViewById(android.R.id.content));
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setOnRefreshListener(this);
            swipeToLoadLayout.setOnLoadMoreListener(this);
        }
    }

    @Override
    protected View stateAnchor(View content) {
        SwipeToLoadLayout swipeLayout = findSwipeLayout(content);
        return swipeLayout != null ? swipeLayout : content;
    }

    /** The SwipeToLoadLayout with id swipeToLoadLayout, else the first one under view. */
    private static SwipeToLoadLayout findSwipeLayout(View view) {
        View byId = view.findViewById(R.id.swipeToLoadLayout);
        if (byId instanceof SwipeToLoadLayout) {
            return (SwipeToLoadLayout) byId;
        }
        if (view instanceof SwipeToLoadLayout) {
            return (SwipeToLoadLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeToLoadLayout found = findSwipeLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onRefresh() {
        onRefreshCallBack();
    }

    @Override
    public void onLoadMore() {
        onLoadMoreCallBack();
    }

    /** Pull to refresh: subclasses reload the first page. */
    protected void onRefreshCallBack() {
    }

    /** Load more: subclasses load the next page. */
    protected void onLoadMoreCallBack() {
    }

    /** After a failure the list is refreshed. */
    @Override
    protected void onReload() {
        onRefreshCallBack();
    }
}
