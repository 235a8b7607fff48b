/*
 * Shows the outcome of an order payment as an MVP view driven by OrderPayResultPresenter. The
 * presenter calls showSuccess, showFail or showWait to reveal the info and action areas and record
 * the status in mStatus, or calls showError to show the error area; setOrderMoney and setOrderNum
 * fill in the details. mStatus then decides both the label and icon of the first action button and
 * what a click on that button asks the presenter to do. Pull-to-refresh is enabled only while the
 * error area is visible, and a pull calls doAliPay on the presenter again.
 */
package com.sellalor.KmMall.fragment;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.util.ResourceUtil;
import com.library.ui.mvp.BaseView;

public class OrderResultView extends BaseView<OrderPayResultPresenter> {

    private TextView mResultRepayOrViewOrderTv;
    private TextView mResultBackHomeTv;
    private TextView mResultAccountCenterTv;
    private TextView mResultOrderMoneyTv;
    private TextView mResultPayResultTv;
    private TextView mResultOrderNumTv;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private ViewGroup mInfoLayout;
    private ViewGroup mActionLayout;
    private ViewGroup mErrorLayout;

    /**
     * Starts at 0, which matches none of the three constants, so the repay-or-view button does
     * nothing until one of the show methods has run.
     */
    private int mStatus;
    private static final int PAY_STATUS_SUCCESS = 1;
    private static final int PAY_STATUS_FAIL = 2;
    private static final int PAY_STATUS_WAIT = 3;

    public OrderResultView(@NonNull OrderPayResultPresenter iBasePresenter) {
        super(iBasePresenter);
    }


    @Override
    protected void findViews() {
        mResultRepayOrViewOrderTv = (TextView) findView(R.id.frag_pay_result_action_repay_or_order_tv);
        mResultBackHomeTv = (TextView) findView(R.id.frag_pay_result_action_home_tv);
        mResultAccountCenterTv = (TextView) findView(R.id.frag_pay_result_action_account_center_tv);
        mResultOrderMoneyTv = (TextView) findView(R.id.frag_order_pay_result_amount_tv);
        mResultPayResultTv = (TextView) findView(R.id.frag_order_pay_result_tv);
        mResultOrderNumTv = (TextView) findView(R.id.frag_order_pay_result_num_tv);
        mActionLayout = (ViewGroup) findView(R.id.frag_order_pay_result_action_ll);
        mInfoLayout = (ViewGroup) findView(R.id.frag_order_pay_result_info_rl);
        mErrorLayout = (ViewGroup) findView(R.id.frag_order_pay_error_layout);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findView(R.id.frag_order_pay_sll);
    }

    @Override
    protected void setupViews() {
        mResultRepayOrViewOrderTv.setOnClickListener(mOnClickListener);
        mResultBackHomeTv.setOnClickListener(mOnClickListener);
        mResultAccountCenterTv.setOnClickListener(mOnClickListener);
        // Only pull-down refresh is used, and whether it is enabled is switched by showErrorLayout
        // and showContentLayout.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull only starts the query again; the pay loading dialog shows its progress.
                mSwipeToLoadLayout.setRefreshing(false);
                mPresenter.doAliPay();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_pay_result;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks are ignored once the view reports that it is destroyed, so a late tap never
            // reaches the presenter.
            if (!isDestroy()) {
                switch (v.getId()) {
                    case R.id.frag_pay_result_action_repay_or_order_tv://重新支付或查询订单
                        // Success and wait both open the order; only fail sends the user back to
                        // the pay page through backPayPager.
                        if (mStatus == PAY_STATUS_SUCCESS) {
                            mPresenter.onActionViewOrder();
                        } else if (mStatus == PAY_STATUS_WAIT) {
                            mPresenter.onActionViewOrder();
                        } else if (mStatus == PAY_STATUS_FAIL) {
                            mPresenter.backPayPager();
                        }
                        break;

                    case R.id.frag_pay_result_action_home_tv:// 回到首页
                        mPresenter.onActionBackHome();
                        break;

                    case R.id.frag_pay_result_action_account_center_tv://账户中心
                        mPresenter.onActionGo2AccountCenter();
                        break;
                }
            }
        }
    };

    /**
     * Fail gets the repay icon and label; success and wait get the view-order icon and label,
     * matching what the button does for each status.
     */
    private void setActionViewForStatus() {
        int drawableId;
        if (mStatus == PAY_STATUS_SUCCESS) {
            drawableId = R.drawable.icon_view_order;
            mResultRepayOrViewOrderTv.setText("查看订单");
            mResultPayResultTv.setText("成功");
        } else {
            drawableId = R.drawable.icon_repay;
            mResultRepayOrViewOrderTv.setText("重新支付");
            if (mStatus == PAY_STATUS_FAIL) {
                mResultPayResultTv.setText("失败");
            }else {
                // In the wait case the outer else branch first sets the repay icon and label, and
                // this branch then overwrites both with the view-order values.
                drawableId = R.drawable.icon_view_order;
                mResultRepayOrViewOrderTv.setText("查看订单");
                mResultPayResultTv.setText("支付结果等待确认");
            }
        }
        Drawable drawable = getContext().getResources().getDrawable(drawableId);
        // setCompoundDrawables draws a drawable at its current bounds, so the bounds are set to
        // the intrinsic size first; without this the icon would have empty bounds and not appear.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // The icon goes in the top slot, above the label.
        mResultRepayOrViewOrderTv.setCompoundDrawables(null, drawable, null, null);
    }

    //支付失败
    public void showFail() {
        // Each show method makes the content visible, then stores the status, then refreshes the
        // action button for that status.
        showContentLayout();
        mStatus = PAY_STATUS_FAIL;
        setActionViewForStatus();
    }

    //支付成功
    public void showSuccess() {
        showContentLayout();
        mStatus = PAY_STATUS_SUCCESS;
        setActionViewForStatus();
    }

    //支付等待查询
    public void showWait() {
        showContentLayout();
        mStatus = PAY_STATUS_WAIT;
        setActionViewForStatus();
    }

    public void showError() {
        showErrorLayout();
    }

    /**
     * Hides the info and action areas and enables the pull, so the user can retry the query from
     * the error state.
     */
    private void showErrorLayout() {
        mSwipeToLoadLayout.setRefreshEnabled(true);
        mInfoLayout.setVisibility(View.GONE);
        mActionLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    private void showContentLayout() {
        mInfoLayout.setVisibility(View.VISIBLE);
        mActionLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        // The pull is disabled again while a result is shown, so no pull can start another query
        // from the result screen.
        mSwipeToLoadLayout.setRefreshEnabled(false);
    }


    public void setOrderMoney(String orderMoney) {
        // The yuan_mask string resource is used as the format, with the amount as its only
        // argument.
        mResultOrderMoneyTv.setText(String.format(ResourceUtil.getString(R.string.yuan_mask),orderMoney));
    }

    public void setOrderNum(String orderCode) {
        mResultOrderNumTv.setText(orderCode);
    }
}
