/*
 * Shows the details of one order: onCreate takes the order code from the launching intent,
 * requests the order over the network and binds the views, and each successful response goes
 * through flushViewData, which fills every text row, the commodity strip, the promotion list and
 * the action tags. flushViewData then calls setListener, which wires the tags, a refresh listener
 * held in a static slot on BusinessUtil, and the commodity item click. An action tag hands the
 * work to BusinessUtil.itemFunction; when BusinessUtil fires the refresh listener, the page either
 * closes, if the tapped tag was the delete label, or reloads. onDestroy clears that static slot
 * only while it still holds this page's listener.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.CommodityDetailPromotionAdapter;
import com.sellalor.KmMall.adapter.OrderCommodityListRecyclerAdapter;
import com.sellalor.KmMall.base.BasePreloadingActivity;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.model.entity.OrderDetailEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.BusinessUtil;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.TimeFormatUtil;
import com.sellalor.KmMall.view.FullyGridLayoutManager;
import com.sellalor.KmMall.view.FullyLinearLayoutManager;
import com.sellalor.KmMall.view.HorizontalRecyclerView;
import com.sellalor.KmMall.view.flowlayout.FlowLayout;
import com.sellalor.KmMall.view.flowlayout.TagAdapter;
import com.sellalor.KmMall.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 订单详情页面
 */

public class OrderDetailActivity extends BasePreloadingActivity implements View.OnClickListener {

    private TextView mOrderDate, mOrderCode, mOrderState, mUserName, mPhone, mOrderContent, mExplain;
    private TextView mPay, mDelivery, mBill, mRemark, mIntegral, mBillTitle, mBillContent;
    private TextView mMoney, mDistribution, mAddBuy, mSubtract, mPrivilege, mBalance, mAmount;
    private HorizontalRecyclerView mOrderList;
    private RecyclerView mOrderPromotionList;
    private LinearLayout mOrderPromotionLayout, mPrivilegeLayout;
    private TagFlowLayout mProductFilterTag;
    private LinearLayout mRemarkLayout, mBillLayout, mUserLayout;
    private ImageView mImage;
    private TextView mUserTitle, mUserData;

    /**
     * Whether the promotion panel is expanded; it starts false, so the first tap on the header in
     * onClick expands it.
     */
    private boolean isChecked;
    private String orderCode;
    /**
     * Null until the first successful load; the tag click handler and both routes to
     * OrderChecklistActivity read it.
     */
    private OrderDetailEntity orderDetailEntity;
    private OrderCommodityListRecyclerAdapter adapter;
    /**
     * Label of the tag tapped most recently; the refresh listener compares it with the delete
     * label to choose between closing and reloading.
     */
    private String type;
    /**
     * Kept in a field so onDestroy can check whether BusinessUtil's shared slot still points at
     * this page's listener.
     */
    private BusinessUtil.OnRefreshLayoutListener refreshLayoutListener;

    /**
     * The request starts before initView runs, so flushViewData depends on the view fields being
     * bound by the time the response callback arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolbar(true);
        setToolbarTitle(getString(R.string.order_detail_title));
        setContentView(R.layout.activity_order_detail);
        if (getIntent() != null) {
            orderCode = getIntent().getExtras().getString("orderCode");
            getOrderDetail(orderCode);
        }
        initView();
    }

    /**
     * The identity check means a listener that another screen registered after this one stays in
     * place.
     */
    @Override
    protected void onDestroy() {
        // The order list registers its own listener again on resume, so only this page's is cleared.
        if (BusinessUtil.refreshLayoutListeners == refreshLayoutListener) {
            BusinessUtil.getInt().setOnRefreshLayoutListener(null);
        }
        super.onDestroy();
    }

