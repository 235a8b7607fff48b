/*
 * Shows one promotion's products in a paged list. The skuNumber passed in the intent selects the
 * promotion, and pages of 10 are requested from NetworkRequest. The base list activity's refresh
 * and load-more callbacks drive the page counter. Page 1 replaces the shown rows and later pages
 * are appended, while the header shows the promotion name. Tapping a product opens
 * CommodityDetailActivity, and the header buttons close the screen or open search.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.HomePromotionListAdapter;
import com.sellalor.KmMall.base.BaseListActivity;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.model.entity.HomePromotionListEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.view.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 特卖详情
 */
public class HomePromotionListActivity extends BaseListActivity implements View.OnClickListener {

    /**
     * Promotion key read from the "skuNumber" extra; it stays null when the intent has no extras,
     * and it is sent as-is with every page request.
     */
    private String skuNumber;

    private TextView mPromotionTitle;

    private HomePromotionListAdapter promotionListAdapter;
    /**
     * Rows shown so far. After a first-page response this is the very list object from that
     * response, so later pages are appended into it.
     */
    private List<HomePromotionListEntity.ReturnObjectEntity.RecordListEntity> recordListEntityList = new ArrayList<>();
    /**
     * Next page to request, counted from 1. Load-more increments it before requesting, and refresh
     * resets it to 1.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolbar(false);
        setContentViewLayout(R.layout.activity_home_promotion_list);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            skuNumber = bundle.getString("skuNumber");
        }
        // The request goes out before initView binds the title view and adapter. Its callback uses
        // both, so they must be bound by the time a response is delivered.
        getPromotionDetail(pageNo);
        initView();
    }

    private void initView() {
        mPromotionTitle = (TextView) findViewById(R.id.promotion_title);

        ((ImageButton) findViewById(R.id.promotion_break)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.promotion_search)).setOnClickListener(this);

        RecyclerView listView = (RecyclerView) findViewById(R.id.swipe_target);
        promotionListAdapter = new HomePromotionListAdapter(getApplicationContext());
        // A span count of 1 lays the products out as a single column.
        listView.setLayoutManager(new FullyGridLayoutManager(getApplicationContext(), 1));
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(promotionListAdapter);
        adapterCallBack();
    }

    private void adapterCallBack() {

        promotionListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                Bundle bundle = new Bundle();
                // Only the product's SKU id is handed to the detail screen, under the key
                // productSkuId.
                bundle.putSerializable("productSkuId", ((HomePromotionListEntity.ReturnObjectEntity.RecordListEntity) object).getProductSkuId());
                startActivitys(CommodityDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onLoadMoreCallBack() {
        super.onLoadMoreCallBack();
        // After a one-second delay the next page number is computed and requested; the load-more
        // indicator is cleared again in onSuccess.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo++;
                getPromotionDetail(pageNo);
            }
        }, 1000);
    }

    @Override
    protected void onRefreshCallBack() {
        super.onRefreshCallBack();
        // 刷新时从第一页重新加载
        pageNo = 1;
        getPromotionDetail(pageNo);

    }


    private void getPromotionDetail(int pageNumber) {
        // Requests pageNumber with a page size of "10". For example, a refresh followed by two
        // load-mores fetches pages 1, 2 and 3, giving up to 30 rows.
        NetworkRequest.getInstance(getApplicationContext()).getPromotionDetail(skuNumber, String.valueOf(pageNumber), "10", new RequestCallBack<HomePromotionListEntity>() {
            @Override
            public void onSuccess(HomePromotionListEntity result) {
                // Both indicators are cleared on any successful response, whichever gesture
                // triggered it.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                dataLoading(32, "");
                if (result.getReturnObject() != null) {
                    mPromotionTitle.setText(getString(R.string.home_promotion) + result.getReturnObject().getPromotionName());
                    promotionListAdapter.setPromotionTypeName(result.getReturnObject().getPromotionTypeName());
                    // An empty page keeps the current rows and only shows a toast; pageNo keeps
                    // its incremented value, so the next load-more asks for the page after it.
                    if (result.getReturnObject().getRecordList().size() > 0) {
                        // Page 1 swaps in the returned list, so a refresh drops earlier rows; any
                        // other page adds to the end of the current list.
                        if (pageNumber == 1) {
                            recordListEntityList = result.getReturnObject().getRecordList();
                        } else {
                            recordListEntityList.addAll(result.getReturnObject().getRecordList());
                        }
                        promotionListAdapter.setList(recordListEntityList);
                    } else {
                        ToastUtil.showToast(R.string.data_loading_message);
                    }
                } else {
                    // A response without a return object shows the error state with the
                    // home_promotion_error message instead of rows.
                    dataLoading(16, getString(R.string.home_promotion_error));
                }

            }

            @Override
            public void onFailure(String msg) {
                dataLoading(16, getResources().getString(R.string.data_loading_message));
            }

            @Override
            public void onError(VolleyError errorInfo) {
                dataLoading(16, "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.promotion_break:
                finish();
                break;
            case R.id.promotion_search:
                startActivitys(GlobalSearchActivity.class);
                break;
            default:
                break;
        }

    }
}
