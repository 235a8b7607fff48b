/*
 * Lets the buyer review an order: four shop-level star ratings plus a score and text for each
 * product. The products come from the order held in KmMallApplication, not from the intent; only
 * the order code arrives as an intent extra. Each RatingBarView listener overwrites its own score
 * field. Adapter callbacks edit the per-item entries that setData builds. The submit button sends
 * both sets of values in one request; on success the order list is refreshed and the screen
 * closes.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.EstimateRecycleAdapter;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.model.entity.OrderListEntitys;
import com.sellalor.KmMall.network.JsonParserUtil;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.BusinessUtil;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.FullyGridLayoutManager;
import com.sellalor.KmMall.view.ProgressHUD;
import com.sellalor.KmMall.view.RatingBarView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单评价界面
 */
public class EstimateActivity extends BaseActivity {

    private RatingBarView mEstimateDescribe;//描述相符评分
    private RatingBarView mEstimateShipments;//物流配送评分;
    private RatingBarView mEstimateAllocation;
    private RatingBarView mEstimateServer;
    private Button mCommitEstimate;
    private EstimateRecycleAdapter orderListAllAdapter;

    /**
     * All four shop scores start at 5, so submitting without touching any bar sends four "5"
     * values.
     */
    private int assessTypeOne = 5;//评价项1（描述相符）
    private int assessTypeTwo = 5;//评价项2
    private int assessTypeThree = 5;//评价项3
    private int assessTypeFour = 5;//评价项4

    /**
     * The same list feeds the adapter's rows and the per-item defaults built in setData.
     */
    private List<OrderListEntitys.ReturnObjectEntity.OrderListEntity.MapProEntity> mapProEntities;
    /**
     * Keyed by order item id and rebuilt whole by setData. LinkedHashMap keeps the products' order
     * when the map is passed to the request.
     */
    private Map<Integer, OrderListEntitys.OrderItemMessage> orderItemMessageMap;

    /**
     * Read from the "orderCode" extra and sent under the same parameter name.
     */
    private String orderCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though items have editable
        // review text.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        showToolbar(true);
        setToolbarTitle(getString(R.string.estimate_title));
        setAction(false);
        setContentView(R.layout.activity_estimate);
        if (getIntent() != null) {
            orderCode = getIntent().getStringExtra("orderCode");
            // The order must be stored in KmMallApplication before this screen starts; initView
            // reads this list right away.
            mapProEntities = KmMallApplication.getOrderListEntity().getMapPro();
        }
        initView();
    }

    private void initView() {
        mEstimateDescribe = (RatingBarView) findViewById(R.id.estimate_describe);
        mEstimateShipments = (RatingBarView) findViewById(R.id.estimate_shipments);
        mEstimateAllocation = (RatingBarView) findViewById(R.id.estimate_allocation);
        mEstimateServer = (RatingBarView) findViewById(R.id.estimate_server);
        RecyclerView mEstimateList = (RecyclerView) findViewById(R.id.estimate_list);
        mCommitEstimate = (Button) findViewById(R.id.commit_estimate);
        orderListAllAdapter = new EstimateRecycleAdapter(getApplicationContext());
        mEstimateList.setLayoutManager(new FullyGridLayoutManager(getApplicationContext(), 1));
        mEstimateList.setAdapter(orderListAllAdapter);
        orderListAllAdapter.setList(mapProEntities);
        // Listeners are attached before setData builds the map. The item callbacks only read the
        // map on user action, by which time it exists.
        setRatingBarListener();
        setData();
    }

    private void setData() {
        orderItemMessageMap = new LinkedHashMap<>();
        // For products with item ids 11 and 12, this gives two entries, each with point "5" and
        // the default praise text. A repeated id keeps a single entry, because put overwrites it.
        for (OrderListEntitys.ReturnObjectEntity.OrderListEntity.MapProEntity mapProEntity : mapProEntities) {
            OrderListEntitys.OrderItemMessage orderItemMessage = new OrderListEntitys.OrderItemMessage();
            orderItemMessage.setProdAppraisePoint("5");
            orderItemMessage.setAppraiseContents("买家选择默认好评");
            orderItemMessageMap.put(mapProEntity.getOrderItemId(), orderItemMessage);
        }
    }

    private void setRatingBarListener() {
        mEstimateDescribe.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                assessTypeOne = RatingScore;
            }
        });

        mEstimateShipments.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                assessTypeTwo = RatingScore;
            }
        });

        mEstimateAllocation.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                assessTypeThree = RatingScore;
            }
        });

        mEstimateServer.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                assessTypeFour = RatingScore;
            }
        });


        mCommitEstimate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scores go out as strings of the current field values; for example, three stars
                // on the second bar sends Assess_Type_two = "3".
                Map<String, String> map = new HashMap<>();
                map.put("orderCode", orderCode);
                map.put("Assess_Type_one", String.valueOf(assessTypeOne));
                map.put("Assess_Type_two", String.valueOf(assessTypeTwo));
                map.put("Assess_Type_three", String.valueOf(assessTypeThree));
                map.put("Assess_Type_four", String.valueOf(assessTypeFour));
                getSaveAssessContent(map, orderItemMessageMap);
            }
        });

        orderListAllAdapter.setItemCallBack(new EstimateRecycleAdapter.ItemCallBack() {
            @Override
            public void itemRatingCallBack(int code, String text) {
                // code is used as the key of orderItemMessageMap, so it must be an item id that
                // setData added. The text is stored as the point exactly as given.
                OrderListEntitys.OrderItemMessage orderItemMessage = orderItemMessageMap.get(code);
                orderItemMessage.setProdAppraisePoint(text);
            }

            @Override
            public void itemShowDialogCallBack(final int code, final TextView textView) {
                // The dialog opens pre-filled with the row's current text. On confirm, the row and
                // the map entry are both updated, so the text submitted matches the text shown.
                ProgressHUD.showOrderEstimateDialog(EstimateActivity.this, textView.getText().toString().trim(), new ProgressHUD.OrderEstimaterListener() {
                    @Override
                    public void orderEstimaterText(String content) {
                        textView.setText(content);
                        OrderListEntitys.OrderItemMessage orderItemMessage = orderItemMessageMap.get(code);
                        orderItemMessage.setAppraiseContents(content);
                    }
                });
            }
        });
    }

    @Override
    protected void backAction() {
        super.backAction();
        // After the base back handling runs, a message dialog is shown with the estimate title
        // string.
        ProgressHUD.showAppMessageDialog(this, getString(R.string.order_estimate_dialog_title));
    }

    private void getSaveAssessContent(Map<String, String> map, Map<Integer, OrderListEntitys.OrderItemMessage> orderItemMessageMap) {
        // Every callback below dismisses this dialog, so it never stays on screen after a
        // response.
        final ProgressHUD progressHUD = ProgressHUD.show(this, "正在提交中", true, true);
        NetworkRequest.getInstance(getApplicationContext()).getSaveAssessContent(map, orderItemMessageMap,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        progressHUD.dismiss();
                        ToastUtil.showToast(JsonParserUtil.filterMessage(result));
                        // The registered order-list listener reloads the current order type before
                        // this screen finishes.
                        BusinessUtil.refreshLayoutListeners.onRefreshLayout(BusinessUtil.getOrderType());
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        progressHUD.dismiss();
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onError(VolleyError errorInfo) {
                        progressHUD.dismiss();
                        // Network errors are only logged: no toast is shown and the screen stays
                        // open.
                        KLog.d(errorInfo.toString());
                    }
                });
    }

}
