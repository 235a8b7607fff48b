/*
 * Binds each order in the base adapter's list to one of two row layouts: an order with no child
 * orders gets a shop header, item count, tag-style action buttons and a horizontal strip of its
 * products, while an order that has child orders gets the header and a vertical nested list of
 * those children. getItemViewType picks the layout from the child list, onCreateViewHolder
 * inflates it, and onBindViewHolder fills only the views that layout contains. Tapping an action
 * tag first stores the order in KmMallApplication and then reports the tag label, order code and
 * status through ItemClickListener. Tapping the row itself or a product reports the whole order
 * through the base adapter's itemClickListener.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.base.BaseViewHolder;
import com.sellalor.KmMall.model.entity.OrderListEntitys;
import com.sellalor.KmMall.util.BusinessUtil;
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.TimeFormatUtil;
import com.sellalor.KmMall.view.FullyGridLayoutManager;
import com.sellalor.KmMall.view.FullyLinearLayoutManager;
import com.sellalor.KmMall.view.HorizontalRecyclerView;
import com.sellalor.KmMall.view.flowlayout.FlowLayout;
import com.sellalor.KmMall.view.flowlayout.TagAdapter;
import com.sellalor.KmMall.view.flowlayout.TagFlowLayout;

import java.util.List;

public class OrderListRecycleAdapter extends BaseRecyclerAdapter {

    /**
     * Receives action-tag taps; it is set through setOnItemClickListener and is separate from the
     * row-level itemClickListener that the base adapter supplies.
     */
    private ItemClickListener onItemClickListener;

    public OrderListRecycleAdapter(Context context) {
        super(context);
    }

    /**
     * Type 0 and type 1 inflate different layouts, so NormalViewHolder fields that the chosen
     * layout lacks stay null; the default branch falls back to the parent layout, although
     * getItemViewType only returns 0 or 1.
     */
    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NormalViewHolder holder;
        switch (viewType) {
            case 0:
                holder = new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_parent_order_list, parent, false));
                break;
            case 1:
                holder = new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_child_order_list, parent, false));
                break;
            default:
                holder = new NormalViewHolder(mLayoutInflater.inflate(R.layout.item_parent_order_list, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        // The base list is cast to OrderListEntity, so every element in recyclerList must be of
        // that type.
        final OrderListEntitys.ReturnObjectEntity.OrderListEntity orderListEntity = (OrderListEntitys.ReturnObjectEntity.OrderListEntity) recyclerList.get(position);
        switch (holder.getItemViewType()) {
            case 0:
                ImageLoader.showImageView(mContext, orderListEntity.getLogoPath(), normalViewHolder.mOrderImage);
                normalViewHolder.mOrderTitle.setText(orderListEntity.getShopName());
                // Shows a count of products worked out by BusinessUtil.orderCount from the order's
                // product map, wrapped in the "total … items" label.
                normalViewHolder.mOrderPiece.setText("共" + BusinessUtil.orderCount(orderListEntity.getMapPro()) + "件");
                normalViewHolder.mOrderDate.setText("订单日期：" + TimeFormatUtil.getNormalTime(orderListEntity.getOrderTime()));
                normalViewHolder.mOrderNumber.setText("订单编号：" + orderListEntity.getOrderCode());
                normalViewHolder.mOrderCont.setText("订单总额：¥" + StringUtils.formatDouble(orderListEntity.getOrderMoney()));
                normalViewHolder.mOrderType.setText("状态：" + BusinessUtil.getOrderState(orderListEntity.getOrderStatus()));
                // The two-argument getOrderState gives the labels of the action tags for this
                // order status and review status; the same list is read again in the tag click
                // handler, so positions in the flow layout match indices in this list.
                final List<String> list = BusinessUtil.getOrderState(orderListEntity.getOrderStatus(), orderListEntity.getAssessStauts());
                normalViewHolder.mFlowLayout.setAdapter(new TagAdapter<String>(list) {
                    @Override
                    public View getView(FlowLayout parent, int position, String o) {
                        TextView tv = (TextView) View.inflate(mContext, R.layout.layout_order_item, null);
                        tv.setText(o);
                        BusinessUtil.setItemTextViewStyle(o, tv, mContext);
                        return tv;
                    }
                });
                // Returning true marks the tag tap as handled.
                normalViewHolder.mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // The selected order is saved in the application before the listener runs,
                        // so the screen that handles the action can read it from there.
                        KmMallApplication.setOrderListEntitys(orderListEntity);
                        onItemClickListener.itemClick(list.get(position), orderListEntity.getOrderCode(), orderListEntity.getOrderStatus());
                        return true;
                    }
                });
                // A new product adapter and layout manager are made on every bind, so a recycled
                // row never keeps the products of the order it showed before.
                OrderCommodityListRecyclerAdapter adapter = new OrderCommodityListRecyclerAdapter(mContext);
                FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                normalViewHolder.mOrderList.setLayoutManager(linearLayoutManager);
                normalViewHolder.mOrderList.setAdapter(adapter);
                adapter.setList(orderListEntity.getMapPro());
                // Tapping a product reports the enclosing order, not the product, through the base
                // adapter's itemClickListener.
                adapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
                    @Override
                    public void onItemClick(Object object) {
                        itemClickListener.onItemClick(orderListEntity);
                    }
                });

                break;

            // For an order that has child orders, only the header fields and the nested child list
            // are filled; the item count and action tags belong to the type-0 layout only.
            case 1:
                ImageLoader.showImageView(mContext, orderListEntity.getLogoPath(), normalViewHolder.mOrderImage);
                normalViewHolder.mOrderTitle.setText(orderListEntity.getShopName());
                normalViewHolder.mOrderDate.setText("订单日期：" + TimeFormatUtil.getNormalTime(orderListEntity.getOrderTime()));
                normalViewHolder.mOrderNumber.setText("订单编号：" + orderListEntity.getOrderCode());
                normalViewHolder.mOrderCont.setText("订单总额：¥" + StringUtils.formatDouble(orderListEntity.getOrderMoney()));
                normalViewHolder.mOrderType.setText("状态：" + BusinessUtil.getOrderState(orderListEntity.getOrderStatus()));
                OrderChildListRecycleAdapter orderListAllAdapter = new OrderChildListRecycleAdapter(mContext);
                // A one-column FullyGridLayoutManager stacks the child orders vertically.
                normalViewHolder.mOrderChildList.setLayoutManager(new FullyGridLayoutManager(mContext, 1));
                normalViewHolder.mOrderChildList.setAdapter(orderListAllAdapter);
                orderListAllAdapter.setList(orderListEntity.getOrderChildList());
                break;
        }
        // Set for both view types; the null check lets the adapter run when no row listener has
        // been registered.
        normalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(orderListEntity);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        OrderListEntitys.ReturnObjectEntity.OrderListEntity orderListEntity = (OrderListEntitys.ReturnObjectEntity.OrderListEntity) recyclerList.get(position);
        // The type depends only on whether the child list is empty: an order with 0 children gets
        // type 0 (parent layout), and one with 2 children gets type 1 (child layout).
        // getOrderChildList must not return null.
        if (orderListEntity.getOrderChildList().size() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * One holder class serves both layouts, and findViewById leaves a field null when the inflated
     * layout has no view with that id.
     */
    public static class NormalViewHolder extends BaseViewHolder {

        ImageView mOrderImage;
        TextView mOrderTitle;
        HorizontalRecyclerView mOrderList;
        TextView mOrderPiece;
        TextView mOrderDate;
        TextView mOrderNumber;
        TextView mOrderCont;
        TextView mOrderType;
        TagFlowLayout mFlowLayout;
        RecyclerView mOrderChildList;

        NormalViewHolder(View view) {
            super(view);
            mOrderImage = (ImageView) view.findViewById(R.id.order_image);
            mOrderTitle = (TextView) view.findViewById(R.id.order_title);
            mOrderList = (HorizontalRecyclerView) view.findViewById(R.id.order_list);
            mOrderPiece = (TextView) view.findViewById(R.id.order_piece);
            mOrderDate = (TextView) view.findViewById(R.id.order_date);
            mOrderNumber = (TextView) view.findViewById(R.id.order_number);
            mOrderCont = (TextView) view.findViewById(R.id.order_cont);
            mOrderType = (TextView) view.findViewById(R.id.order_type);
            mFlowLayout = (TagFlowLayout) view.findViewById(R.id.product_filter_tag);
            mOrderChildList = (RecyclerView) view.findViewById(R.id.order_child_list);
        }
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Called with the tapped tag's text, the order code and the numeric order status, so the
     * receiver can branch on the label.
     */
    public interface ItemClickListener {
        void itemClick(String type, String orderCode, int orderStatus);
    }
}
