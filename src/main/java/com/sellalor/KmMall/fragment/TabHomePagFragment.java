/*
 * Builds the home tab: a looping banner, a five-column grid, a horizontal seckill strip with a
 * countdown, promotion and theme grids, three ad images and a paged product list, all inside one
 * pull-to-refresh layout. onCreateView calls initView to find views, create adapters and wire
 * listeners, then requests product page 1 and the home-page data, and their callbacks fill the
 * adapters and stop the swipeToLoadLayout indicators. Pull-down refresh reloads both and resets
 * pageNo to 1, while load-more increments pageNo and appends. Banner, grid and ad clicks all go
 * through gotoActivity, which picks a target screen from a path string.
 */
package com.sellalor.KmMall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.CommodityDetailActivity;
import com.sellalor.KmMall.activity.GlobalSearchActivity;
import com.sellalor.KmMall.activity.HomePromotionListActivity;
import com.sellalor.KmMall.activity.HomeSeckillActivity;
import com.sellalor.KmMall.activity.SearchListActivity;
import com.sellalor.KmMall.activity.SweepCodeActivity;
import com.sellalor.KmMall.activity.WebViewActivity;
import com.sellalor.KmMall.adapter.HomeActivityRecyclerAdapter;
import com.sellalor.KmMall.adapter.HomeBoutiqueRecyclerAdapter;
import com.sellalor.KmMall.adapter.HomeJBoxRecyclerAdapter;
import com.sellalor.KmMall.adapter.HomeSeckillRecyclerAdapter;
import com.sellalor.KmMall.adapter.HomeThemeRecyclerAdapter;
import com.sellalor.KmMall.adapter.LoopViewPagerAdapter;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.base.BaseLoopPagerAdapter;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.model.entity.BaseBannerEntity;
import com.sellalor.KmMall.model.entity.HomeBoutiqueEntity;
import com.sellalor.KmMall.model.entity.HomePageEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.ImageLoader;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.TimeFormatUtil;
import com.sellalor.KmMall.view.FullyGridLayoutManager;
import com.sellalor.KmMall.view.FullyLinearLayoutManager;
import com.sellalor.KmMall.view.GridSpacingItemDecoration;
import com.sellalor.KmMall.view.HorizontalRecyclerView;
import com.sellalor.KmMall.view.IncidentClashScrollview;
import com.sellalor.KmMall.view.RushBuyCountDownTimerView;

import java.util.List;

/**
 * 首页
 */
