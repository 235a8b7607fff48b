/*
 * Shows a paged list of account transactions of one bill type for the current user, with
 * pull-to-refresh and load-more. onViewCreated wires the swipe layout and adapter, reads billType
 * from the arguments and the user id, then calls lazyLoad. lazyLoad requests the current page only
 * once the view exists and the page is visible. getBillDetail asks for ten records per page; its
 * callback replaces the list on page one and appends on later pages. pageNo and isLoadAll carry
 * the paging state between requests, and a failed request rolls pageNo back so the same page is
 * asked for again.
 */
package com.sellalor.KmMall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.BillDetailRecycleListAdapter;
import com.sellalor.KmMall.base.BaseViewPagerFragment;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.entity.BillDetailEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.ClassicLoadMoreFooterView;
import com.sellalor.KmMall.view.ListItemDecoration;
import com.sellalor.KmMall.view.TwitterRefreshHeaderView;
import com.sellalor.KmMall.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 账户明细
 */

public class BillDetailFragment extends BaseViewPagerFragment implements OnRefreshListener, OnLoadMoreListener {
    protected SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView mBillDetailList;
    private TextView mLoadMoreTv;
    private TwitterRefreshHeaderView mRefreshHeaderView;
    private ClassicLoadMoreFooterView mLoadMoreFooterView;
    /**
     * Backing list for the adapter. Page one replaces this reference with the server's list, and
     * later pages append to it.
     */
    private List<BillDetailEntity.ReturnObjectEntity.BnesAcctTransListEntity> bnesAcctTransListEntity = new ArrayList<>();
    private BillDetailRecycleListAdapter billDetailRecycleListAdapter;
    private RelativeLayout mNoBillRecordRl;

    /**
     * One-based number of the last requested page: onLoadMore raises it, onRefresh resets it to 1
     * and onRequestFailed lowers it.
     */
    private int pageNo = 1;
    /**
     * Once true, load-more and refresh send no more requests and only show the all-loaded text.
     */
    private boolean isLoadAll = false;
    private boolean isPrepared = false; //视图初始化完成标志
    private LoadingDialog mLoadingDialog;
    private String uid;
    private String billType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KLog.d("onViewCreated ---------------------------------------------------------");
        // Set before lazyLoad below so that its isPrepared check can pass now that the views are
        // being found.
        isPrepared = true;
        mSwipeToLoadLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        mLoadMoreFooterView = (ClassicLoadMoreFooterView) findView(R.id.swipe_load_more_footer);
        mRefreshHeaderView = (TwitterRefreshHeaderView) findView(R.id.swipe_refresh_header);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mNoBillRecordRl = (RelativeLayout) findView(R.id.frag_bill_detail_no_record_rl);


        mBillDetailList = (RecyclerView) findView(R.id.swipe_target);
        mLoadMoreTv = (TextView) findView(R.id.tvLoadMore);
        // The arguments must carry a billType string; it is passed both to the adapter and to
        // every request.
        billType = getArguments().getString("billType");
        billDetailRecycleListAdapter = new BillDetailRecycleListAdapter(getActivity(), billType);
        mBillDetailList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mBillDetailList.addItemDecoration(new ListItemDecoration(getActivity(), getActivity().getResources().getColor(R.color.app_gray_background), 9));
        mBillDetailList.setAdapter(billDetailRecycleListAdapter);

        uid = AccountManager.getInstance().getUserId();
        lazyLoad();
    }


    private void getBillDetail(String uid, String billType, int pageNo, String pageNum) {
        // The loading dialog opens for every page request, and each callback path closes it.
        showLoading();
        NetworkRequest.getInstance(getActivity()).getBillDetail(uid, billType, pageNo + "", pageNum, new RequestCallBack<BillDetailEntity>() {
            @Override
            public void onSuccess(BillDetailEntity result) {
                dismissDialog();
                // Both spinners are stopped, whichever gesture started the request.
                mSwipeToLoadLayout.setRefreshing(false);
                mSwipeToLoadLayout.setLoadingMore(false);
                if (null != result.getReturnObject()) {
                    // Uses the field pageNo, not the parameter, to choose between replacing and
                    // appending; they match because every caller passes the field.
                    if (BillDetailFragment.this.pageNo == 1) {
                        bnesAcctTransListEntity = result.getReturnObject().getBnesAcctTransList();
                        // An empty first page marks everything loaded, hides the swipe layout and
                        // shows the no-record view instead.
                        if (bnesAcctTransListEntity.size() <= 0) {
                            isLoadAll = true;
                            mSwipeToLoadLayout.setVisibility(View.GONE);
                            mNoBillRecordRl.setVisibility(View.VISIBLE);
                        } else {
                            billDetailRecycleListAdapter.setList(bnesAcctTransListEntity);
                            //已取得全部记录时设置isLoadAll为true，不再加载更多
                            if (bnesAcctTransListEntity.size() == result.getReturnObject().getTotalNum()) {
                                isLoadAll = true;
                            }
                        }
                    } else {
                        // Later pages mark everything loaded only when a page comes back empty.
                        // For example, with 25 records, pages 2 and 3 bring 10 and 5, and a fourth
                        // request returns none.
                        if (result.getReturnObject().getBnesAcctTransList().size() <= 0) {
                            isLoadAll = true;
                        } else {
                            bnesAcctTransListEntity.addAll(result.getReturnObject().getBnesAcctTransList());
                            billDetailRecycleListAdapter.setList(bnesAcctTransListEntity);
                        }
                    }
                    KLog.d("isLoadAll------------------" + isLoadAll);

                } else {
                    // A null return object leaves the list and the paging state unchanged.
                    ToastUtil.showToast("获取账户明细失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissDialog();
                onRequestFailed();
                KLog.d(msg);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                dismissDialog();
                onRequestFailed();
                KLog.d(errorInfo.toString());
            }
        });

    }

    /**
     * Rolling back means the next load-more, which adds one before requesting, retries the failed
     * page. For example, a failed page 3 leaves pageNo at 2, and the next attempt asks for 3
     * again. Page 1 is never lowered.
     */
    private void onRequestFailed() {
        mSwipeToLoadLayout.setRefreshing(false);
        mSwipeToLoadLayout.setLoadingMore(false);
        if (pageNo > 1) {
            pageNo = pageNo - 1;
        }
    }

    private void showLoading() {
        // Created on first use and reused afterwards.
        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(getContext());
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing if the fragment goes away before the response
        // arrives.
        dismissDialog();
    }


    @Override
    public void onLoadMore() {
        if (!isLoadAll) {
            // The page number is raised inside the delayed task, 1000 ms after the gesture, so the
            // increment and the request happen together.
            mSwipeToLoadLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNo = pageNo + 1;
                    getBillDetail(uid, billType, pageNo, "10");
                }
            }, 1000);
        } else {
            mLoadMoreTv.setText(getResources().getString(R.string.load_all_data));
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1, but only while isLoadAll is false; after everything has
        // loaded, a pull only stops the spinner.
        if (!isLoadAll) {
            pageNo = 1;
            getBillDetail(uid, billType, pageNo, "10");
        } else {
            mLoadMoreTv.setText(getResources().getString(R.string.load_all_data));
            mSwipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from the base class. Both flags must hold, so a call before the views
        // exist or while the page is hidden does nothing.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            getBillDetail(uid, billType, pageNo, "10");
        }
    }
}
