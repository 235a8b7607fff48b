/*
 * Shows a read-only summary of one order: shop logo and name, date, code, total and status. Below
 * it is the list of the order's child orders. The order is taken from KmMallApplication in
 * onCreate and put back there on every resume. Tapping a child order opens its detail screen by
 * order code.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.OrderChildListRecycleAdapter;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.model.entity.OrderListEntitys;
import com.sellalor.KmMall.util.BusinessUtil;
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.util.TimeFormatUtil;
import com.sellalor.KmMall.view.FullyGridLayoutManager;
import com.sellalor.KmMall.view.HorizontalRecyclerView;
import com.sellalor.KmMall.view.flowlayout.TagFlowLayout;

/**
 * 订单包裹查看界面
 */
public class ExaminePackageActivity extends BaseActivity {
    private TextView mOrderDate;
    private TextView mOrderNumber;
    private TextView mOrderCont;
    private TextView mOrderType;

    private TextView mOrderTitle;
    private TextView mOrderPiece;//商品的份数
    private ImageView mOrderImage;
    private HorizontalRecyclerView mOrderList;
    private TagFlowLayout mFlowLayout;
    private RecyclerView mOrderChildList;
    /**
     * Held here so that onResume can store it back into the application after a detail screen has
     * replaced it.
     */
    private OrderListEntitys.ReturnObjectEntity.OrderListEntity orderListEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolbar(true);
        setToolbarTitle(getString(R.string.examine_package_title));
        setContentView(R.layout.activity_examine_package);
        // Reads the stored order before initView, because setData uses every field of it at once.
        orderListEntity = KmMallApplication.getOrderListEntity();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A tapped package is stored for its detail page; back here, this order is the stored one
        // again (its detail page opens this screen anew from it).
        KmMallApplication.setOrderListEntitys(orderListEntity);
    }

    private void initView() {
        mOrderImage = (ImageView) findViewById(R.id.order_image);
        mOrderTitle = (TextView) findViewById(R.id.order_title);
        mOrderList = (HorizontalRecyclerView) findViewById(R.id.order_list);
        mOrderPiece = (TextView) findViewById(R.id.order_piece);
        mOrderDate = (TextView) findViewById(R.id.order_date);
        mOrderNumber = (TextView) findViewById(R.id.order_number);
        mOrderCont = (TextView) findViewById(R.id.order_cont);
        mOrderType = (TextView) findViewById(R.id.order_type);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.product_filter_tag);
        mOrderChildList = (RecyclerView) findViewById(R.id.order_child_list);
        setData();
    }

    private void setData() {
        ImageLoader.showImageView(getApplicationContext(), orderListEntity.getLogoPath(), mOrderImage);
        mOrderTitle.setText(orderListEntity.getShopName());

        // The raw order time goes through TimeFormatUtil before display.
        mOrderDate.setText("订单日期：" + TimeFormatUtil.getNormalTime(orderListEntity.getOrderTime()));
        mOrderNumber.setText("订单编号：" + orderListEntity.getOrderCode());
        mOrderCont.setText("订单总额：￥" + orderListEntity.getOrderMoney());
        // BusinessUtil maps the numeric order status to its display text.
        mOrderType.setText("状态：" + BusinessUtil.getOrderState(orderListEntity.getOrderStatus()));

        OrderChildListRecycleAdapter orderListAllAdapter = new OrderChildListRecycleAdapter(this);
        orderListAllAdapter.setTgaType(false);
        mOrderChildList.setLayoutManager(new FullyGridLayoutManager(getApplicationContext(), 1));
        mOrderChildList.setAdapter(orderListAllAdapter);
        // Each row is one child order of this order.
        orderListAllAdapter.setList(orderListEntity.getOrderChildList());
        orderListAllAdapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                // The adapter passes the tapped item as an Object; it is cast to String and used
                // as the order code, so anything else would throw ClassCastException.
                String orderCode = (String) object;
                Bundle bundle = new Bundle();
                bundle.putString("orderCode", orderCode);
                // The detail screen receives only the order code, under the key "orderCode".
                startActivitys(OrderDetailActivity.class, bundle);
            }
        });

    }

}
