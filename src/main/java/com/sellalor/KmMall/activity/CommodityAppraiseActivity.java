/*
 * Lists a product SKU's reviews in pages of ten, ordered by one of two toggle tabs. switchoverTab
 * sets the sort direction and the dateAndGrade flag, and getProdAppraise sends both with the
 * productSkuId extra. getProdAppraise replaces the adapter list for page 1 and appends to it for
 * later pages. onResume, pull-to-refresh and every tab click reload page 1, while load-more
 * advances pageNo after a one-second delay. Each tab click flips that tab's boolean, so repeated
 * clicks on one tab alternate the order.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.CommodityDetailAppraiseAdapter;
import com.sellalor.KmMall.base.BaseListActivity;
import com.sellalor.KmMall.model.entity.CommodityDetailAppraiseEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.view.FullyGridLayoutManager;

/**
 * 查看全部评论
 */
public class CommodityAppraiseActivity extends BaseListActivity implements View.OnClickListener{
	/**
	 * These are only passed from onClick to switchoverTab to say which tab was clicked.
	 */
	private static final int TAG_ONE = 0x00000001;
	private static final int TAG_TWO = 0x00000002;
	
	private ImageView mImageGrade;
	private TextView mTVGrade;
	private ImageView mImageDate;
	private TextView mTVDate;
	
	private LinearLayout mGradeLayout;
	private LinearLayout mDateLayout;
	
	/**
	 * priceType drives the date tab and salesType the grade tab. Each holds the state that decides
	 * the direction of that tab's next click.
	 */
	private boolean priceType = false;
	private boolean salesType = true;
	
