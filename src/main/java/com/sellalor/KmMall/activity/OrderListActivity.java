/*
 * Shows a user's orders in five swipeable tabs: one for all orders and four for order states. Each
 * tab is built from the same layout and has its own pull-to-refresh container, empty-state view
 * and list adapter. The fields pageNo, orderType and isType are shared by every tab and describe
 * only the tab being loaded. onResume, a tab change, a pull-to-refresh or an outside refresh
 * request resets them and calls getOrders, while load-more advances pageNo. getOrders routes each
 * response by order type to setData, which replaces or appends the rows or shows the empty view;
 * failures go to onLoadFailed.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.OrderListRecycleAdapter;
import com.sellalor.KmMall.adapter.ViewPagerAdapter;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.model.entity.OrderListEntitys;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.BusinessUtil;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.FullyGridLayoutManager;
import com.sellalor.KmMall.view.ProgressHUD;

import java.util.List;

public class OrderListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout mSwipeToLoadLayoutAll;
    private SwipeToLoadLayout mSwipeToLoadLayoutPayment;
    private SwipeToLoadLayout mSwipeToLoadLayoutDelivery;
    private SwipeToLoadLayout mSwipeToLoadLayoutReceiving;
    private SwipeToLoadLayout mSwipeToLoadLayoutEvaluate;
    /**
     * Page of the current tab's list. It is reset to 1 on every fresh load, raised by one per
     * load-more and lowered again by onLoadFailed when that page fails. setData reads it when a
     * response arrives to choose between replacing and appending.
     */
    private int pageNo = 1;
    /**
     * True while the next response counts as a first-page load, so an empty result shows the empty
     * view. setData clears it on the first response that is not an empty first load; after that,
     * an empty result only shows a toast.
     */
    private boolean isType;
    /**
     * Created on the first getOrders call and never set back to null, so later calls reuse the
     * same instance.
     */
    private ProgressHUD progressHUD;
    private ViewPager mOrderListViewPager;

    /**
     * Current tab as text, equal to the pager position plus one. It is sent with each request and
     * so decides which tab's views the response fills.
     */
    private String orderType = "1";
    private RelativeLayout mOrderAllNoData;
    private RelativeLayout mOrderPaymentNoData;
    private RelativeLayout mOrderDeliveryNoData;
    private RelativeLayout mOrderReceivingNoData;
    private RelativeLayout mOrderEvaluateNoData;
    private OrderListRecycleAdapter orderListAllAdapter;
    private OrderListRecycleAdapter orderListPaymentAdapter;
    private OrderListRecycleAdapter orderListDeliveryAdapter;
    private OrderListRecycleAdapter orderListReceivingAdapter;
    private OrderListRecycleAdapter orderListEvaluateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolbar(true);
        setToolbarTitle(getString(R.string.order_list_title));
        setContentView(R.layout.activity_order_list);
        // The intent must carry extras with an int tabIndex. For example, tabIndex 3 gives
        // orderType "3" here and pager position 2 in initView. A missing key reads as 0, giving
        // orderType "0", which the response switch in getOrders ignores.
        orderType = String.valueOf(getIntent().getExtras().getInt("tabIndex"));
        // Saved in BusinessUtil here; onPageSelected updates it again on every tab change.
        BusinessUtil.setOrderType(orderType);
        initView();
    }

    private void initView() {
        TabLayout mOrderListTL = (TabLayout) findViewById(R.id.order_list_tl);
        mOrderListViewPager = (ViewPager) findViewById(R.id.order_list_viewpager);
        mOrderListViewPager.setOffscreenPageLimit(0);
        ViewPagerAdapter viewPageFragmentAdapter = new ViewPagerAdapter();

        // Each tab inflates its own copy of the same layout, so ids such as swipeToLoadLayout
        // repeat and must be looked up inside that copy, as the init methods do. The order of the
        // addTab calls ties pager positions 0..4 to order types "1".."5".
        View view = View.inflate(this, R.layout.layout_order_list, null);
        initAllView(view);
        viewPageFragmentAdapter.addTab(view, "全部");
        View view2 = View.inflate(this, R.layout.layout_order_list, null);
        initPaymentView(view2);
        viewPageFragmentAdapter.addTab(view2, "待付款");
        View view3 = View.inflate(this, R.layout.layout_order_list, null);
        initDeliveryView(view3);
        viewPageFragmentAdapter.addTab(view3, "待发货");
        View view4 = View.inflate(this, R.layout.layout_order_list, null);
        initViewReceiving(view4);
        viewPageFragmentAdapter.addTab(view4, "待收货");
        View view5 = View.inflate(this, R.layout.layout_order_list, null);
        initEvaluateView(view5);
        viewPageFragmentAdapter.addTab(view5, "待评价");

        mOrderListViewPager.setAdapter(viewPageFragmentAdapter);
        mOrderListTL.setupWithViewPager(mOrderListViewPager);

        int item = getIntent().getExtras().getInt("tabIndex") - 1;
        // The page-change listener is only added afterwards in setListener, so this selection does
        // not start a load. onResume loads the first page for the chosen tab instead.
        mOrderListViewPager.setCurrentItem(item, true);

        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current tab every time the screen comes back to the front, and treats the
        // response as a first load (of page 1).
        isType = true;
        pageNo = 1;
        getOrders(pageNo, orderType);
        // Registers this activity's refresh callback with BusinessUtil again each time the screen
        // returns to the front, in addition to the registration in setListener.
        setRefreshLayoutListener();
    }

    /**
     * Wires the "all" tab: this activity handles refresh and load-more for its container, and a
     * one-column grid manager lays out its list. The other four init methods do the same for their
     * own tabs, differing only in the fields they fill.
     */
    private void initAllView(View view) {
        mSwipeToLoadLayoutAll = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mSwipeToLoadLayoutAll.setOnRefreshListener(this);
        mSwipeToLoadLayoutAll.setOnLoadMoreListener(this);
        mOrderAllNoData = (RelativeLayout) view.findViewById(R.id.frag_bill_detail_no_record_rl);
        RecyclerView mOrderListAll = (RecyclerView) view.findViewById(R.id.swipe_target);
        orderListAllAdapter =
                new OrderListRecycleAdapter(this);
        mOrderListAll.setLayoutManager(
                new FullyGridLayoutManager(getApplicationContext(), 1));
        mOrderListAll.setAdapter(orderListAllAdapter);
    }
    private void initPaymentView(View view) {
        mSwipeToLoadLayoutPayment = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mSwipeToLoadLayoutPayment.setOnRefreshListener(this);
        mSwipeToLoadLayoutPayment.setOnLoadMoreListener(this);
        mOrderPaymentNoData = (RelativeLayout) view.findViewById(R.id.frag_bill_detail_no_record_rl);
        RecyclerView mOrderPayment = (RecyclerView) view.findViewById(R.id.swipe_target);
        orderListPaymentAdapter =
                new OrderListRecycleAdapter(this);
        mOrderPayment.setLayoutManager(
                new FullyGridLayoutManager(getApplicationContext(), 1));
        mOrderPayment.setAdapter(orderListPaymentAdapter);
    }
    private void initDeliveryView(View view) {
        mSwipeToLoadLayoutDelivery = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mSwipeToLoadLayoutDelivery.setOnRefreshListener(this);
        mSwipeToLoadLayoutDelivery.setOnLoadMoreListener(this);
        mOrderDeliveryNoData = (RelativeLayout) view.findViewById(R.id.frag_bill_detail_no_record_rl);
        RecyclerView mOrderDelivery = (RecyclerView) view.findViewById(R.id.swipe_target);
        orderListDeliveryAdapter =
                new OrderListRecycleAdapter(this);
        mOrderDelivery.setLayoutManager(
                new FullyGridLayoutManager(getApplicationContext(), 1));
        mOrderDelivery.setAdapter(orderListDeliveryAdapter);
    }
    private void initViewReceiving(View view) {
        mSwipeToLoadLayoutReceiving = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mSwipeToLoadLayoutReceiving.setOnRefreshListener(this);
        mSwipeToLoadLayoutReceiving.setOnLoadMoreListener(this);
        mOrderReceivingNoData = (RelativeLayout) view.findViewById(R.id.frag_bill_detail_no_record_rl);
        RecyclerView mOderReceiving = (RecyclerView) view.findViewById(R.id.swipe_target);
        orderListReceivingAdapter =
                new OrderListRecycleAdapter(this);
        mOderReceiving.setLayoutManager(
                new FullyGridLayoutManager(getApplicationContext(), 1));
        mOderReceiving.setAdapter(orderListReceivingAdapter);
    }
    private void initEvaluateView(View view) {
        mSwipeToLoadLayoutEvaluate = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mSwipeToLoadLayoutEvaluate.setOnRefreshListener(this);
        mSwipeToLoadLayoutEvaluate.setOnLoadMoreListener(this);
        mOrderEvaluateNoData = (RelativeLayout) view.findViewById(R.id.frag_bill_detail_no_record_rl);
        RecyclerView mOrderEvaluate = (RecyclerView) view.findViewById(R.id.swipe_target);
        orderListEvaluateAdapter =
                new OrderListRecycleAdapter(this);
        mOrderEvaluate.setLayoutManager(
                new FullyGridLayoutManager(getApplicationContext(), 1));
        mOrderEvaluate.setAdapter(orderListEvaluateAdapter);
    }

    @Override
    public void onLoadMore() {
        // Posted on the "all" tab's container whichever tab fired, after a one-second delay.
        // pageNo and orderType are read when the Runnable runs. Example: on page 2 of tab "3", the
        // next request asks for page 3 of tab "3".
        mSwipeToLoadLayoutAll.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNo++;
                getOrders(pageNo, orderType);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Restarts paging at page 1 without setting isType. If an earlier response already cleared
        // it, an empty result shows the toast and the old rows stay.
        pageNo = 1;
        getOrders(1, orderType);
    }

    /**
     * @param pageNo 分页加载数据的页码
     * @param orderType 订单显示的状态（1全部，2待付款，3待发货，4待收货，5待评价）
     */
    private void getOrders(final int pageNo, final String orderType) {
        // The HUD is created and shown only on the first call; later calls find it non-null and
        // send the request without showing it again.
        if (progressHUD == null) {
            progressHUD = ProgressHUD.show(this, "正在加载中", true, true);
        }
        // The parameters shadow the fields of the same names, and the callbacks below capture
        // them. Each response is therefore routed to the tab it was requested for, even if the
        // user has switched tabs since.
        NetworkRequest.getInstance(getApplicationContext())
                .getOrders("", orderType, pageNo, "10", new RequestCallBack<OrderListEntitys>() {
                    @Override
                    public void onSuccess(OrderListEntitys result) {
                        // Dismissed only if still showing, since an earlier response may already
                        // have closed it.
                        if (progressHUD.isShowing()) {
                            progressHUD.dismiss();
                        }
                        // Switches on the requested type, not the current field. A type outside
                        // 1..5 falls to default and the response is dropped.
                        switch (Integer.parseInt(orderType)) {
                            case 1:
                                setData(mSwipeToLoadLayoutAll, orderListAllAdapter, result, mOrderAllNoData);
                                break;
                            case 2:
                                setData(mSwipeToLoadLayoutPayment, orderListPaymentAdapter, result, mOrderPaymentNoData);
                                break;
                            case 3:
                                setData(mSwipeToLoadLayoutDelivery, orderListDeliveryAdapter, result, mOrderDeliveryNoData);
                                break;
                            case 4:
                                setData(mSwipeToLoadLayoutReceiving, orderListReceivingAdapter, result, mOrderReceivingNoData);
                                break;
                            case 5:
                                setData(mSwipeToLoadLayoutEvaluate, orderListEvaluateAdapter, result, mOrderEvaluateNoData);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        progressHUD.dismiss();
                        // Restores pageNo and stops the spinners of the tab the failed request was
                        // for; the message is only logged.
                        onLoadFailed(pageNo, orderType);
                        KLog.d(msg);
                    }
                    @Override
                    public void onError(VolleyError errorInfo) {
                        progressHUD.dismiss();
                        onLoadFailed(pageNo, orderType);
                        KLog.d(errorInfo.toString());
                    }
                });
    }

    /**
     * Undoes the pageNo++ of a failed load-more, but only if paging has not moved on: the page
     * must be above 1, pageNo must still equal it, and the same tab must still be current.
     * Example: on tab "2", load-more raises pageNo to 3 and the request fails, so pageNo returns
     * to 2 and the next load-more asks for page 3 again. If the user switched tabs meanwhile,
     * pageNo is left alone.
     */
    private void onLoadFailed(int requestedPageNo, String requestedType) {
        if (requestedPageNo > 1 && pageNo == requestedPageNo && requestedType.equals(orderType)) {
            pageNo--;
        }
        SwipeToLoadLayout[] layouts = {mSwipeToLoadLayoutAll, mSwipeToLoadLayoutPayment,
                mSwipeToLoadLayoutDelivery, mSwipeToLoadLayoutReceiving, mSwipeToLoadLayoutEvaluate};
        // Types "1".."5" map to indexes 0..4 of the array above. The range check skips any other
        // number, while non-numeric text makes parseInt throw.
        int index = Integer.parseInt(requestedType) - 1;
        if (index >= 0 && index < layouts.length) {
            layouts[index].setRefreshing(false);
            layouts[index].setLoadingMore(false);
        }
    }
    /**
     * Fills one tab from a response: stops both spinners, filters the orders through
     * BusinessUtil.filterOrderRelation, then shows the empty view, replaces the rows or appends to
     * them. It reads isType and pageNo as they stand when the response arrives, not the values the
     * request was sent with.
     */
    private void setData(SwipeToLoadLayout mSwipeToLoadLayout, OrderListRecycleAdapter orderListRecycleAdapter, OrderListEntitys result,
            RelativeLayout relativeLayout) {
        mSwipeToLoadLayout.setRefreshing(false);
        mSwipeToLoadLayout.setLoadingMore(false);
        List<OrderListEntitys.ReturnObjectEntity.OrderListEntity> orderListEntities =
                BusinessUtil.filterOrderRelation(result);
        // An empty first load hides the list and shows the empty view. isType stays true, so a
        // following empty first load does the same.
        if (isType && orderListEntities.size() == 0) {
            mSwipeToLoadLayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            // Any other result ends the first-load phase until the next reset of isType.
            isType = false;
            if (orderListEntities != null && orderListEntities.size() > 0) {
                mSwipeToLoadLayout.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.GONE);
                // Page 1 replaces the adapter's rows, so a refresh drops old orders; later pages
                // are added after them.
                if (pageNo == 1) {
                    orderListRecycleAdapter.setList(orderListEntities);
                } else {
                    orderListRecycleAdapter.append(orderListEntities);
                }
            } else {
                // Reached when a load after isType was cleared returns no orders. The list keeps
                // its rows and the toast reports that loading has finished.
                ToastUtil.showToast("订单加载完成");
            }
        }
    }

    private void setListener() {

        mOrderListViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case sets orderType to the position plus one and starts a first-page load
                // for that tab.
                switch (position) {
                    case 0:
                        isType = true;
                        orderType = "1";
                        pageNo = 1;
                        getOrders(pageNo, orderType);
                        break;
                    case 1:
                        isType = true;
                        orderType = "2";
                        pageNo = 1;
                        getOrders(pageNo, orderType);
                        break;
                    case 2:
                        isType = true;
                        orderType = "3";
                        pageNo = 1;
                        getOrders(pageNo, orderType);
                        break;
                    case 3:
                        isType = true;
                        orderType = "4";
                        pageNo = 1;
                        getOrders(pageNo, orderType);
                        break;
                    case 4:
                        isType = true;
                        orderType = "5";
                        pageNo = 1;
                        getOrders(pageNo, orderType);
                        break;
                }
                // Keeps BusinessUtil's order type in step with the tab just selected.
                BusinessUtil.setOrderType(orderType);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Each adapter gets two listeners through overloads with different listener types. This
        // one receives the tapped order entity and opens its detail screen. The next forwards a
        // click state, order code and state to BusinessUtil.itemFunction with this activity as
        // context. The same pair repeats for the other four adapters.
        orderListAllAdapter.setOnItemClickListener(
                new BaseRecyclerAdapter.MyItemClickListener() {
                    @Override
                    public void onItemClick(Object object) {
                        OrderListEntitys.ReturnObjectEntity.OrderListEntity orderListEntity =
                                (OrderListEntitys.ReturnObjectEntity.OrderListEntity) object;
                        goOrderDetailActivity(orderListEntity);
                    }
                });
        orderListAllAdapter.setOnItemClickListener(new OrderListRecycleAdapter.ItemClickListener() {
            @Override
            public void itemClick(String clickState, String orderCode, int state) {
                BusinessUtil.itemFunction(clickState, orderCode, OrderListActivity.this, state);
            }
        });
        orderListPaymentAdapter.setOnItemClickListener(
                new BaseRecyclerAdapter.MyItemClickListener() {
                    @Override
                    public void onItemClick(Object object) {
                        OrderListEntitys.ReturnObjectEntity.OrderListEntity orderListEntity =
                                (OrderListEntitys.ReturnObjectEntity.OrderListEntity) object;
                        goOrderDetailActivity(orderListEntity);
                    }
                });
        orderListPaymentAdapter.setOnItemClickListener(new OrderListRecycleAdapter.ItemClickListener() {
            @Override
            public void itemClick(String clickState, String orderCode, int state) {
                BusinessUtil.itemFunction(clickState, orderCode, OrderListActivity.this, state);
            }
        });
        orderListDeliveryAdapter.setOnItemClickListener(
                new BaseRecyclerAdapter.MyItemClickListener() {
                    @Override
                    public void onItemClick(Object object) {
                        OrderListEntitys.ReturnObjectEntity.OrderListEntity orderListEntity =
                                (OrderListEntitys.ReturnObjectEntity.OrderListEntity) object;
                        goOrderDetailActivity(orderListEntity);
                    }
                });
        orderListDeliveryAdapter.setOnItemClickListener(new OrderListRecycleAdapter.ItemClickListener() {
            @Override
            public void itemClick(String clickState, String orderCode, int state) {
                BusinessUtil.itemFunction(clickState, orderCode, OrderListActivity.this, state);
            }
        });
        orderListReceivingAdapter.setOnItemClickListener(
                new BaseRecyclerAdapter.MyItemClickListener() {
                    @Override
                    public void onItemClick(Object object) {
                        OrderListEntitys.ReturnObjectEntity.OrderListEntity orderListEntity =
                                (OrderListEntitys.ReturnObjectEntity.OrderListEntity) object;
                        goOrderDetailActivity(orderListEntity);
                    }
                });
        orderListReceivingAdapter.setOnItemClickListener(new OrderListRecycleAdapter.ItemClickListener() {
            @Override
            public void itemClick(String clickState, String orderCode, int state) {
                BusinessUtil.itemFunction(clickState, orderCode, OrderListActivity.this, state);
            }
        });
        orderListEvaluateAdapter.setOnItemClickListener(
                new BaseRecyclerAdapter.MyItemClickListener() {
                    @Override
                    public void onItemClick(Object object) {
                        OrderListEntitys.ReturnObjectEntity.OrderListEntity orderListEntity =
                                (OrderListEntitys.ReturnObjectEntity.OrderListEntity) object;
                        goOrderDetailActivity(orderListEntity);
                    }
                });
        orderListEvaluateAdapter.setOnItemClickListener(new OrderListRecycleAdapter.ItemClickListener() {
            @Override
            public void itemClick(String clickState, String orderCode, int state) {
                BusinessUtil.itemFunction(clickState, orderCode, OrderListActivity.this, state);
            }
        });
        setRefreshLayoutListener();
    }

    /**
     * 刷新列表
     */
    private void setRefreshLayoutListener() {
        // The callback receives an order type and reloads page 1 of that tab as a first load. Its
        // parameter shadows the field, so the request and the routing of its response use the
        // passed type, while the field orderType is left unchanged.
        BusinessUtil.getInt()
                .setOnRefreshLayoutListener(new BusinessUtil.OnRefreshLayoutListener() {
                    @Override
                    public void onRefreshLayout(String orderType) {
                        pageNo = 1;
                        isType = true;
                        getOrders(pageNo, orderType);
                    }
                });
    }

    private void goOrderDetailActivity(
            OrderListEntitys.ReturnObjectEntity.OrderListEntity orderListEntity) {
        // Besides the order code in the extras, the whole entity is stored in KmMallApplication,
        // where the pay screen looks it up.
        Bundle bundle = new Bundle();
        bundle.putString("orderCode", orderListEntity.getOrderCode());
        KmMallApplication.setOrderListEntitys(orderListEntity);
        startActivitys(OrderDetailActivity.class, bundle);
    }
}