public class TabHomePagFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    private static final String TAG = TabHomePagFragment.class.getSimpleName();
    private LoopViewPagerAdapter mPagerAdapter;
    private ViewPager viewPager;
    private RecyclerView mHomeJBoxView;
    private HorizontalRecyclerView mHomeSeckillView;
    private RecyclerView mHomeActivityView;
    private RecyclerView mHomeThemeViews;
    private LinearLayout mTitleLayout;
    private IncidentClashScrollview mSwipeTarget;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mHomeProductView;
    private HomeSeckillRecyclerAdapter homeSeckillRecyclerAdapter;
    private HomeJBoxRecyclerAdapter homeJBoxRecyclerAdapter;
    private HomeBoutiqueRecyclerAdapter homeProductViewAdapters;
    private HomeThemeRecyclerAdapter homeThemeRecyclerAdapter;
    private HomeActivityRecyclerAdapter homeActivityRecyclerAdapter;
    private ImageView mHomeAdvertisingOne;
    private ImageView mHomeAdvertisingTwo;
    private ImageView mHomeAdvertisingThree;
    /**
     * Advert list from the last home response that had a non-empty one; onClick reads it to find
     * each ad slot's path, and it stays null until such a response arrives.
     */
    private List<BaseBannerEntity> bannerEntities;
    private RushBuyCountDownTimerView mHomeSeckillTimer;
    /**
     * Current product page, shared by onLoadMore (increment), onRefresh (reset to 1) and the
     * product request failure callbacks (roll back by one).
     */
    private int pageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_pag, container, false);
        // 获取组件
        initView(view);
        // initView must run before these requests because their callbacks use the adapters and
        // swipeToLoadLayout it assigns; the literal 1 matches the initial field value.
        getHomeBoutique(1);
        getHomeData();
        return view;
    }

    /**
     * 获取View
     *
     * @param view
     */
    private void initView(View view) {

        TextView mSearch = (TextView) view.findViewById(R.id.search);
        mSearch.setOnClickListener(this);

        mTitleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        // Alpha runs from 0 to 255, so 50 starts the title bar mostly see-through over the banner;
        // the scroll listener raises it as the page scrolls.
        mTitleLayout.getBackground().setAlpha(50);
        mSwipeTarget = (IncidentClashScrollview) view.findViewById(R.id.swipe_target);

        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // 展示轮播
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        ViewGroup indicator = (ViewGroup) view.findViewById(R.id.indicators);
        // The adapter receives both the pager and the indicator container, and is also added as
        // the pager's page change listener, so one object both supplies pages and receives
        // page-change events.
        mPagerAdapter = new LoopViewPagerAdapter(viewPager, indicator);
        viewPager.setAdapter(mPagerAdapter);
        viewPager.addOnPageChangeListener(mPagerAdapter);

        // 九宫
        mHomeJBoxView = (RecyclerView) view.findViewById(R.id.home_jbox_view);
        // Five items per row in the nine-box grid.
        mHomeJBoxView.setLayoutManager(new FullyGridLayoutManager(getActivity(), 5));
        homeJBoxRecyclerAdapter = new HomeJBoxRecyclerAdapter(getActivity());
        mHomeJBoxView.setAdapter(homeJBoxRecyclerAdapter);

        // 秒杀
        mHomeSeckillView = (HorizontalRecyclerView) view.findViewById(R.id.home_seckill_view);
        homeSeckillRecyclerAdapter = new HomeSeckillRecyclerAdapter(getActivity());
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(FullyLinearLayoutManager.HORIZONTAL);
        mHomeSeckillView.addItemDecoration(new GridSpacingItemDecoration(3, 50));
        mHomeSeckillView.setLayoutManager(linearLayoutManager);
        mHomeSeckillView.setAdapter(homeSeckillRecyclerAdapter);

        // 活动
        mHomeActivityView = (RecyclerView) view.findViewById(R.id.home_activity_view);
        homeActivityRecyclerAdapter = new HomeActivityRecyclerAdapter(getActivity());
        mHomeActivityView.setLayoutManager(new FullyGridLayoutManager(getActivity(), 2));
        mHomeActivityView.addItemDecoration(new GridSpacingItemDecoration(2, 20));
        mHomeActivityView.setItemAnimator(new DefaultItemAnimator());
        mHomeActivityView.setAdapter(homeActivityRecyclerAdapter);

        // 热区
        mHomeThemeViews = (RecyclerView) view.findViewById(R.id.home_theme_view);
        homeThemeRecyclerAdapter = new HomeThemeRecyclerAdapter(getActivity());
        mHomeThemeViews.setLayoutManager(new FullyGridLayoutManager(getActivity(), 2));
        mHomeThemeViews.setItemAnimator(new DefaultItemAnimator());
        mHomeThemeViews.setAdapter(homeThemeRecyclerAdapter);

        // 精品人气推荐
        mHomeProductView = (RecyclerView) view.findViewById(R.id.recycler_views);
        mHomeProductView.setLayoutManager(new FullyGridLayoutManager(getActivity(), 2));
        homeProductViewAdapters = new HomeBoutiqueRecyclerAdapter(getActivity());
        mHomeProductView.setAdapter(homeProductViewAdapters);
        mHomeProductView.setItemAnimator(new DefaultItemAnimator());

        // 获取广告位
        View home_advertising_one = view.findViewById(R.id.home_advertising_one);
        View home_advertising_two = view.findViewById(R.id.home_advertising_two);
        View home_advertising_three = view.findViewById(R.id.home_advertising_three);
        // Each ad slot holds an ImageView with the same id, so the lookup is done inside each
        // slot's own root; searching the fragment view would return the first match for all three.
        mHomeAdvertisingOne = (ImageView) home_advertising_one.findViewById(R.id.home_advertising);
        mHomeAdvertisingTwo = (ImageView) home_advertising_two.findViewById(R.id.home_advertising);
        mHomeAdvertisingThree = (ImageView) home_advertising_three.findViewById(R.id.home_advertising);

        Button seckillButton = (Button) view.findViewById(R.id.seckill_button);
        seckillButton.setOnClickListener(this);

        LinearLayout sweepCode = (LinearLayout) view.findViewById(R.id.sweep_code);
        sweepCode.setOnClickListener(this);

        mHomeSeckillTimer = (RushBuyCountDownTimerView) view.findViewById(R.id.home_seckill_timer);

        // Clicks are set on the slot containers, which is why onClick matches
        // home_advertising_one/two/three and not the inner image id.
        home_advertising_one.setOnClickListener(this);
        home_advertising_two.setOnClickListener(this);
        home_advertising_three.setOnClickListener(this);
        // 设置监听
        setItemClickListener();
    }//end initView


    /**
     * 设置监听
     */
    private void setItemClickListener() {
        // 精品人气推荐
        homeProductViewAdapters.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                Bundle bundle = new Bundle();
                // The adapter hands back its item as Object, so it is cast to the product entity;
                // the key "productSkuId" is the same one gotoActivity uses for the detail screen.
                bundle.putInt("productSkuId", ((HomeBoutiqueEntity.ReturnObjectEntity.ProductListEntity) object).getProductSkuId());
                startActivitys(CommodityDetailActivity.class, bundle);
            }
        });
        // 主题点击事件
        homeThemeRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                HomePageEntity.ReturnObjectEntity.ThmeEntity thmeEntity = (HomePageEntity.ReturnObjectEntity.ThmeEntity) object;
                // Themes pass promotionId 0, so a theme with an empty path opens the promotion
                // list with skuNumber "0".
                gotoActivity(thmeEntity.getPath(), 0);
            }
        });
        // 活动
        homeActivityRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                HomePageEntity.ReturnObjectEntity.PromotionEntity promotionEntity = (HomePageEntity.ReturnObjectEntity.PromotionEntity) object;
                // Promotions pass their own promotionId, which gotoActivity uses only when the
                // path is empty.
                gotoActivity(promotionEntity.getPath(), promotionEntity.getPromotionId());
            }
        });
        // 秒杀item点
        homeSeckillRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                // The clicked item is ignored; any seckill item opens the same seckill screen as
                // the seckill button.
                startActivitys(HomeSeckillActivity.class);
            }
        });
        // 九宫
        homeJBoxRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                HomePageEntity.ReturnObjectEntity.JBoxEntity jBoxEntity = (HomePageEntity.ReturnObjectEntity.JBoxEntity) object;
                gotoActivity(jBoxEntity.getPath(), 0);
            }
        });
        // 轮播点击
        mPagerAdapter.setOnItemClickListener(new BaseLoopPagerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                BaseBannerEntity character = (BaseBannerEntity) object;
                gotoActivity(character.getPath(), character.getPromotionId());
            }
        });
        //  滑动监听
        mSwipeTarget.setOnScrollChangedListener(new IncidentClashScrollview.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(IncidentClashScrollview who, int l, int t, int oldl, int oldt) {
                // Skips the fade until the banner has been measured, which also keeps the division
                // below from using a zero height.
                if (viewPager != null && viewPager.getHeight() > 0) {
                    // Showing the title on every scroll undoes the GONE set while the refresh
                    // header is visible.
                    mTitleLayout.setVisibility(View.VISIBLE);
                    int lHeight = viewPager.getHeight();
                    if ((t - 20) < lHeight) {
                        // Alpha grows with scroll offset over the banner height: with a 400 px
                        // banner and t = 200, 200 / 400 * 255 = 127; at t = 410 the branch still
                        // runs (410 - 20 < 400) and 261 is clamped to 255 by min.
                        int progress = Math.min(255, (int) (new Float(t) / new Float(lHeight) * 255));
                        mTitleLayout.getBackground().setAlpha(progress);
                    } else {
                        mTitleLayout.getBackground().setAlpha(255);
                    }
                }
            }
        });
        // 刷新，上啦监听
        swipeToLoadLayout.setOnReflushListener(new SwipeToLoadLayout.OnReflushListener() {
            @Override
            public void isShow(boolean isShow) {
                // The title bar is hidden while the refresh header shows and returns once it is
                // gone.
                if (isShow) {
                    mTitleLayout.setVisibility(View.GONE);
                } else {
                    mTitleLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }//end setItemClickListener

    @Override
    public void onLoadMore() {
        // 上啦加载
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo++;
                getHomeBoutique(pageNo);
            }
        }, 1000);
    }//end onLoadMore

    @Override
    public void onRefresh() {
        // 下啦刷新
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both requests run; getHomeData's callbacks clear the refreshing state and the
                // product callbacks clear loading-more, so the refresh spinner stops on the
                // home-page response alone.
                getHomeData();
                pageNo = 1;
                getHomeBoutique(pageNo);
            }
        }, 1000);

    }

    /**
     * 获取主页信息
     */
    private void getHomeData() {
        NetworkRequest.getInstance(getActivity()).getHomePage(new RequestCallBack<HomePageEntity>() {
            @Override
            public void onSuccess(HomePageEntity result) {
                // All three outcomes clear refreshing so the spinner stops whether the request
                // succeeds, fails or errors.
                swipeToLoadLayout.setRefreshing(false);
                setHomeData(result);
            }

            @Override
            public void onFailure(String msg) {
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }//end getHomeData


    /**
     * 设置主页数据
     *
     * @param result
     */
    private void setHomeData(HomePageEntity result) {
        // banner
        List<BaseBannerEntity> listBanner = result.getReturnObject().getBanner();
        // start is called after setList so it acts on the new banner list.
        mPagerAdapter.setList(listBanner);
        mPagerAdapter.start();
        // 九宫
        homeJBoxRecyclerAdapter.setList(result.getReturnObject().getJBox());
        // 秒杀
        homeSeckillRecyclerAdapter.setList(result.getReturnObject().getSeckill());
        //活动
        homeActivityRecyclerAdapter.setList(result.getReturnObject().getPromotion());
        // 主题
        homeThemeRecyclerAdapter.setList(result.getReturnObject().getThme());
        // 广告位
        if (result.getReturnObject().getAdvert() != null && result.getReturnObject().getAdvert().size() > 0) {
            bannerEntities = result.getReturnObject().getAdvert();
            ImageLoader.showImageView(getActivity(), bannerEntities.get(0).getImgUrl(), mHomeAdvertisingOne);
            if (bannerEntities.size() > 1) {
                ImageLoader.showImageView(getActivity(), bannerEntities.get(1).getImgUrl(), mHomeAdvertisingTwo);
            }
            if (bannerEntities.size() > 2) {
                ImageLoader.showImageView(getActivity(), bannerEntities.get(2).getImgUrl(), mHomeAdvertisingThree);
            }
        }
        // Remaining seckill time is the server's end time minus the server's current time, both
        // converted to milliseconds, so the device clock does not enter it; for example an end of
        // 12:00:00 and a now of 11:30:00 give 1,800,000 ms.
        Long mTime = TimeFormatUtil.getTimeTurnMs(result.getReturnObject().getSeckillEndTime()) - TimeFormatUtil.getTimeTurnMs(result.getReturnObject().getNowTime());
        mHomeSeckillTimer.setTime(mTime);
        mHomeSeckillTimer.start();
    }//end setHomeData


    /**
     * 获取精品信息
     */
    private void getHomeBoutique(final int pageNo) {
        NetworkRequest.getInstance(getActivity())
                .getHomeBoutique(pageNo + "", "10",
                        new RequestCallBack<HomeBoutiqueEntity>() {
                            @Override
                            public void onSuccess(HomeBoutiqueEntity result) {
                                swipeToLoadLayout.setLoadingMore(false);
                                // 设置数据
                                if (result.getReturnObject().getProductList().size() != 0) {
                                    // Page 1 (first load and refresh) replaces the list; later
                                    // pages append to it.
                                    if (pageNo == 1) {
                                        homeProductViewAdapters.setList(result.getReturnObject().getProductList());
                                    } else {
                                        homeProductViewAdapters.append(result.getReturnObject().getProductList());
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "亲，加载完成", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                swipeToLoadLayout.setLoadingMore(false);
                                // Rolls back only if this request's page is still the current one,
                                // so an old request failing after a newer load-more or a refresh
                                // leaves pageNo alone; for example a failed page 3 sets pageNo to
                                // 2 and the next load-more asks for 3 again, while page 1 is never
                                // rolled back.
                                if (pageNo > 1 && TabHomePagFragment.this.pageNo == pageNo) {
                                    TabHomePagFragment.this.pageNo = pageNo - 1;
                                }
                            }

                            @Override
                            public void onError(VolleyError errorInfo) {
                                swipeToLoadLayout.setLoadingMore(false);
                                if (pageNo > 1 && TabHomePagFragment.this.pageNo == pageNo) {
                                    TabHomePagFragment.this.pageNo = pageNo - 1;
                                }
                            }
                        });
    }//end getHomeBoutique

    @Override
    public void onClick(View v) {
        // Matches the ids of the views registered in initView.
        switch (v.getId()) {
            case R.id.search:
                startActivitys(GlobalSearchActivity.class);
                break;
            case R.id.seckill_button:
                startActivitys(HomeSeckillActivity.class);
                break;
            case R.id.home_advertising_one:
                // Each slot is guarded by the list size, so a slot with no matching advert does
                // nothing; ads pass promotionId 0.
                if (bannerEntities != null && bannerEntities.size() > 0) {
                    gotoActivity(bannerEntities.get(0).getPath(), 0);
                }
                break;
            case R.id.home_advertising_two:
                if (bannerEntities != null && bannerEntities.size() > 1) {
                    gotoActivity(bannerEntities.get(1).getPath(), 0);
                }
                break;
            case R.id.home_advertising_three:
                if (bannerEntities != null && bannerEntities.size() > 2) {
                    gotoActivity(bannerEntities.get(2).getPath(), 0);
                }
                break;
            case R.id.sweep_code:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SweepCodeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP: if the scan screen is already in the task, the
                // activities above it are closed and it receives the intent, instead of a second
                // copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    /**
     * 跳转到页面
     *
     * @param path
     */
    private void gotoActivity(String path, int promotionId) {
        // An empty path opens the promotion list with promotionId as a string under "skuNumber". A
        // path accepted by StringUtils.contains with a non-null substringPath part goes to product
        // detail when that part is numeric ("123" gives productSkuId 123), or else to the search
        // list under "skuName". Any other path opens the web view.
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(path)) {
            bundle.putString("skuNumber", String.valueOf(promotionId));
            startActivitys(HomePromotionListActivity.class, bundle);
        } else if (StringUtils.contains(path)) {
            if (StringUtils.substringPath(path) != null) {
                String skuNumber = StringUtils.substringPath(path);
                if (StringUtils.isNumeric(skuNumber)) {
                    bundle.putInt("productSkuId", Integer.parseInt(skuNumber));
                    startActivitys(CommodityDetailActivity.class, bundle);
                } else {
                    bundle.putString("skuName", skuNumber);
                    startActivitys(SearchListActivity.class, bundle);
                }
            } else {
                bundle.putString("path", path);
                startActivitys(WebViewActivity.class, bundle);
            }
        } else {
            bundle.putString("path", path);
            startActivitys(WebViewActivity.class, bundle);
        }
    }//end gotoActivity


}
