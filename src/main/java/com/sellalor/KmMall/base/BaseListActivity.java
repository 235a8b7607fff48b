package com.sellalor.KmMall.base;

import android.view.View;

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
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Override
    protected View stateAnchor(View content) {
        return content.findViewById(R.id.swipeToLoadLayout);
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
