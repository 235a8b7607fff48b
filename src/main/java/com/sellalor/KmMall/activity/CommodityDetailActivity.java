/*
 * Shows one product SKU on the two pages of a DragLayout. CommodityDetailFragment fills the first
 * page, and a presentation fragment on the second page is filled when the user drags to it.
 * getGoodsSpec fetches the spec for productSkuId and caches its SKU values under "sku_member". On
 * the first response it adds both fragments with the result, and later responses refresh them in
 * place. A "com.km.receiver" broadcast clears that cache and the application data, takes a new SKU
 * id and quantity from its intent, and fetches again in this same activity.
 */
package com.sellalor.KmMall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.base.BasePreloadingActivity;
import com.sellalor.KmMall.db.DBUtil;
import com.sellalor.KmMall.fragment.CommodityDetailFragment;
import com.sellalor.KmMall.fragment.CommodityDetailPresentationFragment;
import com.sellalor.KmMall.model.entity.CommodityDetailExplainEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.DensityUtil;
import com.sellalor.KmMall.view.DragLayout;
import com.sellalor.KmMall.view.ProgressHUD;

/**
 * 商品详情（包括图文详情）
 * 
 */
public class CommodityDetailActivity extends BasePreloadingActivity implements View.OnClickListener {
	private int productSkuId;
	private int addNumber;

	/**
	 * Decides between adding the fragments on the first successful response and refreshing them on
	 * later ones.
	 */
	private Boolean isfirst = true;
	private CommodityDetailFragment commodityDetailFragment;
	private CommodityDetailPresentationFragment commodityDetailPresentFragment;

	/**
	 * Holds the latest successful response. The drag listener reads it to fill the second page.
	 */
	private CommodityDetailExplainEntity commodityDetailExplainEntity;

	private ReloadActivityReceiver sdcardStateReceiver;// 重新加载广播接收者
	private DragLayout draglayout;

	// 这个接口在DragLayout里面
	private DragLayout.ShowNextPageNotifier nextFragment = new DragLayout.ShowNextPageNotifier() {

		@Override
		public void onDragNext() {
			if (commodityDetailExplainEntity != null) {
				commodityDetailPresentFragment.initView(commodityDetailExplainEntity);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataLoading(32, "");
		if (getIntent() != null) {
			this.productSkuId = getIntent().getIntExtra("productSkuId", 0); // 获取SKUId
			// The quantity defaults to 1 when launched, whereas the broadcast path defaults it to
			// 0.
			this.addNumber = getIntent().getIntExtra("addNumber", 1);
		}

		// 创建BroadcastReceiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.km.receiver");
		sdcardStateReceiver = new ReloadActivityReceiver();
		// The receiver is registered dynamically here and unregistered in onDestroy, so it only
		// hears broadcasts while this activity exists.
		registerReceiver(sdcardStateReceiver, filter);

		this.setContentView(R.layout.activity_commodity_detail);
		this.showToolbar(true);
		this.setToolbarTitle(getString(R.string.commodity_title));

		// The request starts before initView creates the fragments and finds draglayout. Its
		// callback only uses them after onCreate returns, since Volley delivers responses on the
		// main thread.
		getGoodsSpec();
		initView();
	}

	private void initView() {
		draglayout = (DragLayout) findViewById(R.id.draglayout);
		((TextView) findViewById(R.id.service)).setOnClickListener(this);

		this.commodityDetailFragment = new CommodityDetailFragment();
		this.commodityDetailPresentFragment = new CommodityDetailPresentationFragment();

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gokeyback();
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.expand_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void getGoodsSpec() {
		final ProgressHUD progressHUD = ProgressHUD.show(this, "正在加载中", true, true);
		NetworkRequest.getInstance(getApplicationContext()).getGoodsSpec(this.productSkuId, new RequestCallBack<CommodityDetailExplainEntity>() {
					@Override
					public void onSuccess(CommodityDetailExplainEntity result) {
						if (result != null) {
							commodityDetailExplainEntity = result;
							// 添加SKU缓存
							DBUtil.getInstance(getApplicationContext()).commodityDetailSkuValueInsert(result.getReturnObject().getProdSkuValue_in(),"sku_member");
							// With a single activity instance, the fragments are added once and
							// later broadcasts go through the refresh branch.
							if (isfirst) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("entity", result);
								bundle.putInt("productSkuId", productSkuId);
								bundle.putInt("addNumber", addNumber);
								commodityDetailFragment.setArguments(bundle);
								getSupportFragmentManager().beginTransaction()
										.add(R.id.first, commodityDetailFragment)
										.add(R.id.second, commodityDetailPresentFragment)
										.commitAllowingStateLoss();
								
								// The drag listener is attached only once both fragments have been
								// added.
								draglayout.setNextPageListener(nextFragment);
								isfirst = false;
							} else {
								commodityDetailFragment.refresh(productSkuId, addNumber,result);
								commodityDetailPresentFragment.refresh(result);
							}
							progressHUD.dismiss();
						}

					}

					@Override
					public void onFailure(String msg) {
						progressHUD.dismiss();
					}

					@Override
					public void onError(VolleyError errorInfo) {
						progressHUD.dismiss();
						dataLoading(32, "");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service:
			// Opens the customer-service chat page in WebViewActivity through the "path" extra.
			Bundle mBundle = new Bundle();
			mBundle.putString("path", "https://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID&s=1");
			startActivitys(WebViewActivity.class, mBundle);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(sdcardStateReceiver);
		// Clears the same application-level data that the reload broadcast clears before a new
		// fetch.
		KmMallApplication.destroyData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here so the default finish does not run. The toolbar's up arrow
			// follows the same path through gokeyback.
			gokeyback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 切换到第二个fragment
	 */
	public void gotoPresentationFragment() {
		// The title bar height is passed so the DragLayout can place the second page below it.
		int intTitleHeight = DensityUtil.getTitleHeight(this);
		draglayout.onViewPosChangedFragment(intTitleHeight, true);
	}

	private void gokeyback() {
		// The activity finishes when the DragLayout reports view index 2; any other index sends it
		// back to its first view instead.
		if (draglayout.getviewindex() == 2) {
			finish();
		} else {
			draglayout.settofirstView();
		}
	}

	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		super.onActivityReenter(resultCode, data);
		Toast.makeText(this, "onActivityResultaaaaaa", Toast.LENGTH_LONG).show();
	}

	/**
	 * 自定义广播接收者
	 */
	private class ReloadActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			DBUtil.getInstance(getApplicationContext()).deleteSkuValue("sku_member");
			KmMallApplication.destroyData();
			// Both extras default to 0 if the broadcast omits them. The request that follows then
			// uses these new values.
			productSkuId = intent.getIntExtra("productSkuId", 0);
			addNumber = intent.getIntExtra("addNumber", 0);
			getGoodsSpec();
		}
	}

}
