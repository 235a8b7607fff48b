/*
 * Shows product search results for a keyword or category, ten per page, and lets the user re-sort,
 * filter and switch between a one-column and a two-column layout. onCreate reads the keyword and
 * category ids from the intent extras and sends the first request. Every request goes through
 * getKeyWordSearch, which builds its query from the shared filter fields (sort, brandName,
 * priceName, classifyId, classifyId2, platformType, platformTypes) and merges the returned
 * products into arrayList. showStyleData picks the adapter from the checkbox state, which is
 * persisted in SpCache, and showStyle pushes arrayList into whichever adapter is active. The
 * filter tab opens ProductFilterActivity; its result resets the filter fields through deleteDate
 * and reloads from page 1.
 */
package com.sellalor.KmMall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.SearchGirlRecyclerAdapter;
import com.sellalor.KmMall.adapter.SearchListRecyclerAdapter;
import com.sellalor.KmMall.base.BaseListActivity;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.model.entity.SearchListEntity;
import com.sellalor.KmMall.model.entity.SelectedCategoryEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.view.FullyGridLayoutManager;
import com.sellalor.KmMall.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 商品搜索列表
 */
public class SearchListActivity extends BaseListActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Extra keys shared with the filter screen, used to pass it the stored search response and the
     * current filter selection and to read the selection back.
     */
    public static class SearchConstant {
        public static final String SELECTED_CATEGORY = "selectedCategory";
        public static final String SEARCH_LIST_ENTITY = "searchListEntity";
    }

    private TextView mTVSynthesize, mTVSales, mTVPrice, mTVFilter;

    private String skuName, categoryName;

    private RecyclerView mGlobalEearchList;

    private SearchListRecyclerAdapter globalSearchAdapter;

    private SearchGirlRecyclerAdapter searchGirlRecyclerAdapter;

    private View mViewSynthesize, mViewSales, mViewPrice, mViewFilter;
    private CheckBox checkBox;

    /**
     * Direction toggles for the sales and price tabs: when a flag is true the next tap sorts
     * descending, and each tap flips it.
     */
    private boolean priceType = true;
    private boolean salesType = true;

    /**
     * Server sort codes sent as the sort parameter; an empty sort leaves the parameter out, which
     * gives the default ordering.
     */
    private static final String PRICE_DESC = "3";
    private static final String PRICE_ASC = "4";
    private static final String SALES_DESC = "1";
    private static final String SALES_ASC = "2";

    private ImageView mImagePrice, mImageSales;

    /**
     * One-based page index. Load-more increments it; refresh, the tabs and a filter result reset it
     * to 1.
     */
    private int pageNo = 1;
    /**
     * Filter-screen positions, sent as extras when the filter tab opens and read back from its
     * result.
     */
    private int groupindex;
    private int childindex;
    /**
     * Current sort code, kept so that load-more and refresh repeat the active ordering.
     */
    private String sort = "";
    /**
     * True selects the single-column SearchListRecyclerAdapter layout, false the two-column
     * SearchGirlRecyclerAdapter layout.
     */
    private boolean isChecked;

    /**
     * The first successful response, stored only while times equals TAG_ONE and passed to the
     * filter screen.
     */
    private SearchListEntity searchListEntity;

    private LinearLayout mErrorMessageLayout;
    private TextView mErrorMessageText;

    /**
     * Null until the filter tab is first opened or a filter result arrives; once set, later filter
     * visits reuse it instead of building defaults.
     */
    private SelectedCategoryEntity selectedCategory;
    private String priceName;
    private String brandName;
    /**
     * Products shown so far; a page-1 response replaces it and later pages are appended to it.
     */
    private List<SearchListEntity.ReturnObjectEntity.ProductsEntity> arrayList = new ArrayList<>();
    /**
     * While this equals TAG_ONE, a progress dialog is shown before each request and the response
     * is kept in searchListEntity; the first success raises it to 2, so neither happens again.
     */
    private int times = 1;
    ProgressHUD progressHUD = null;
    private static final int TAG_ONE = 1;
    private static final int TAG_TWO = 2;
    private static final int TAG_THREE = 3;
    private static final int TAG_FOUR = 4;
    /**
     * platformType and platformTypes come only from the filter result and are sent as suptype and
     * stock; classifyId and classifyId2 start from the intent extras and are sent as c3 and c2.
     */
    private String platformType;
    private String classifyId;
    private String classifyId2;
    private String platformTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolbar(false);
        dataLoading(32, "");
        setContentViewLayout(R.layout.activity_search_list);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            skuName = bundle.getString("skuName");
            categoryName = bundle.getString("categoryName");
            classifyId = bundle.getString("categoryId");
            classifyId2 = bundle.getString("categoryId2");
        }
        // The first request reads the persisted style from SpCache because the isChecked field has
        // not been loaded yet.
        SpCache.init(getApplicationContext());
        getKeyWordSearch(1, skuName, SpCache.getSearchStyle(), "");
        // initView must run before the checkbox is used below, because it is looked up there.
        initView();
        SpCache.init(getApplicationContext());
        isChecked = SpCache.getSearchStyle();
        // setChecked notifies the listener only when the value changes, so showStyleData is also
        // called directly to make sure a layout manager and adapter are attached.
        checkBox.setChecked(isChecked);
        showStyleData(isChecked);
    }

    private void initView() {

        TextView mSearchGoSearch = (TextView) findViewById(R.id.search_go_search);
        mSearchGoSearch.setOnClickListener(this);
        mSearchGoSearch.setText(setSearchName());
        ImageButton mSearchListBreak = (ImageButton) findViewById(R.id.search_list_break);
        mSearchListBreak.setOnClickListener(this);

        mErrorMessageLayout = (LinearLayout) findViewById(R.id.error_message_layout);
        mErrorMessageText = (TextView) findViewById(R.id.error_message_text);

        mTVSynthesize = (TextView) findViewById(R.id.tv_synthesize);
        mTVSales = (TextView) findViewById(R.id.tv_sales);
        mTVPrice = (TextView) findViewById(R.id.tv_price);
        mTVFilter = (TextView) findViewById(R.id.tv_filter);

        mViewSynthesize = findViewById(R.id.view_synthesize);
        mViewSales = findViewById(R.id.view_sales);
        mViewPrice = findViewById(R.id.view_price);
        mViewFilter = findViewById(R.id.view_filter);

        mImagePrice = (ImageView) findViewById(R.id.image_price);
        mImageSales = (ImageView) findViewById(R.id.image_sales);

        checkBox = (CheckBox) findViewById(R.id.search_list_grid);

        mGlobalEearchList = (RecyclerView) findViewById(R.id.swipe_target);

        mTVSynthesize.setOnClickListener(this);
        mTVSales.setOnClickListener(this);
        mTVPrice.setOnClickListener(this);
        mTVFilter.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);
        globalSearchAdapter = new SearchListRecyclerAdapter(getApplicationContext());
        searchGirlRecyclerAdapter = new SearchGirlRecyclerAdapter(this);

        // Highlights the default tab. Tab 1 only clears sort and sends no request here; the
        // request was already sent from onCreate.
        switchoverTab(1, priceType);

        adapterCallBack();
    }

    private String setSearchName() {
        // Returns the keyword if present, otherwise the category name, otherwise empty; the same
        // text is used in the not-found message.
        return !TextUtils.isEmpty(skuName) ? skuName : !TextUtils.isEmpty(categoryName) ? categoryName : "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_list_break:
                finish();
                break;
            case R.id.search_go_search:
                startActivitys(GlobalSearchActivity.class);
                finish();
                break;
            case R.id.tv_synthesize:
                switchoverTab(1, priceType);
                // Tab 1 resets paging and fetches in the default order itself; the sales and price
                // tabs send their requests inside switchoverTab.
                pageNo = 1;
                getKeyWordSearch(1, skuName, isChecked, "");
                break;
            case R.id.tv_sales:
                // Sales passes its own toggle, while price and filter pass priceType; the filter
                // case ignores the flag.
                switchoverTab(2, salesType);
                break;
            case R.id.tv_price:
                switchoverTab(3, priceType);
                break;
            case R.id.tv_filter:
                switchoverTab(4, priceType);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.search_list_grid:
                // Keeps the choice in the field, so later requests and showStyle use it, and
                // persists it under search_style for the next launch.
                this.isChecked = isChecked;
                SpCache.init(getApplicationContext());
                SpCache.putBoolean("search_style", isChecked);
                if (isChecked) {
                    showStyleData(isChecked);
                } else {
                    showStyleData(isChecked);
                }
                break;
        }
    }

    /**
     * Resets all four tabs to the unselected look, then highlights tab id (1 default, 2 sales, 3
     * price, 4 filter). For sales and price, type picks the direction and the flag is flipped for
     * the next tap. For example, the first price tap sends sort 3 (PRICE_DESC) and sets priceType
     * to false, so the second tap sends 4 (PRICE_ASC). Both of these tabs reload from page 1.
     */
    private void switchoverTab(int id, boolean type) {

        mTVSynthesize.setTextColor(ContextCompat.getColor(this, R.color.app_black));
        mTVSales.setTextColor(ContextCompat.getColor(this, R.color.app_black));
        mTVPrice.setTextColor(ContextCompat.getColor(this, R.color.app_black));
        mTVFilter.setTextColor(ContextCompat.getColor(this, R.color.app_black));

        mViewFilter.setBackgroundResource(R.color.white);
        mViewPrice.setBackgroundResource(R.color.white);
        mViewSales.setBackgroundResource(R.color.white);
        mViewSynthesize.setBackgroundResource(R.color.white);

        mImageSales.setVisibility(View.INVISIBLE);
        mImagePrice.setVisibility(View.INVISIBLE);
        switch (id) {
            case 1:
                mTVSynthesize.setTextColor(ContextCompat.getColor(this, R.color.app_green));
                mViewSynthesize.setBackgroundResource(R.color.app_green);
                sort = "";
                break;
            case 2:
                mImageSales.setVisibility(View.VISIBLE);
                mTVSales.setTextColor(ContextCompat.getColor(this, R.color.app_green));
                mViewSales.setBackgroundResource(R.color.app_green);
                if (type) {
                    mImageSales.setImageResource(R.mipmap.con_search_b);
                    salesType = false;
                    sort = SALES_DESC;
                    pageNo = 1;
                    getKeyWordSearch(pageNo, skuName, isChecked, sort);
                } else {
                    mImageSales.setImageResource(R.mipmap.con_search_t);
                    salesType = true;
                    sort = SALES_ASC;
                    pageNo = 1;
                    getKeyWordSearch(pageNo, skuName, isChecked, sort);
                }
                break;
            case 3:
                mImagePrice.setVisibility(View.VISIBLE);
                mTVPrice.setTextColor(ContextCompat.getColor(this, R.color.app_green));
                mViewPrice.setBackgroundResource(R.color.app_green);
                if (type) {
                    mImagePrice.setImageResource(R.mipmap.con_search_b);
                    priceType = false;
                    sort = PRICE_DESC;
                    pageNo = 1;
                    getKeyWordSearch(pageNo, skuName, isChecked, sort);
                } else {
                    mImagePrice.setImageResource(R.mipmap.con_search_t);
                    priceType = true;
                    sort = PRICE_ASC;
                    pageNo = 1;
                    getKeyWordSearch(pageNo, skuName, isChecked, sort);
                }
                break;
            // The filter tab sends no request itself; the filtered list is loaded in
            // onActivityResult when the filter screen returns.
            case 4:
                sort = "";
                mTVFilter.setTextColor(ContextCompat.getColor(this, R.color.app_green));
                mViewFilter.setBackgroundResource(R.color.app_green);
                Bundle bundle = new Bundle();
                bundle.putSerializable(SearchConstant.SEARCH_LIST_ENTITY, searchListEntity);
                if (selectedCategory != null) {
                    bundle.putSerializable(SearchConstant.SELECTED_CATEGORY, selectedCategory);
                    bundle.putInt("groupindex", groupindex);
                    bundle.putInt("childindex", childindex);
                    bundle.putString("priceName", priceName);
                } else {
                    Map<Integer, String> brandNameList = new HashMap<>();
                    brandNameList.put(0, "全部品牌");
                    selectedCategory = new SelectedCategoryEntity();
                    selectedCategory.brandNameList.putAll(brandNameList);
                    selectedCategory.setBrandName("全部品牌");
                    selectedCategory.setClassifyName("全部分类");
                    selectedCategory.setClassItem(0);
                    selectedCategory.setPrice("全部");
                    selectedCategory.setPriceItem(0);
                    bundle.putSerializable(SearchConstant.SELECTED_CATEGORY, selectedCategory);
                    bundle.putInt("groupindex", groupindex);
                    bundle.putInt("childindex", childindex);
                }
                startActivityForResults(ProductFilterActivity.class, bundle);
                break;
        }
    }

    /**
     * Replaces both the layout manager and the adapter: one column with globalSearchAdapter when
     * checked, two columns with searchGirlRecyclerAdapter otherwise. It then refills the chosen
     * adapter from arrayList, so switching styles keeps the loaded products.
     */
    private void showStyleData(boolean isChecked) {
        if (isChecked) {
            mGlobalEearchList.setLayoutManager(new FullyGridLayoutManager(this, 1));
            mGlobalEearchList.setItemAnimator(new DefaultItemAnimator());
            mGlobalEearchList.setAdapter(globalSearchAdapter);
            showStyle(isChecked);
        } else {
            mGlobalEearchList.setLayoutManager(new FullyGridLayoutManager(this, 2));
            mGlobalEearchList.setItemAnimator(new DefaultItemAnimator());
            mGlobalEearchList.setAdapter(searchGirlRecyclerAdapter);
            showStyle(isChecked);
        }
    }

    /**
     * Does nothing until the first response has been stored, or while arrayList is empty;
     * otherwise it hands the whole list to the adapter for the given style.
     */
    private void showStyle(boolean style) {
        if (searchListEntity != null) {
            if (arrayList.size() > 0) {
                if (style) {
                    globalSearchAdapter.setList(arrayList);
                } else {
                    searchGirlRecyclerAdapter.setList(arrayList);
                }
            }
        }
    }

    /**
     * Both layouts open the product detail screen and pass the tapped product's id as
     * productSkuId.
     */
    private void adapterCallBack() {

        globalSearchAdapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {

            @Override
            public void onItemClick(Object view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("productSkuId", ((SearchListEntity.ReturnObjectEntity.ProductsEntity) view).getId());
                startActivitys(CommodityDetailActivity.class, bundle);
            }
        });
        searchGirlRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Object view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("productSkuId", ((SearchListEntity.ReturnObjectEntity.ProductsEntity) view).getId());
                startActivitys(CommodityDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onLoadMoreCallBack() {
        super.onLoadMoreCallBack();
        // The next page is requested after a one-second delay. pageNo is incremented before the
        // request is sent, and onError rolls it back if that request fails.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo++;
                getKeyWordSearch(pageNo, skuName, isChecked, sort);
            }
        }, 1000);
    }

    @Override
    protected void onRefreshCallBack() {
        super.onRefreshCallBack();
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears the list and restarts at page 1, keeping the current sort and filters.
                arrayList.clear();
                pageNo = 1;
                getKeyWordSearch(1, skuName, isChecked, sort);
            }
        }, 1000);
    }

    /**
     * The pageNo and isChecked parameters shadow the fields and are captured by the callbacks, so
     * each response is handled with the page and style of the call that sent it. Every request
     * asks for 10 items per page.
     */
    private void getKeyWordSearch(final int pageNo, String kw, final boolean isChecked, String sort) {

        if (times == TAG_ONE) {
            progressHUD = ProgressHUD.show(this, "正在搜索中", true, true);
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageNum", 10 + "");
        // kw is added only when the skuName field is non-empty, so a category-only search sends no
        // keyword.
        if (!TextUtils.isEmpty(skuName)) {
            map.put("kw", kw);
        }
        if (!TextUtils.isEmpty(sort)) {
            map.put("sort", sort);
        }
        if (!TextUtils.isEmpty(platformType)) {
            map.put("suptype", platformType);
        }
        if (!TextUtils.isEmpty(brandName)) {
            map.put("brandName", brandName);
        }

        if (!TextUtils.isEmpty(priceName)) {
            // The selected price text is converted by StringUtils.replacePrice before it is sent.
            map.put("price", StringUtils.replacePrice(priceName));
        }
        if (!TextUtils.isEmpty(classifyId2)) {
            map.put("c2", classifyId2);
        }
        if (!TextUtils.isEmpty(classifyId)) {
            map.put("c3", classifyId);
        }
        if (!TextUtils.isEmpty(platformTypes)) {
            map.put("stock", platformTypes);
        }

        NetworkRequest.getInstance(getApplicationContext()).getKeyWordSearch(map, new RequestCallBack<SearchListEntity>() {
            @Override
            public void onSuccess(SearchListEntity result) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                mGlobalEearchList.setVisibility(View.VISIBLE);
                mErrorMessageLayout.setVisibility(View.GONE);
                progressHUD.dismiss();
                if (times == TAG_ONE) {
                    searchListEntity = result;
                    times++;
                }
                // A page-1 response replaces arrayList with the returned list; any later page is
                // appended to the existing one.
                if (result != null && pageNo == 1) {
                    arrayList = result.getReturnObject().getProducts();
                    showStyle(isChecked);
                } else {
                    arrayList.addAll(result.getReturnObject().getProducts());
                    showStyle(isChecked);
                }

            }

            @Override
            public void onFailure(String msg) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                progressHUD.dismiss();
                // For page 1 after a filter has been used, the list is cleared. Because the list
                // is then empty, showErrorLayout shows the not-found message full screen instead
                // of a toast.
                if (pageNo == 1) {
                    if (selectedCategory != null) {
                        arrayList.clear();
                        showStyle(isChecked);
                    }
                }
                showErrorLayout("没有找到与 “" + setSearchName() + "” 相关的宝贝");
            }

            @Override
            public void onError(VolleyError errorInfo) {
                // Undoes the load-more increment only if pageNo still holds the failed page. For
                // example, a failed page 3 sets pageNo back to 2, so the next load-more asks for
                // page 3 again.
                if (pageNo > 1 && SearchListActivity.this.pageNo == pageNo) {
                    SearchListActivity.this.pageNo = pageNo - 1;
                }
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                progressHUD.dismiss();
                showErrorLayout("暂时开点小差，稍后在试");
            }
        });
    }

    /**
     * Shows the full-screen message only when nothing is listed; otherwise it keeps the list
     * visible and shows a toast.
     */
    private void showErrorLayout(String errorMessage) {
        if (arrayList.size() == 0) {
            mErrorMessageLayout.setVisibility(View.VISIBLE);
            mGlobalEearchList.setVisibility(View.GONE);
            mErrorMessageText.setText(errorMessage);
        } else {
            ToastUtil.showToast(R.string.data_loading_message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the previous filter values first, so that choosing an all-values option in the
        // filter leaves that field empty.
        deleteDate();
        if (data != null) {
            selectedCategory = (SelectedCategoryEntity) data.getSerializableExtra(SearchConstant.SELECTED_CATEGORY);
            groupindex = data.getIntExtra("groupindex", 0);
            childindex = data.getIntExtra("childindex", 0);
            if (selectedCategory != null) {
                // Category, price and brand are taken only when they differ from the all-values
                // labels, which are the same labels built as defaults in switchoverTab.
                if (!"全部分类".equals(selectedCategory.getClassifyName())) {
                    classifyId = selectedCategory.getClassifyId();
                } else {
                    classifyId = null;
                }
                if (!"全部".equals(selectedCategory.getPrice())) {
                    priceName = selectedCategory.getPrice();
                }
                if (!"全部品牌".equals(selectedCategory.getBrandName().trim())) {
                    brandName = selectedCategory.getBrandName();
                }
                if (!TextUtils.isEmpty(selectedCategory.getPlatformType())) {
                    platformType = selectedCategory.getPlatformType();
                }
                if (!TextUtils.isEmpty(selectedCategory.getPlatformTypes())) {
                    platformTypes = selectedCategory.getPlatformTypes();
                }
            }
            pageNo = 1;
            // Requests page 1 with no sort, matching the empty sort the filter tab set before it
            // opened.
            getKeyWordSearch(1, skuName, isChecked, "");
        }
    }

    /**
     * Empties brand, price and both platform fields; classifyId keeps its value and is only turned
     * into an empty string when it is already empty or null.
     */
    private void deleteDate() {
        brandName = "";
        priceName = "";
        if (TextUtils.isEmpty(classifyId)) {
            classifyId = "";
        }
        platformType = "";
        platformTypes = "";
    }
}