    private void initView() {
        mOrderDate = (TextView) findViewById(R.id.order_date);
        mOrderCode = (TextView) findViewById(R.id.order_code);
        mOrderState = (TextView) findViewById(R.id.order_state);
        mUserName = (TextView) findViewById(R.id.user_name_text);
        mPhone = (TextView) findViewById(R.id.phone_text);
        mOrderContent = (TextView) findViewById(R.id.order_content);
        mExplain = (TextView) findViewById(R.id.explain_text);
        mPay = (TextView) findViewById(R.id.pay_text);
        mDelivery = (TextView) findViewById(R.id.delivery_text);
        mBill = (TextView) findViewById(R.id.bill_text);
        mBillTitle = (TextView) findViewById(R.id.bill_title);
        mBillContent = (TextView) findViewById(R.id.bill_content);
        mIntegral = (TextView) findViewById(R.id.integral_text);
        mRemark = (TextView) findViewById(R.id.remark_text);
        mMoney = (TextView) findViewById(R.id.money_text);
        mDistribution = (TextView) findViewById(R.id.distribution_text);
        mAddBuy = (TextView) findViewById(R.id.add_buy_text);
        mSubtract = (TextView) findViewById(R.id.subtract_text);
        mPrivilege = (TextView) findViewById(R.id.privilege_text);
        mBalance = (TextView) findViewById(R.id.balance_text);
        mAmount = (TextView) findViewById(R.id.amount_text);

        mOrderList = (HorizontalRecyclerView) findViewById(R.id.order_list);
        mOrderPromotionList = (RecyclerView) findViewById(R.id.order_promotion_list);
        mPrivilegeLayout = (LinearLayout) findViewById(R.id.privilege_layout);
        mProductFilterTag = (TagFlowLayout) findViewById(R.id.product_filter_tag);
        ((RelativeLayout) findViewById(R.id.inventory_layout)).setOnClickListener(this);
        mRemarkLayout = (LinearLayout) findViewById(R.id.remark_layout);
        mBillLayout = (LinearLayout) findViewById(R.id.bill_layout);
        mOrderPromotionLayout = (LinearLayout) findViewById(R.id.order_promotion_layout);
        ((RelativeLayout) findViewById(R.id.layout)).setOnClickListener(this);
        mImage = (ImageView) findViewById(R.id.image);

        mUserLayout = (LinearLayout) findViewById(R.id.user_layout);
        mUserTitle = (TextView) findViewById(R.id.user_title);
        mUserData = (TextView) findViewById(R.id.user_data);
    }

