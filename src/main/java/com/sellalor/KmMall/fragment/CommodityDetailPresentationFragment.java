/*
 * Shows product details in three tabs picked by a RadioGroup: a WebView of intro images, a list of
 * name/value parameter rows and an advisory text. initView (first time only) or refresh stores the
 * entity, then stringHtml writes an HTML page of image tags to a file on the path from
 * FileUtil.getSdcardPath(). After that, showLayout loads that file into the WebView and appends
 * the parameter rows. The page must be written before showLayout loads it, which is why the two
 * are always called in that order. Both entry points need the views created in onCreateView.
 */
package com.sellalor.KmMall.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.model.entity.CommodityDetailExplainEntity;
import com.sellalor.KmMall.util.FileUtil;
import com.sellalor.KmMall.view.MyRadioButton;

import java.io.File;
import java.io.RandomAccessFile;

public class CommodityDetailPresentationFragment extends BaseFragment
		implements RadioGroup.OnCheckedChangeListener {

	private TextView mTabAdvisory;
	private LinearLayout mParameterLayout;
	private CommodityDetailExplainEntity commodityDetailEntity;
	private WebView mWebView;
	/**
	 * Row labels paired by index with valueName; showLayout loops over this array's length, so
	 * both arrays need the same five-entry size.
	 */
	private String[] keyName = { "商品名称", "商品编号", "批文类型", "批文号", "商品品牌" };
	/**
	 * Overwritten from the entity on every showLayout call.
	 */
	private String[] valueName = new String[5];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_commodity_detail_presentation, container,
				false);
		initLayout(rootView);
		return rootView;
	}

	private void initLayout(View rootView) {
		RadioGroup group = (RadioGroup) rootView
				.findViewById(R.id.presentation_rg);
		// The listener is registered before the default tab is checked below.
		group.setOnCheckedChangeListener(this);
		mParameterLayout = (LinearLayout) rootView
				.findViewById(R.id.parameter_layout);
		mTabAdvisory = (TextView) rootView.findViewById(R.id.tab_advisory);
		mWebView = (WebView) rootView.findViewById(R.id.tab_presentation);
		WebSettings setting = mWebView.getSettings();
		// JavaScript is turned on for the WebView that displays the generated image page.
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		MyRadioButton presentation = (MyRadioButton) rootView
				.findViewById(R.id.presentation);
		presentation.setChecked(true);
	}

	/**
	 * Only the first call while no entity is stored builds the content; later calls are ignored,
	 * and refresh is the way to replace it.
	 */
	public void initView(CommodityDetailExplainEntity commodityDetailExplainEntity) {
		if (this.commodityDetailEntity == null){
			this.commodityDetailEntity = commodityDetailExplainEntity;
			stringHtml();
			showLayout();
		}
	}

	/**
	 * Clears existing rows first; without this, each refresh would append another full set of
	 * parameter rows.
	 */
	public void refresh(CommodityDetailExplainEntity commodityDetailExplainEntity){
		mParameterLayout.removeAllViews();
		this.commodityDetailEntity = commodityDetailExplainEntity;
		stringHtml();
		showLayout();
	}

	private void showLayout() {
		// Loads the file that stringHtml just wrote, so the path here must match the one used
		// there.
		mWebView.loadUrl("file://" + FileUtil.getSdcardPath() + "/km_image.html");
		valueName[0] = commodityDetailEntity.getReturnObject().getProductName();
		valueName[1] = commodityDetailEntity.getReturnObject()
				.getProductSkuCode();
		valueName[2] = commodityDetailEntity.getReturnObject()
				.getApprovalType();
		valueName[3] = commodityDetailEntity.getReturnObject().getApprovalNo();
		valueName[4] = commodityDetailEntity.getReturnObject().getBrandName();
		// The five fixed rows come first, then one row per DIY attribute: three attributes give
		// eight rows in total.
		for (int i = 0; i < keyName.length; i++) {
			initParameterView(keyName[i], valueName[i]);
		}
		if (commodityDetailEntity.getReturnObject().getDIYSkuAttr() != null) {
			int size = commodityDetailEntity.getReturnObject().getDIYSkuAttr()
					.size();
			for (int diySkyArr = 0; diySkyArr < size; diySkyArr++) {
				initParameterView(
						commodityDetailEntity.getReturnObject()
								.getDIYSkuAttr().get(diySkyArr)
								.getCategoryAttrName(),
						commodityDetailEntity.getReturnObject()
								.getDIYSkuAttr().get(diySkyArr)
								.getCategoryAttrValue());
			}
		}
	}

	/**
	 * Builds a page with one img tag per intro URL, each 353 wide and HTML-encoded; a null or
	 * empty intro list yields an empty body.
	 */
	private void stringHtml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
		sb.append("<html><head></head><body>");
		if (commodityDetailEntity.getReturnObject().getProductIntro() != null) {
			if (commodityDetailEntity.getReturnObject().getProductIntro()
					.size() > 0) {
				for (int i = 0; i < commodityDetailEntity.getReturnObject()
						.getProductIntro().size(); i++) {
					// escape the image address so it cannot break out of the attribute
					sb.append("<img src=\"" + TextUtils.htmlEncode(commodityDetailEntity.getReturnObject().
							getProductIntro().get(i)) + "\" width=\"353\"/>\n");
				}
			}
		}
		sb.append("</body></html>");
		writeTxtFile(sb.toString(), FileUtil.getSdcardPath() + "/km_image.html");
	}

	/**
	 * Appends a newline and replaces any existing file, so it holds only this content. After
	 * recreation the file is empty, so the seek goes to offset 0. Mode "rwd" writes content
	 * changes to storage on each write. Any exception is only logged, and the WebView then loads
	 * whatever file is present.
	 */
	private void writeTxtFile(String strcontent, String strFilePath) {
		String strContent = strcontent + "\n";
		try {
			File file = new File(strFilePath);
			if (!file.exists()) {
				Log.d("TestFile", "Create the file:" + strFilePath);
				file.createNewFile();
			} else {
				file.delete();
				file.createNewFile();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			try {
				raf.seek(file.length());
				raf.write(strContent.getBytes());
			} finally {
				raf.close();
			}
		} catch (Exception e) {
			Log.e("TestFile", "Error on write File.");
		}
	}

	/**
	 * Builds one horizontal row of two TextViews; the local names hide the fields of the same
	 * name. Both views share one params object with a 100px left margin and a 40px top margin.
	 */
	private void initParameterView(String key, String name) {
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		LinearLayout lLayout = new LinearLayout(getActivity());
		lLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		lLayout.setLayoutParams(lLayoutParams);
		TextView keyName = new TextView(getActivity());
		keyName.setText(key);
		keyName.setTextSize(16);
		keyName.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_gray_text_summary));
		TextView valueName = new TextView(getActivity());
		valueName.setText(name);
		valueName.setTextSize(16);
		valueName.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_gray_text_title));
		LinearLayout.LayoutParams layoutParams_txt = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_txt.leftMargin = 100;
		layoutParams_txt.topMargin = 40;
		keyName.setLayoutParams(layoutParams_txt);
		valueName.setLayoutParams(layoutParams_txt);
		lLayout.addView(keyName);
		lLayout.addView(valueName);
		mParameterLayout.addView(lLayout, relativeParams);
	}

	/**
	 * Maps each radio button to a tab index for showView.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.presentation:
			showView(0);
			break;

		case R.id.presentation_parameter:
			showView(1);
			break;

		case R.id.presentation_advisory:
			showView(2);
			break;
		}
	}

	/**
	 * Hides all three tab views first so only the chosen one ends up visible; an index outside 0–2
	 * leaves all of them hidden.
	 */
	private void showView(int showType) {
		mWebView.setVisibility(View.GONE);
		mTabAdvisory.setVisibility(View.GONE);
		mParameterLayout.setVisibility(View.GONE);
		switch (showType) {
		case 0:
			mWebView.setVisibility(View.VISIBLE);
			break;
		case 1:
			mParameterLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			mTabAdvisory.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Sums each item's measured height plus one divider between items and sets that as the list
	 * height; for example, three 50px items with a 1px divider give 152. Without an adapter
	 * nothing changes.
	 */
	private void getTotalHeightofListView(ListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View mView = mAdapter.getView(i, null, listView);
				mView.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
						0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += mView.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}
}
