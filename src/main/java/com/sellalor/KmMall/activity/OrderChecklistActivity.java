/*
 * Lists the items of one order passed in as a serialized OrderDetailEntity under
 * "orderDetailEntity". Tapping an item opens CommodityDetailActivity with that item's
 * productSkuId.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.OrderCheckListRecycleAdapter;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.model.entity.OrderDetailEntity;
import com.sellalor.KmMall.view.FullyGridLayoutManager;

public class OrderChecklistActivity extends BaseActivity {


	private OrderDetailEntity orderDetailEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_checklist);
		setToolbarTitle(getString(R.string.order_check_title));
		if (getIntent()!=null){
			// The intent is expected to carry extras with this entity.
			orderDetailEntity = (OrderDetailEntity) getIntent().getExtras().getSerializable("orderDetailEntity");
		}
		RecyclerView mCheckList = (RecyclerView) findViewById(R.id.checklist);
		OrderCheckListRecycleAdapter orderCheckListRecycleAdapter = new OrderCheckListRecycleAdapter(getApplicationContext());
		// A one-column grid, so items stack as a single list.
		mCheckList.setLayoutManager(new FullyGridLayoutManager(getApplicationContext(), 1));
		mCheckList.setAdapter(orderCheckListRecycleAdapter);
		// The list is set only when the order main exists and has items; otherwise the adapter
		// stays empty.
		if (orderDetailEntity.getReturnObject().getOrderMain()!=null&&orderDetailEntity.getReturnObject().getOrderMain().getItemList().size()>0){
			orderCheckListRecycleAdapter.setList(orderDetailEntity.getReturnObject().getOrderMain().getItemList());
		}
		setListener(orderCheckListRecycleAdapter);
	}

	private void setListener(OrderCheckListRecycleAdapter orderCheckListRecycleAdapter) {
		orderCheckListRecycleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
			@Override
			public void onItemClick(Object object) {
				// The clicked object is cast to an order item, so the adapter must hand back item
				// entities from the list set above.
				OrderDetailEntity.ReturnObjectEntity.OrderMainEntity.ItemListEntity entity = (OrderDetailEntity.ReturnObjectEntity.OrderMainEntity.ItemListEntity)object;
				Bundle bundle = new Bundle();
				bundle.putInt("productSkuId", entity.getProductSkuId());
				// The detail screen reads the SKU from "productSkuId" in the bundle passed to
				// startActivitys.
				startActivitys(CommodityDetailActivity.class,bundle);
			}
		});
	}
}
