/*
 * Shows a vertical list of order products handed in through setOrderProductEntities, with a 10 dp
 * gray divider under each row.
 */
package com.sellalor.KmMall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.SettleProductListAdapter;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;
import com.sellalor.KmMall.util.DensityUtil;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.view.itemdecoration.RecyclerBottomDividing;

import java.util.List;

public class SettleProductListFragment extends BaseFragment {
    /**
     * This list is not stored in the arguments or in the saved state, so it is only present when
     * set on this instance.
     */
    private   List<OrderInfoWrapperEntity.OrderProductEntity> mOrderProductEntities;
    private RecyclerView mRecyclerView;

    public static SettleProductListFragment newInstance() {
        return new SettleProductListFragment();
    }

    /**
     * Must be called before onActivityCreated, because the adapter is built there from the list as
     * it stands at that moment.
     */
    public void setOrderProductEntities(List<OrderInfoWrapperEntity.OrderProductEntity> orderProductEntities) {
        mOrderProductEntities = orderProductEntities;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settle_product_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is found here so that onActivityCreated, which runs later, can attach the
        // layout manager and adapter.
        mRecyclerView = (RecyclerView) findView(R.id.fragment_settle_product_list_rv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SettleProductListAdapter productListAdapter = new SettleProductListAdapter(getContext(), mOrderProductEntities);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        // dip2px turns 10 dp into pixels for the current screen density before the divider is
        // drawn.
        mRecyclerView.addItemDecoration(new RecyclerBottomDividing(DensityUtil.dip2px(getContext(),10), ResourceUtil.getColor(R.color.app_gray_background)));
        mRecyclerView.setAdapter(productListAdapter);
    }
}
