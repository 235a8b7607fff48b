/*
 * Shows the user's point total from the point extra and a paged list of point records. Pages of
 * ten are requested by number through NetworkRequest. The reply replaces the list when pageNo is 1
 * and appends to it otherwise, then pushes the whole list to the adapter. Pull-to-refresh resets
 * to page 1, and load-more advances pageNo after a one-second delay. Once a page shorter than ten
 * sets isLoadAll, both gestures only stop their spinner and show the all-loaded text.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.AccumulatedPointAdapter;
import com.sellalor.KmMall.base.BaseListActivity;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.entity.AccumulatedPointEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分页面
 */
public class AccumulatedPointActivity extends BaseListActivity {

    private RecyclerView mAccumulatedPointList;
    private AccumulatedPointAdapter accumulatedPointAdapter;
    private String uid;
    /**
     * Page index starting at 1; the reply handler reads this field, not the page number sent with
     * the request, to choose replace or append.
     */
    private int pageNo = 1;
    private TextView mAccumulatedPointTv;
    private List<AccumulatedPointEntity.ReturnObjectEntity.RecordListEntity> recordListEntityList = new ArrayList<>();
    /**
     * Set when a page returns fewer than ten records.
     */
    private boolean isLoadAll = false;
    private TextView mLoadMoreTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayout(R.layout.activity_accumulated_point);
        showToolbar(true);
        setToolbarTitle("我的积分");
        mAccumulatedPointTv = (TextView) findViewById(R.id.act_accumulated_point_tv);
        mAccumulatedPointList = (RecyclerView) findViewById(R.id.swipe_target);
        mLoadMoreTv = (TextView) findViewById(R.id.tvLoadMore);
        // The point total defaults to 0 when the extra is missing.
        int point = getIntent().getIntExtra("point", 0);
        KLog.d("积分------------------" + point);
        mAccumulatedPointTv.setText(point + "");
        accumulatedPointAdapter = new AccumulatedPointAdapter(getApplicationContext());
        uid = AccountManager.getInstance().getUserId();
        mAccumulatedPointList.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        mAccumulatedPointList.setItemAnimator(new DefaultItemAnimator());
        mAccumulatedPointList.setAdapter(accumulatedPointAdapter);
        getAccumulatedPointDetail(1, "10", uid);
    }

    private void getAccumulatedPointDetail(int defaultPageNo, String defaultPageNum, String uid) {
        NetworkRequest.getInstance(this).getAccumulatedPointDetail(uid, defaultPageNo + "", defaultPageNum, new RequestCallBack<AccumulatedPointEntity>() {
            @Override
            public void onSuccess(AccumulatedPointEntity result) {
                KLog.d(result.toString());
                // Ends both the refresh and load-more indicators before handling data, whichever
                // gesture started the request.
                onLoadCompleted();
                if (result.getReturnObject() != null) {
                    dataLoading(32, "");
                    if (pageNo == 1) {
                        // Page 1 replaces the list with the reply's own list object, or with an
                        // empty list if that is null.
                        recordListEntityList = result.getReturnObject().getRecordList();
                        if (recordListEntityList == null) {
                            recordListEntityList = new ArrayList<>();
                        }
                        // Example: page 1 with 10 records leaves isLoadAll false, and page 2 with
                        // 4 records sets it; a null record list leaves it unchanged.
                        if (result.getReturnObject().getRecordList() != null && result.getReturnObject().getRecordList().size() < Long.parseLong("10")) {
                            isLoadAll = true;
                        }
                    } else {
                        if (result.getReturnObject().getRecordList() != null) {
                            recordListEntityList.addAll(result.getReturnObject().getRecordList());
                        }
                        if (result.getReturnObject().getRecordList() != null && result.getReturnObject().getRecordList().size() < Long.parseLong("10")) {
                            isLoadAll = true;
                        }
                    }
                    if (recordListEntityList != null) {
                        // The adapter receives the full accumulated list each time, not only the
                        // new page.
                        accumulatedPointAdapter.setList(recordListEntityList);
                    }
                } else {
                    ToastUtil.showToast("获取积分信息失败");
                }

            }

            @Override
            public void onFailure(String msg) {
                KLog.d(msg);
                dataLoading(16, msg);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                KLog.d(errorInfo);
                dataLoading(16, errorInfo.toString());
            }
        });
    }

    private void onLoadCompleted() {
        // swipeToLoadLayout is the field inherited from BaseListActivity.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    protected void onLoadMoreCallBack() {
        super.onLoadMoreCallBack();
        if (!isLoadAll) {
            // pageNo is incremented inside the delayed Runnable, so it changes only when the
            // request is actually sent a second later.
            swipeToLoadLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    pageNo++;
                    getAccumulatedPointDetail(pageNo, "10", uid);
                }
            }, 1000);
        } else {
            mLoadMoreTv.setText(getResources().getString(R.string.load_all_data));
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onRefreshCallBack() {
        super.onRefreshCallBack();
        if (!isLoadAll) {
            // Refresh resets pageNo to 1 and re-requests the first page.
            pageNo = 1;
            getAccumulatedPointDetail(pageNo, "10", uid);
        } else {
            // With every page loaded, refresh sends no request and only stops the spinner.
            mLoadMoreTv.setText(getResources().getString(R.string.load_all_data));
            swipeToLoadLayout.setRefreshing(false);
        }

    }
}
