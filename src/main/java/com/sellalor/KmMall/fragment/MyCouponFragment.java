/*
 * Shows the user's coupons in a swipe-to-refresh list and lets the user activate a coupon, either
 * by typing its code or by scanning one. The mode comes from the arguments. In select mode it
 * loads all available coupons in one request, turns load-more off, and reports a tapped coupon's
 * amount and id to the host. Otherwise it pages coupon records ten at a time, driven by refresh
 * and load-more. pageNo, isLoadAll and couponDetailEntityList are shared by those gestures and the
 * network callbacks, so each request path resets or advances them before it fires. The host
 * activity is picked up as an optional callback in onAttach.
 */
package com.sellalor.KmMall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.SweepCodeActivity;
import com.sellalor.KmMall.adapter.CouponRecycleListAdapter;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.entity.AvaCouponEntity;
import com.sellalor.KmMall.model.entity.CouponDetailEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.Checker;
import com.sellalor.KmMall.util.InputMethodUtils;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.ListItemDecoration;
import com.sellalor.KmMall.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class MyCouponFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Argument key for the select-mode flag written by newInstance and read in onViewCreated.
     */
    private static final String SELECT_MODE_KEY = "SELECT_MODE_KEY";

    protected SwipeToLoadLayout mSwipeToLoadLayout;
    private RelativeLayout mNoCouponRecordRl;
    private RecyclerView mCouponDetailList;
    private EditText mCouponIdEt;
    private Button mActivateCouponBtn;
    private RelativeLayout mScanCouponRl;
    private TextView mLoadMoreTv;

    private CouponRecycleListAdapter couponRecycleListAdapter;

    private String uid;

    private String couponType;

    /**
     * Set in onAttach only when the host context implements the interface; otherwise it stays
     * null, so each use checks it first.
     */
    private CouponPerformCallback mCouponPerformCallback;

    /**
     * Set in onAttach only when the host context implements the interface; used to push the
     * type-"1" record total to the host.
     */
    private MyCouponFragmentCallback myCouponFragmentCallback;

    /**
     * Read once in onViewCreated; chooses between the available-coupon list and paged records for
     * the first load, refresh and reload after activation.
     */
    private boolean mIsInSelectMode;

    /**
     * Rows built up across pages: replaced by the server list when page 1 arrives and appended to
     * for later pages, then handed to the adapter with setList.
     */
    private List<CouponDetailEntity.ReturnObjectEntity.CouponGrantListEntity> couponDetailEntityList = new ArrayList<>();
    /**
     * 1-based index of the page being requested; onLoadMore increments it before requesting, and
     * refresh and reload set it back to 1.
     */
    private int pageNo = 1;
    /**
     * Becomes true once a response shows there is no further page; onLoadMore and onRefresh then
     * stop spinning instead of requesting.
     */
    private boolean isLoadAll = false;

    /**
     * Both modes store couponType "1", which the non-select branch of onViewCreated reads back
     * from the arguments.
     */
    public static MyCouponFragment newInstance(boolean isInSelectMode) {
        MyCouponFragment myCouponFragment = new MyCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SELECT_MODE_KEY, isInSelectMode);
        bundle.putString("couponType", "1");
        myCouponFragment.setArguments(bundle);
        return myCouponFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Either interface is optional, so a host may implement one, both or neither.
        if (context instanceof CouponPerformCallback) {
            mCouponPerformCallback = (CouponPerformCallback) context;
        }
        if (context instanceof MyCouponFragmentCallback) {
            myCouponFragmentCallback = (MyCouponFragmentCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupon, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before anything below, because the select branch already calls
        // mSwipeToLoadLayout.
        initView();
        isLoadAll = false;
        Bundle bundle = getArguments();
        // getArguments is dereferenced without a null check, so the fragment has to be created
        // through newInstance.
        mIsInSelectMode = bundle.getBoolean(SELECT_MODE_KEY, false);
        KLog.d("mIsInSelectMode---------------" + mIsInSelectMode);
        if (mIsInSelectMode) {
            couponType = "1";
            couponRecycleListAdapter = new CouponRecycleListAdapter(getActivity(), couponType);

            uid = AccountManager.getInstance().getUserId();
            couponRecycleListAdapter.setOnCouponItemClickListener(new CouponRecycleListAdapter.OnCouponItemClickListener() {
                @Override
                public void onItemClickListener(CouponDetailEntity.ReturnObjectEntity.CouponGrantListEntity recordListEntity) {
                    if (mCouponPerformCallback != null) {
                        mCouponPerformCallback.onSelectCouponComplete(recordListEntity.getCouponMoney(), recordListEntity.getCouponId());
                    }
                }
            });
            // All available coupons come back in one request, so there is nothing to page.
            mSwipeToLoadLayout.setLoadMoreEnabled(false);
            getAvaCouponList();
        } else {
            couponType = bundle.getString("couponType");
            KLog.d("couponType-----------------------" + couponType);
            couponRecycleListAdapter = new CouponRecycleListAdapter(getActivity(), couponType);
            uid = AccountManager.getInstance().getUserId();
            // Loads page 1 with page size "10", which matches the pageNo field's starting value of
            // 1.
            getCouponDetail(uid, couponType, 1, "10");
        }

        mCouponDetailList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mCouponDetailList.addItemDecoration(new ListItemDecoration(getActivity(), getActivity().getResources().getColor(R.color.app_gray_background), 9));
        mCouponDetailList.setAdapter(couponRecycleListAdapter);
        mActivateCouponBtn.setOnClickListener(this);
        mScanCouponRl.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.d("clear couponDetailEntityList");
        // Resets the paging state each time the fragment comes to the front, so the next load-more
        // or refresh counts from page 1.
        couponDetailEntityList.clear();
        isLoadAll = false;
        pageNo = 1;
    }

    /**
     * Binds the views and registers this fragment for refresh and load-more; the listeners are
     * active from here on.
     */
    private void initView() {
        mSwipeToLoadLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mNoCouponRecordRl = (RelativeLayout) findView(R.id.frag_coupon_no_record_rl);
        mCouponDetailList = (RecyclerView) findView(R.id.swipe_target);

        mCouponIdEt = (EditText) findView(R.id.view_use_coupon_input_number_et);
        mActivateCouponBtn = (Button) findView(R.id.view_use_coupon_input_number_ensure_btn);
        mScanCouponRl = (RelativeLayout) findView(R.id.view_use_coupon_scan_coupon_rl);
        mLoadMoreTv = (TextView) findView(R.id.tvLoadMore);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_use_coupon_scan_coupon_rl:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SweepCodeActivity.class);
                // The request code passed below is matched as 0 in onActivityResult.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // 传入 0 为了执行 onActivityResult
                startActivityForResult(intent, 0);
                break;
            case R.id.view_use_coupon_input_number_ensure_btn:
                // The raw text is passed on; an empty field is turned away inside activeCoupon
                // with a prompt toast.
                String couponId = mCouponIdEt.getText().toString();
                activeCoupon(couponId);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        KLog.d();
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful scan, the result intent is read for a "couponCode" extra, and that code
        // is activated the same way as typed input.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            String couponCode = data.getStringExtra("couponCode");
            couponType = "1";
            activeCoupon(couponCode);
        }
    }

    /**
     * Sends the code with the current user id. Success, failure and error all reload the list, so
     * it matches the server whatever happened; only success clears the input field.
     */
    private void activeCoupon(String couponId) {
        if (!TextUtils.isEmpty(couponId)) {
            NetworkRequest.getInstance(getActivity()).activateCouponCard(AccountManager.getInstance().getUserId(), couponId, new RequestCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    KLog.d(result);
                    reloadCoupons();
                    ToastUtil.showToast(getResources().getString(R.string.active_coupon_success));
                    mCouponIdEt.setText("");
                }

                @Override
                public void onFailure(String msg) {
                    KLog.d(msg);
                    ToastUtil.showToast(msg);
                    reloadCoupons();
                }

                @Override
                public void onError(VolleyError errorInfo) {
                    KLog.d(errorInfo.toString());
                    ToastUtil.showToast(errorInfo.toString());
                    reloadCoupons();
                }
            });
        } else {
            ToastUtil.showToast(getResources().getString(R.string.input_coupon_activate_code));
        }

    }

    /** Reloads the list the fragment shows; paging restarts at page 1, so it is replaced with fresh data. */
    private void reloadCoupons() {
        if (mIsInSelectMode) {
            getAvaCouponList();
        } else {
            pageNo = 1;
            isLoadAll = false;
            getCouponDetail(uid, "1", pageNo, "10");
        }
    }

    /**
     * The response branches on the pageNo field, not on defaultPageNo. Each caller here passes
     * pageNo, or 1 while pageNo is 1, so the two agree.
     */
    private void getCouponDetail(String uid, final String couponType, final int defaultPageNo, final String defaultPageNum) {
        KLog.d();
        // Shows a progress dialog that cannot be cancelled; every callback below dismisses it
        // first.
        final ProgressHUD dialog = ProgressHUD.show(getActivity(), "", false, false);
        NetworkRequest.getInstance(getActivity()).getCouponDetail(uid, couponType, "" + defaultPageNo, defaultPageNum, new RequestCallBack<CouponDetailEntity>() {
            @Override
            public void onSuccess(CouponDetailEntity result) {
                dialog.dismiss();
                KLog.d("pageNo-----------" + pageNo);
                // Only type "1" responses update the host's tab, passing the server's total record
                // count.
                if (myCouponFragmentCallback != null && "1".equals(couponType) && result.getReturnObject() != null) {
                    myCouponFragmentCallback.onChangeTabTitle(result.getReturnObject().getTotalRecords());
                }

                if (result.getReturnObject() != null) {
                    // First page: the local list is replaced by the server's list rather than
                    // appended to.
                    if (pageNo == 1) {
                        couponDetailEntityList = result.getReturnObject().getCouponGrantList();
                        // An empty first page hides the list, shows the no-record view and stops
                        // further paging.
                        if (couponDetailEntityList.size() <= 0) {
                            isLoadAll = true;
                            mNoCouponRecordRl.setVisibility(View.VISIBLE);
                            mSwipeToLoadLayout.setVisibility(View.GONE);
                        } else {
                            // Undoes the empty state left by an earlier empty or failed load.
                            if (mNoCouponRecordRl.getVisibility() == View.VISIBLE) {
                                mNoCouponRecordRl.setVisibility(View.GONE);
                                mSwipeToLoadLayout.setVisibility(View.VISIBLE);
                            }
                            couponRecycleListAdapter.setList(couponDetailEntityList);
                            // The first page decides the end from the total count. For example,
                            // totalRecords 7 is below 10, so nothing is left to load. With 25,
                            // paging continues.
                            if (result.getReturnObject().getTotalRecords() < Long.parseLong("10")) {
                                isLoadAll = true;
                            }
                        }
                    } else {
                        // Later pages are appended and judged by their own size. For example, with
                        // 25 records, page 3 returns 5 rows, and 5 < 10 sets isLoadAll. With
                        // exactly 20 records, page 2 is full, so page 3 returns 0 rows before
                        // isLoadAll is set.
                        if (result.getReturnObject().getCouponGrantList().size() > 0) {
                            couponDetailEntityList.addAll(result.getReturnObject().getCouponGrantList());
                            couponRecycleListAdapter.setList(couponDetailEntityList);
                        }
                        if (result.getReturnObject().getCouponGrantList().size() < Long.parseLong("10")) {
                            isLoadAll = true;
                        }
                    }
                    // Stops both the refresh and the load-more indicators once the list is
                    // updated.
                    onLoadCompleted();
                    KLog.d("isLoadAll------------------" + isLoadAll);
                } else {
                    onLoadCompleted();
                    ToastUtil.showToast(getResources().getString(R.string.fail_to_get_coupon_detail));
                }
            }

            @Override
            public void onFailure(String msg) {
                dialog.dismiss();
                onLoadCompleted();
                // Any failure swaps the whole list for the no-record view, including rows that
                // earlier pages loaded.
                mNoCouponRecordRl.setVisibility(View.VISIBLE);
                mSwipeToLoadLayout.setVisibility(View.GONE);
                ToastUtil.showToast(getResources().getString(R.string.fail_to_get_coupon_detail));
                KLog.d(msg);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                dialog.dismiss();
                onLoadCompleted();
                mNoCouponRecordRl.setVisibility(View.VISIBLE);
                mSwipeToLoadLayout.setVisibility(View.GONE);
                ToastUtil.showToast(getResources().getString(R.string.fail_to_get_coupon_detail));
                KLog.d(errorInfo.toString());
            }
        });
    }

    /**
     * Fetches the full list of available coupons with no page parameters and hands the result
     * straight to the adapter. A non-empty result sets isLoadAll, and onRefresh then does not
     * request again.
     */
    private void getAvaCouponList() {
        NetworkRequest.getInstance(getActivity()).getAvaCoupon(new RequestCallBack<AvaCouponEntity>() {
            @Override
            public void onSuccess(AvaCouponEntity result) {
                onLoadCompleted();
                if (result != null) {
                    if (!Checker.isEmpty(result.getReturnObject())) {
                        mSwipeToLoadLayout.setVisibility(View.VISIBLE);
                        mNoCouponRecordRl.setVisibility(View.GONE);
                        couponRecycleListAdapter.setList(result.getReturnObject());
                        isLoadAll = true;
                    } else {
                        mSwipeToLoadLayout.setVisibility(View.GONE);
                        mNoCouponRecordRl.setVisibility(View.VISIBLE);
                    }
                } else {
                    mSwipeToLoadLayout.setVisibility(View.GONE);
                    mNoCouponRecordRl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                onLoadCompleted();
                mNoCouponRecordRl.setVisibility(View.VISIBLE);
                mSwipeToLoadLayout.setVisibility(View.GONE);
                ToastUtil.showToast(getResources().getString(R.string.fail_to_get_coupon_detail));
                KLog.d(msg);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                onLoadCompleted();
                mNoCouponRecordRl.setVisibility(View.VISIBLE);
                mSwipeToLoadLayout.setVisibility(View.GONE);
                ToastUtil.showToast(getResources().getString(R.string.fail_to_get_coupon_detail));
                KLog.d(errorInfo.toString());
            }
        });
    }

    /**
     * Called on every response path so that neither the refresh nor the load-more indicator is
     * left spinning.
     */
    private void onLoadCompleted() {
        mSwipeToLoadLayout.setRefreshing(false);
        mSwipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onLoadMore() {
        if (!isLoadAll) {
            // Waits 1000 ms, then advances pageNo and requests that page with the same couponType.
            mSwipeToLoadLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNo++;
                    getCouponDetail(uid, couponType, pageNo, "10");
                }
            }, 1000);
        } else {
            // Once all records are loaded, the footer shows the all-loaded text and the spinner
            // stops without a request.
            mLoadMoreTv.setText(getResources().getString(R.string.load_all_data));
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onRefresh() {
        // When isLoadAll is set, a pull only stops the indicator and shows the all-loaded text.
        // Otherwise select mode refetches the whole list and record mode goes back to page 1.
        if (!isLoadAll) {
            if (mIsInSelectMode) {
                getAvaCouponList();
            } else {
                // This restarts paging at page 1.
                pageNo = 1;
                getCouponDetail(uid, couponType, pageNo, "10");
            }
        } else {
            mLoadMoreTv.setText(getResources().getString(R.string.load_all_data));
            mSwipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard that the coupon-code field may have opened.
        InputMethodUtils.hideSoftInput(getActivity());
    }

    /**
     * The host receives the amount and id of the coupon tapped in select mode.
     */
    public interface CouponPerformCallback {
        void onSelectCouponComplete(float couponMoney, String couponId);
    }

    /**
     * The value passed is the server's totalRecords for type "1" coupons.
     */
    public interface MyCouponFragmentCallback {
        void onChangeTabTitle(int title);
    }

}