    /**
     * Runs on every successful response, including reloads after a tag action, so adapters and tag
     * views are rebuilt each time. The bill and remark sections are only ever made visible here
     * and never hidden again.
     */
    private void flushViewData(OrderDetailEntity result) {
        orderDetailEntity = result;
        OrderDetailEntity.ReturnObjectEntity.OrderMainEntity orderMainEntity = result.getReturnObject().getOrderMain();
        mOrderDate.setText("订单日期：" + TimeFormatUtil.getNormalTime(result.getReturnObject().getCreateDate()));
        mOrderCode.setText("订单编号：" + orderMainEntity.getOrderCode());
        mOrderState.setText("订单状态：" + BusinessUtil.getOrderState(orderMainEntity.getOrderStatus()));

        mUserName.setText(orderMainEntity.getUname());
        mPhone.setText(StringUtils.getConfoundPhone(orderMainEntity.getMobile()));
        mOrderContent.setText(orderMainEntity.getAddr());
        // The "含优惠" suffix appears only when the promotion list is non-null and non-empty; the
        // count itself comes from the order's item list in both branches.
        if (result.getReturnObject().getPrList() != null && result.getReturnObject().getPrList().size() > 0) {
            mExplain.setText("共" + BusinessUtil.orderItemCount(orderMainEntity.getItemList()) + "件（含优惠）");
        } else {
            mExplain.setText("共" + BusinessUtil.orderItemCount(orderMainEntity.getItemList()) + "件");
        }

        mPay.setText(orderMainEntity.getPayMethodValue());
        // Only a distribution value of 1 gets the express label; any other value leaves the row
        // blank.
        mDelivery.setText((orderMainEntity.getDistribution() == 1) ? "快递" : "");
        // An empty invoice type shows the no-bill string; otherwise the type text is shown as
        // given.
        mBill.setText((TextUtils.isEmpty(orderMainEntity.getInvoiceInfoType())) ? getString(R.string.no_bill) : orderMainEntity.getInvoiceInfoType());
        if (!TextUtils.isEmpty(orderMainEntity.getInvoiceInfoTitle()) || !TextUtils.isEmpty(orderMainEntity.getInvoiceInfoContent())) {
            mBillLayout.setVisibility(View.VISIBLE);
            mBillTitle.setText(orderMainEntity.getInvoiceInfoTitle());
            mBillContent.setText(orderMainEntity.getInvoiceInfoContent());
        }
        if (!TextUtils.isEmpty(orderMainEntity.getOrderDescription())) {
            mRemarkLayout.setVisibility(View.VISIBLE);
            mRemark.setText(orderMainEntity.getOrderDescription());
        }
        mIntegral.setText(String.valueOf(orderMainEntity.getTotalCredit()));

        mMoney.setText("¥" + StringUtils.formatDouble(orderMainEntity.getOriginalOrderSum()));
        mDistribution.setText("+¥" + StringUtils.formatDouble(orderMainEntity.getFare()));
        mAddBuy.setText("+¥" + StringUtils.formatDouble(result.getReturnObject().getAddPrice()));
        mSubtract.setText("-¥" + StringUtils.formatDouble(orderMainEntity.getDiscountSum()));

        // Sums the amounts already settled by the two recognised payment ways, so that they can be
        // taken off the payable amount below.
        double totalMoney = 0;
        if (result.getReturnObject().getOrderPayInforList() != null) {
            for (OrderDetailEntity.ReturnObjectEntity.OrderPayInforListEntity orderPayInforList : result.getReturnObject().getOrderPayInforList()) {
                // Way 1 fills the balance row and way 2 fills the privilege row; other ways are
                // neither shown nor summed. If a way occurs twice, its row shows the last amount,
                // but the sum includes both.
                switch (orderPayInforList.getPaymentWay()) {
                    case 1:
                        mBalance.setText("-¥" + StringUtils.formatDouble(orderPayInforList.getOrderMoney()));
                        totalMoney += orderPayInforList.getOrderMoney();
                        break;
                    case 2:
                        mPrivilege.setText("-¥" + StringUtils.formatDouble(orderPayInforList.getOrderMoney()));
                        totalMoney += orderPayInforList.getOrderMoney();
                        break;
                }
            }
        }
        // Rounding the sum the same way the rows display it keeps the subtraction consistent with
        // the shown figures. For example, payable 100, balance 30 and privilege 20 give a sum of
        // 50 and a shown amount of ¥50 after formatting.
        totalMoney = Double.parseDouble(StringUtils.formatDouble(totalMoney));
        mAmount.setText("¥" + StringUtils.formatDouble(orderMainEntity.getAmountPayable() - totalMoney));

        // The horizontal Fully layout manager lays out the commodity strip; a new adapter is
        // created on each load and receives the order's item list.
        adapter = new OrderCommodityListRecyclerAdapter(getApplicationContext());
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mOrderList.setLayoutManager(linearLayoutManager);
        mOrderList.setAdapter(adapter);
        adapter.setList(orderMainEntity.getItemList());

        //订单促销
        if (result.getReturnObject().getPrList() != null && result.getReturnObject().getPrList().size() > 0) {
            // The promotion adapter is built with false and laid out as a one-column grid. When
            // there are no promotions, the else branch hides the privilege layout, not the
            // promotion panel that onClick toggles.
            CommodityDetailPromotionAdapter promotionAdapter = new CommodityDetailPromotionAdapter(getApplicationContext(), false);
            mOrderPromotionList.setLayoutManager(new FullyGridLayoutManager(getApplicationContext(), 1));
            mOrderPromotionList.setItemAnimator(new DefaultItemAnimator());
            mOrderPromotionList.setAdapter(promotionAdapter);
            promotionAdapter.setList(result.getReturnObject().getPrList());
        } else {
            mPrivilegeLayout.setVisibility(View.GONE);
        }

        // The tag labels depend on both the order status and the assessment status. Each tag is
        // inflated from its own layout and styled according to its label text.
        final List<String> list = BusinessUtil.getOrderState(orderMainEntity.getOrderStatus(), orderMainEntity.getAssessStauts());
        mProductFilterTag.setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) View.inflate(getApplicationContext(), R.layout.layout_order_item, null);
                tv.setText(s);
                BusinessUtil.setItemTextViewStyle(s, tv, getApplicationContext());
                return tv;
            }
        });

        // For status 16 the user layout keeps its visibility from the layout file. For other
        // statuses it is shown, and, when the operation list is non-empty, its first entry
        // supplies the title and the formatted time.
        if (orderMainEntity.getOrderStatus() != 16) {
            mUserLayout.setVisibility(View.VISIBLE);
            if (result.getReturnObject().getListorder() != null && result.getReturnObject().getListorder().size() > 0) {
                OrderDetailEntity.ReturnObjectEntity.ListorderEntity listorderEntity = result.getReturnObject().getListorder().get(0);
                mUserTitle.setText(listorderEntity.getOperateInfo());
                mUserData.setText(TimeFormatUtil.getNormalTime(listorderEntity.getNowOperateDate()));
            }
        }
        // Called after the tag list exists, because the click handler indexes into that same list.
        setListener(list);
    }

    /**
     * Runs after every load, so it replaces the tag handler, the shared refresh listener and the
     * item click handler each time.
     */
    private void setListener(final List<String> list) {
        mProductFilterTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The label is stored before itemFunction runs, so a refresh triggered by that
                // action can see which tag started it.
                type = list.get(position);
                BusinessUtil.itemFunction(list.get(position), orderCode, OrderDetailActivity.this,
                        orderDetailEntity.getReturnObject().getOrderMain().getOrderStatus());
                return true;
            }
        });
        refreshLayoutListener = new BusinessUtil.OnRefreshLayoutListener() {
            @Override
            public void onRefreshLayout(String orderType) {
                // After a delete the order no longer exists, so the page closes instead of
                // requesting the order again.
                if ("删除".equals(type)) {
                    finish();
                } else {
                    getOrderDetail(orderCode);
                }
            }
        };
        // BusinessUtil holds a single listener, so registering here replaces whatever was there
        // before.
        BusinessUtil.getInt().setOnRefreshLayoutListener(refreshLayoutListener);
        // Tapping any commodity opens the checklist with the whole order entity, whichever item
        // was tapped.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderDetailEntity", orderDetailEntity);
                startActivitys(OrderChecklistActivity.class, bundle);
            }
        });
    }

    /**
     * The shared NetworkRequest instance performs the fetch. Success passes 32 to the base class's
     * dataLoading before the views are filled, and both the failure path and the error path pass
     * 16.
     */
    private void getOrderDetail(String orderCode) {
        NetworkRequest.getInstance(getApplicationContext()).getOrdersDetail(orderCode, new RequestCallBack<OrderDetailEntity>() {
            @Override
            public void onSuccess(OrderDetailEntity result) {
                dataLoading(32, "");
                flushViewData(result);
            }

            @Override
            public void onFailure(String msg) {
                dataLoading(16, "");
            }

            @Override
            public void onError(VolleyError errorInfo) {
                dataLoading(16, "");
            }
        });
    }

    /**
     * Two click targets are handled here, and any other id falls through without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the same checklist screen that a commodity item tap opens, passing the current
            // order entity.
            case R.id.inventory_layout:
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderDetailEntity", orderDetailEntity);
                startActivitys(OrderChecklistActivity.class, bundle);
                break;
            // Flips the promotion panel's visibility and swaps the arrow icon to match; isChecked
            // records the new state for the next tap.
            case R.id.layout:
                if (isChecked) {
                    mOrderPromotionLayout.setVisibility(View.GONE);
                    mImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.left_arrow_icon));
                    isChecked = false;
                } else {
                    mOrderPromotionLayout.setVisibility(View.VISIBLE);
                    mImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ex_close_icon));
                    isChecked = true;
                }
                break;
        }
    }
}