	private int productSkuId;
	private CommodityDetailAppraiseAdapter appraiseAdapter;
	/**
	 * The page last asked for by load-more. Every page-1 request resets it to 1.
	 */
	private int pageNo=1;
	/**
	 * Set to true when the grade tab is chosen and to false for the date tab. It starts false and
	 * is sent with every request.
	 */
	private boolean dateAndGrade = false;
	/**
	 * Stays "desc" until a tab is clicked for the first time.
	 */
	private String sort = "desc";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.showToolbar(true);
		this.setToolbarTitle(getString(R.string.commodity_appraise_title));
		this.setContentViewLayout(R.layout.activity_commodity_appraise);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			productSkuId = bundle.getInt("productSkuId");
		}
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getProdAppraise(1);
	}

	private void initView(){
		mImageGrade = (ImageView)findViewById(R.id.image_grade);
		mTVGrade = (TextView)findViewById(R.id.tv_grade);
		mImageDate = (ImageView)findViewById(R.id.image_date);
		mTVDate = (TextView)findViewById(R.id.tv_date);
		
		
		RecyclerView mAppraiseList = (RecyclerView) findViewById(R.id.swipe_target);
		mAppraiseList.setLayoutManager(new FullyGridLayoutManager(this, 1));
		mAppraiseList.setItemAnimator(new DefaultItemAnimator());
		appraiseAdapter = new CommodityDetailAppraiseAdapter(getApplicationContext(),0);
		mAppraiseList.setAdapter(appraiseAdapter);
		
		mGradeLayout = (LinearLayout) findViewById(R.id.grade_layout);
		mGradeLayout.setOnClickListener(this);
		mDateLayout = (LinearLayout) findViewById(R.id.date_layout);
		mDateLayout.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grade_layout:
			switchoverTab(TAG_ONE,salesType);
			break;
		case R.id.date_layout:
			switchoverTab(TAG_TWO,priceType);
			break;
		default:
			break;
		}
	}
	private void switchoverTab(int id,boolean type){
		// Both tabs are reset to the unselected colours, background and hidden arrow first, so
		// only the clicked tab ends up highlighted.
		mTVGrade.setTextColor(ContextCompat.getColor(this,R.color.app_green));
		mTVDate.setTextColor(ContextCompat.getColor(this,R.color.app_green));
		mGradeLayout.setBackgroundResource(R.drawable.shape_gray_button_bg);
		mDateLayout.setBackgroundResource(R.drawable.shape_gray_button_bg);
		
		
		mImageGrade.setVisibility(View.INVISIBLE);
		mImageDate.setVisibility(View.INVISIBLE);
		switch (id) {
		case TAG_ONE:
			mImageGrade.setVisibility(View.VISIBLE);
			mTVGrade.setTextColor(ContextCompat.getColor(this,R.color.white));
			mGradeLayout.setBackgroundResource(R.drawable.shape_button_bg);
			this.dateAndGrade = true;
			// Trace for the grade tab: salesType starts true, so the first click requests "asc"
			// and stores false, and the second click requests "desc" and stores true. The date tab
			// starts with priceType false, so its first click also requests "asc".
			if (type) {
				mImageGrade.setImageResource(R.mipmap.search_below_icon);
				this.salesType = false;
				sort = "asc";
			}else{
				mImageGrade.setImageResource(R.mipmap.search_up_icon);
				this.salesType = true;
				sort = "desc";
			}
			// A sort change always restarts from page 1, which also resets pageNo.
			getProdAppraise(1);
			break;
		case TAG_TWO:
			mImageDate.setVisibility(View.VISIBLE);
			mTVDate.setTextColor(ContextCompat.getColor(this,R.color.white));
			mDateLayout.setBackgroundResource(R.drawable.shape_button_bg);
			this.dateAndGrade = false;
			if (type) {
				mImageDate.setImageResource(R.mipmap.search_up_icon);
				this.sort = "desc";
				this.priceType = false;
			}else{
				mImageDate.setImageResource(R.mipmap.search_below_icon);
				this.priceType = true;
				this.sort = "asc";
			}
			getProdAppraise(1);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onLoadMoreCallBack() {
		super.onLoadMoreCallBack();
		// pageNo is advanced only when the delayed task runs, one second after load-more fires,
		// and not when the gesture starts.
		swipeToLoadLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNo += 1;
				getProdAppraise(pageNo);
			}
		}, 1000);
	}
	
	@Override
	protected void onRefreshCallBack() {
		super.onRefreshCallBack();
		getProdAppraise(1);
	}
	
	/**
	 * 获取商品评价
	 */
	public void getProdAppraise(final int pageNO) {
		// A page-1 request resets the load-more counter, so after a refresh or tab switch,
		// load-more continues from page 2.
		if (pageNO == 1) pageNo = 1;
		NetworkRequest.getInstance(getApplicationContext()).getProdAppraise(productSkuId, pageNO, "10",sort,dateAndGrade, new RequestCallBack<CommodityDetailAppraiseEntity>() {
			@Override
			public void onSuccess(CommodityDetailAppraiseEntity result) {
				dataLoading(32, "");
				swipeToLoadLayout.setRefreshing(false);
				swipeToLoadLayout.setLoadingMore(false);
				// An empty or missing list leaves the adapter unchanged and only shows a toast. On
				// page 1 this means the reviews already shown stay on screen under the new sort.
				if (result.getReturnObject() != null&&
						result.getReturnObject().getAssessList().size()>0) {
					if (pageNO == 1) {
						appraiseAdapter.setList(result.getReturnObject().getAssessList());
					}else{
						appraiseAdapter.append(result.getReturnObject().getAssessList());
					}	
				}else{
					ToastUtil.showToast(R.string.data_load_message);
				}
			}
			
			@Override
			public void onFailure(String msg) {
				// Every outcome, whether success, failure or error, stops both the refresh and the
				// load-more indicators, so the swipe layout is not left spinning.
				swipeToLoadLayout.setRefreshing(false);
				swipeToLoadLayout.setLoadingMore(false);
				dataLoading(16, "");
			}
			
			@Override
			public void onError(VolleyError errorInfo) {	
				swipeToLoadLayout.setRefreshing(false);
				swipeToLoadLayout.setLoadingMore(false);
				dataLoading(16, "");
			}
		});
	}
	
}
