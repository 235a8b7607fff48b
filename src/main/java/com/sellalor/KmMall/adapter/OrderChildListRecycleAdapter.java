/*
 * Binds the packages of an order into cards, each labelled by position, with its product count,
 * date, code, total and state, a horizontal strip of product images and a row of action tags. The
 * action tags come from BusinessUtil based on order state and review state. Tapping a tag stores
 * the package on the application and runs BusinessUtil.itemFunction for that tag's text. Tapping
 * the card stores the package the same way and reports its order code. The tgaType flag decides
 * whether the tags are bound at all.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.OrderListEntitys;
import com.sellalor.KmMall.util.BusinessUtil;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.TimeFormatUtil;
import com.sellalor.KmMall.view.FullyLinearLayoutManager;
import com.sellalor.KmMall.view.HorizontalRecyclerView;
import com.sellalor.KmMall.view.flowlayout.FlowLayout;
import com.sellalor.KmMall.view.flowlayout.TagAdapter;
import com.sellalor.KmMall.view.flowlayout.TagFlowLayout;

import java.util.List;

public class OrderChildListRecycleAdapter extends BaseRecyclerAdapter {

    /**
     * Read during onBindViewHolder, so a change only shows on rows bound after it; when false, no
     * tag adapter is set on that bind.
     */
    private boolean tgaType = true;  //item底部标签显示逻辑

    public OrderChildListRecycleAdapter(Context context) {
        super(context);
    }

    public void setTgaType(boolean tgaType) {
        this.tgaType = tgaType;
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_order_child_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;

        final OrderListEntitys.ReturnObjectEntity.OrderListEntity orderListEntity =
                (OrderListEntitys.ReturnObjectEntity.OrderListEntity)
                recyclerList.get(position);
        // Packages are numbered from 1, e.g. position 0 shows "包裹1".
        int number = position + 1;
        normalViewHolder.mOrderChild.setText("包裹" + number);
        // The count covers all products in getMapPro, even though the nested strip shows at most
        // three images.
        normalViewHolder.mOrderChildNumber.setText("共" + orderListEntity.getMapPro().size() + "件");
        normalViewHolder.mOrderDate.setText("订单日期：" + TimeFormatUtil.getNormalTime(orderListEntity.getOrderTime()));
        normalViewHolder.mOrderNumber.setText("订单编号：" + orderListEntity.getOrderCode());
        normalViewHolder.mOrderCont.setText("订单总额：¥" + StringUtils.formatDouble(orderListEntity.getOrderMoney()));
        normalViewHolder.mOrderType.setText("状态：" + BusinessUtil.getOrderState(orderListEntity.getOrderStatus()));

        // The same list feeds the tag adapter and the click listener, so a tapped tag position
        // maps back to its text.
        final List<String> list = BusinessUtil.getOrderState(orderListEntity.getOrderStatus(),orderListEntity.getAssessStauts());
        if(tgaType){
            normalViewHolder.mFlowLayout.setAdapter(new TagAdapter<String>(list) {
                @Override
                public View getView(FlowLayout parent, int position, String text) {
                    TextView tv = (TextView) View.inflate(mContext, R.layout.layout_order_item, null);
                    tv.setText(text);
                    BusinessUtil.setItemTextViewStyle(text,tv,mContext);
                    return tv;
                }

            });
        }

        //商品集合
        OrderCommodityListRecyclerAdapter adapter = new OrderCommodityListRecyclerAdapter(mContext);
        // A new nested adapter and horizontal layout manager are created on each bind; the list is
        // set after the adapter is attached.
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        normalViewHolder.mOrderList.setLayoutManager(linearLayoutManager);
        normalViewHolder.mOrderList.setAdapter(adapter);
        adapter.setList(orderListEntity.getMapPro());

        // The tag click listener is set whatever tgaType is.
        normalViewHolder.mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The package is stored on the application first, then the tag text, order code
                // and status go to BusinessUtil.itemFunction; returning true marks the tap as
                // handled.
                KmMallApplication.setOrderListEntitys(orderListEntity);
                BusinessUtil.itemFunction(list.get(position),orderListEntity.getOrderCode(),mContext, orderListEntity.getOrderStatus());
                return true;
            }
        });
        // A tap on the package hands its order code on (ExaminePackageActivity opens its detail),
        // with the package stored on the application like a tag tap does.
        if (itemClickListener != null) {
            // The card listener is attached only if itemClickListener is already set when the row
            // binds.
            normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KmMallApplication.setOrderListEntitys(orderListEntity);
                    itemClickListener.onItemClick(orderListEntity.getOrderCode());
                }
            });
        }
    }

    public static class NormalViewHolder extends BaseViewHolder {

        TextView mOrderChild;
        TextView mOrderChildNumber;
        HorizontalRecyclerView mOrderList;
        TextView mOrderDate;
        TextView mOrderNumber;
        TextView mOrderCont;
        TextView mOrderType;
        TagFlowLayout mFlowLayout;

        NormalViewHolder(View v){
            super(v);
            mOrderChild = (TextView) v.findViewById(R.id.order_child);
            mOrderChildNumber = (TextView) v.findViewById(R.id.order_child_number);
            mOrderList = (HorizontalRecyclerView) v.findViewById(R.id.order_child_list);
            mOrderDate = (TextView) v.findViewById(R.id.order_child_date);
            mOrderNumber = (TextView) v.findViewById(R.id.order_child_code);
            mOrderCont = (TextView) v.findViewById(R.id.order_child_cont);
            mOrderType = (TextView) v.findViewById(R.id.order_child_type);
            mFlowLayout = (TagFlowLayout) v.findViewById(R.id.order_child_tag);
        }
    }
}
