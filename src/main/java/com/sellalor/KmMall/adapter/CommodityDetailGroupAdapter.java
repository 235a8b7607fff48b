/*
 * Shows a product's set-meal bundles in an ExpandableListView, where each ProductRelationsEntity
 * is a group and each group has exactly one child. The group row shows the bundle name and an open
 * or close icon, and the child row shows the bundle's products in a horizontal list, its two
 * prices and a purchase button. The purchase button sends an add-to-cart request through
 * NetworkRequest, toasts the outcome and posts an EventBus event on success. Tapping a product in
 * the horizontal list opens CommodityDetailActivity for that SKU. setData must be called before
 * the list asks for groups, because mList stays null until then.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.CommodityDetailActivity;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.entity.CommodityDetailSetMealEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.view.FullyLinearLayoutManager;
import com.sellalor.KmMall.view.HorizontalRecyclerView;

import java.util.List;

import org.simple.eventbus.EventBus;

public class CommodityDetailGroupAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<CommodityDetailSetMealEntity.ProductRelationsEntity> mList;

    public CommodityDetailGroupAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<CommodityDetailSetMealEntity.ProductRelationsEntity> mList){
        this.mList = mList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns a constant instead of data; getChildView reads the bundle straight from mList by
        // group position.
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has a single child that holds the whole bundle.
        return 1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The child layout is reused when possible, but a new layout manager and inner adapter are
        // still built on every call below.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_commodity_detail_group_child,null);
        }
        // The whole child view binds this one group's bundle, so childPosition is not needed.
        final CommodityDetailSetMealEntity.ProductRelationsEntity arr = mList.get(groupPosition);

        HorizontalRecyclerView mHorizontalShow = (HorizontalRecyclerView) convertView.findViewById(R.id.horizontal_show);
        TextView mPurchaseName = (TextView) convertView.findViewById(R.id.purchase_name);
        TextView mPriceName = (TextView) convertView.findViewById(R.id.price_name);
        Button mPurchaseButton = (Button) convertView.findViewById(R.id.purchase_button);

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHorizontalShow.setLayoutManager(linearLayoutManager);
        CommodityDetailGroupRecyclerAdapter recyclerAdapter = new CommodityDetailGroupRecyclerAdapter(mContext);
        mHorizontalShow.setAdapter(recyclerAdapter);
        recyclerAdapter.setList(arr.getProductRelationDetails());
        // Both prices arrive as strings and are parsed to double before formatting, so a
        // non-numeric value throws NumberFormatException; purchase_name gets the sum of product
        // prices and price_name the total bundle price.
        mPurchaseName.setText("¥" + StringUtils.formatDouble(Double.parseDouble(arr.getRelationProductSumPrice())));
        mPriceName.setText("¥" + StringUtils.formatDouble(Double.parseDouble(arr.getTotalRelationPrice())));

        mPurchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle's relation id is parsed to int and sent with type "c" and quantity 1,
                // so each tap adds one bundle.
                addShoppingCart(Integer.parseInt(arr.getRelationId()), "c", 1);
            }
        });

        recyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                CommodityDetailSetMealEntity.ProductRelationsEntity.ProductRelationDetailsEntity productRelationDetailsEntity = (CommodityDetailSetMealEntity.ProductRelationsEntity.ProductRelationDetailsEntity) object;
                Intent intent = new Intent(mContext, CommodityDetailActivity.class);
                // The detail screen reads the SKU under the key "productSkuId" as an int.
                intent.putExtra("productSkuId", Integer.parseInt(productRelationDetailsEntity.getRelationSkuId()));
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // mList is null until setData runs.
        return mList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String string = mList.get(groupPosition).getRelationName();
        // A fresh view is inflated on every call and convertView is ignored, so expand or collapse
        // state is always redrawn from isExpanded.
        View view = View.inflate(mContext, R.layout.item_commodity_detail_group,null);
        TextView mNameText = (TextView) view.findViewById(R.id.name_text);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        mNameText.setText(string);

        // Only the first group shows the section title above its name.
        if(groupPosition == 0){
            TextView textView = (TextView) view.findViewById(R.id.name_title);
            textView.setVisibility(View.VISIBLE);
        }

        // Expanded groups show the close icon in green and collapsed groups show the open icon in
        // gray text color.
        if(isExpanded){
            image.setBackgroundResource(R.mipmap.ex_close_icon);
            mNameText.setTextColor(ContextCompat.getColor(mContext, R.color.app_green));
        } else {
            image.setBackgroundResource(R.mipmap.ex_open_icon);
            mNameText.setTextColor(ContextCompat.getColor(mContext, R.color.app_gray_text_title));
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not follow a bundle when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;                                                     // groupPosition：总的Item的索引;childPosition:分Item的索引;
    }

    /**
     * 添加购物车
     * @param productSkuId 产品编号
     * @param type 类型
     * @param addNumber 数量
     */
    private void addShoppingCart(final int productSkuId, String type, int addNumber) {
        // The request uses the user id from AccountManager; on success the bundle id is posted
        // with the tag SHOPPING_CART_PRODUCT_ADD_TO_CART so subscribers of that tag can react.
        NetworkRequest.getInstance(mContext).getAddProduct(AccountManager.getInstance().getUserId(), productSkuId, type, addNumber, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String str) {
                Toast.makeText(mContext, "套餐添加购物车成功", Toast.LENGTH_SHORT).show();
                //更新商品信息
                EventBus.getDefault().post(productSkuId, "SHOPPING_CART_PRODUCT_ADD_TO_CART");
            }

            @Override
            public void onFailure(String msg) {
                // onFailure shows the message passed by the callback, while onError shows a fixed
                // failure text.
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(VolleyError errorInfo) {
                Toast.makeText(mContext, "套餐添加购物车失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

}
