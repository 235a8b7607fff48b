/*
 * Shows the shipping progress of one order. onCreate sends a request for the orderCode extra, then
 * initView binds the views and a single-column list. The callback fills in the waybill number,
 * carrier, order state and progress list, or reveals distribution_detail_layout when no progress
 * entries come back.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.DistributionDetailRecycleAdapter;
import com.sellalor.KmMall.base.BasePreloadingActivity;
import com.sellalor.KmMall.model.entity.DistributionDetailEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.BusinessUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.FullyGridLayoutManager;

/**
 * 物流详细的界面
 */

public class DistributionDetailActivity extends BasePreloadingActivity {

    private TextView mState;
    private TextView mCode;
    private TextView mSource;
    private DistributionDetailRecycleAdapter distributionDetailAdapter;
    private RelativeLayout mDistributionDetailLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getResources().getString(R.string.distribution_detail_title));
        showToolbar(true);
        setContentView(R.layout.activity_distribution_detail);
        if (getIntent() != null) {
            // The request is sent before initView runs; the callback writes to the views and the
            // adapter that initView assigns.
            String orderCode = getIntent().getStringExtra("orderCode");
            getOrderProgreInfo(orderCode);
        }

        initView();
    }

    private void initView() {
        mState = (TextView) findViewById(R.id.state);
        mCode = (TextView) findViewById(R.id.code);
        mSource = (TextView) findViewById(R.id.source);
        mDistributionDetailLayout = (RelativeLayout) findViewById(R.id.distribution_detail_layout);
        RecyclerView mDistributionDetailList = (RecyclerView) findViewById(R.id.distribution_detail_list);
        distributionDetailAdapter = new DistributionDetailRecycleAdapter(getApplicationContext());
        // A span count of 1 makes the grid a single vertical column.
        mDistributionDetailList.setLayoutManager(new FullyGridLayoutManager(getApplicationContext(), 1));
        mDistributionDetailList.setAdapter(distributionDetailAdapter);
    }

    /**
     * 获取订单物流进度的信息
     *
     * @param orderCode 订单编号
     */
    private void getOrderProgreInfo(String orderCode) {
        NetworkRequest.getInstance(getApplicationContext()).getOrderProgreInfo(orderCode, new RequestCallBack<DistributionDetailEntity>() {
            @Override
            public void onSuccess(DistributionDetailEntity result) {
                // Results are reported to the base class's dataLoading: 32 with an empty message
                // on success, 16 with the message or error text on failure or error.
                dataLoading(32, "");
                // The waybill and carrier are shown only when both are non-empty, so a half-filled
                // pair leaves both fields at their layout text.
                if (!TextUtils.isEmpty(result.getReturnObject().getExpressNo()) && !TextUtils.isEmpty(result.getReturnObject().getLogisticsCode())) {

                    mCode.setText("运单号：" + result.getReturnObject().getExpressNo());
                    mSource.setText("承运来源：" + result.getReturnObject().getLogisticsCode());
                }
                // A null or empty progress list leaves the state text unset and shows
                // distribution_detail_layout instead of filling the adapter.
                if (result.getReturnObject().getListorder() != null && result.getReturnObject().getListorder().size() > 0) {
                    mState.setText(BusinessUtil.getOrderState(result.getReturnObject().getOrderStatus()));
                    distributionDetailAdapter.setList(result.getReturnObject().getListorder());
                } else {
                    mDistributionDetailLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                dataLoading(16, msg);
                KLog.d(msg);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                dataLoading(16, errorInfo.toString());
                KLog.d(errorInfo.toString());
            }
        });
    }
}
