/*
 * Drives the order-settlement screen as the view half of a presenter pair. It finds the address,
 * payment, coupon, invoice, balance, product and submit widgets, sends their clicks to
 * SettlePresenter, and switches between the content and an error layout. A SwipeToLoadLayout gives
 * pull-to-refresh, which asks the presenter to reload. While the user pulls, the error layout
 * shrinks and moves down in proportion to the pull distance. The inner DataViewProvider hands the
 * text and list widgets to SettleViewDataBinder, which fills them and calls back through it to
 * show or hide the address owner fields. setupViews relies on findViews having run, since wiring
 * the listeners uses the found widgets.
 */
package com.sellalor.KmMall.fragment;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.util.DensityUtil;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.view.LinearListView;
import com.sellalor.KmMall.view.dialog.LoadingDialog;
import com.library.ui.adapter.ViewHelper;
import com.library.ui.mvp.BaseView;

public class SettleView extends BaseView<SettlePresenter> {
    private static final String TAG = SettleView.class.getSimpleName();
    /**
     * Built in onCreatedView, so it is null until then; the binder reaches every widget it fills
     * through this object.
     */
    protected DataViewProvider mDataViewProvider;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private ViewGroup mSettleView;
    private ViewGroup mContentView;
    private ViewGroup mErrorView;

    private View mAddressView;
    private View mPaymentAndDistributionView;
    private View mCouponView;
    private View mInvoiceView;
    private View mBalanceView;
    private LinearListView mProductLlv;
    private View mProductInfoView;
    private EditText mMsgEt;

    private Button mCommitOrderBtn;


    private LoadingDialog mLoadingDialog;

    /**
     * Last pull offset reported by the swipe listener, reused as the error layout's vertical
     * translation.
     */
    private int mSwipeY;
    /**
     * Ratio (H - y) / H with H = mScaleHeightRelative; it starts at 0, which scaleLayout treats as
     * out of range, so nothing is scaled before the first swipe.
     */
    private float mScaleFactory;
    /**
     * Screen height from init; dividing by it means a pull of the full screen height would shrink
     * the error layout to nothing.
     */
    private float mScaleHeightRelative;

    /**
     * Shared click handler that maps each view id to one presenter action; the shop row and the
     * product list both open the product list.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks arriving after destroy are dropped so the presenter is not called for a
            // torn-down view.
            boolean isInValidLifecycle = !isDestroy();
            if (isInValidLifecycle) {
                switch (v.getId()) {
                    case R.id.frag_order_address_rl:
                        mPresenter.onSelectAddress();
                        break;

                    case R.id.frag_order_shop_ll:
                    case R.id.frag_order_product_llv:
                        mPresenter.onShowProductList();
                        break;

                    case R.id.frag_order_payment_distribution_ll:
                        mPresenter.onSelectPaymentAndDistribution();
                        break;

                    case R.id.frag_order_invoice_ll:
                        mPresenter.onEditInvoice();
                        break;

                    case R.id.frag_order_coupon_ll:
                        mPresenter.onSelectCoupon();
                        break;

                    case R.id.frag_order_balance_ll:
                        mPresenter.onSetBalance();
                        break;

                    case R.id.item_order_settle_btn:
                        mPresenter.onCommitOrder();
                        break;

                    default:
                        break;
                }
            }
        }
    };


    public SettleView(@NonNull SettlePresenter settlePresenter) {
        super(settlePresenter);

    }

    @Override
    public void onCreatedView(@NonNull View view) {
        super.onCreatedView(view);
        // Created only after the base call; its constructor captures mRootView as it stands then,
        // and all later widget lookups go through that ViewHelper.
        mDataViewProvider = new DataViewProvider();
    }

    @Override
    protected void init() {
        super.init();
        // Caches the scaling reference; e.g. on a 1920 px screen a 192 px pull gives a factor of
        // (1920 - 192) / 1920 = 0.9.
        mScaleHeightRelative = (float) DensityUtil.getScreenHeight(getContext());
    }

    @Override
    protected void findViews() {
        mSwipeToLoadLayout = (SwipeToLoadLayout) findView(R.id.frag_order_sll);
        mErrorView = (ViewGroup) findView(R.id.frag_order_error);
        mSettleView = (ViewGroup) findView(R.id.frag_order_settle);
        // swipe_target is the child that SwipeToLoadLayout wraps; its visibility also decides
        // whether showProgress opens the dialog.
        mContentView = (ViewGroup) findView(R.id.swipe_target);


        mAddressView = findView(R.id.frag_order_address_rl);
        mPaymentAndDistributionView = findView(R.id.frag_order_payment_distribution_ll);
        mCouponView = findView(R.id.frag_order_coupon_ll);
        mInvoiceView = findView(R.id.frag_order_invoice_ll);
        mBalanceView = findView(R.id.frag_order_balance_ll);
        mProductLlv = (LinearListView) findView(R.id.frag_order_product_llv);
        mProductInfoView = findView(R.id.frag_order_shop_ll);

        mCommitOrderBtn = (Button) findView(R.id.item_order_settle_btn);

        mMsgEt = (EditText) findView(R.id.frag_order_message_et);

    }


    @Override
    protected void setupViews() {
        // Only pull-to-refresh is used here; load-more stays off.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh firing after destroy is ignored.
                if (!isDestroy()) {
                    mPresenter.onReload();
                }
            }
        });

        mSwipeToLoadLayout.setSwipeListener(new SwipeListener() {
            @Override
            public void onSwipe(int y, boolean isComplete) {
                // Each update recomputes the factor and rescales the error layout only while it is
                // visible (ignoreVisibility false), so the pull animates the error state and
                // leaves the content untouched.
                mSwipeY = y;
                mScaleFactory = (mScaleHeightRelative - mSwipeY) / mScaleHeightRelative;
                scaleLayout(mErrorView, false);

            }
        });
        initListener();
    }

    /**
     * Shrinks layout about its centre by mScaleFactory and moves it down by mSwipeY. Factors
     * outside (0, 1] are skipped: a negative y gives a factor above 1, and a pull of at least the
     * screen height gives 0 or less.
     */
    private void scaleLayout(View layout, boolean ignoreVisibility) {
        if (mScaleFactory <= 1.0f && mScaleFactory > 0.0f) {
            if (layout != null) {
                if (ignoreVisibility || layout.getVisibility() == View.VISIBLE) {
                    // Integer halves of the measured size; before the first measure these are 0,
                    // so the pivot sits at the top-left corner.
                    layout.setPivotX(layout.getMeasuredWidth() / 2);
                    layout.setPivotY(layout.getMeasuredHeight() / 2);
                    layout.setScaleX(mScaleFactory);
                    layout.setScaleY(mScaleFactory);
                    layout.setTranslationY(mSwipeY);
                }
            }
        }
    }

    /**
     * The product list gets both a whole-view click and an item click, so a tap on the list or on
     * any item opens the product list.
     */
    private void initListener() {
        mAddressView.setOnClickListener(mOnClickListener);
        mPaymentAndDistributionView.setOnClickListener(mOnClickListener);
        mInvoiceView.setOnClickListener(mOnClickListener);
        mCouponView.setOnClickListener(mOnClickListener);
        mBalanceView.setOnClickListener(mOnClickListener);
        mProductLlv.setOnClickListener(mOnClickListener);
        mProductInfoView.setOnClickListener(mOnClickListener);
        mProductLlv.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                mPresenter.onShowProductList();
            }
        });

        mCommitOrderBtn.setOnClickListener(mOnClickListener);

    }

    /**
     * Reached through DataViewProvider.onNoAddressInfo when no address is selected; the address
     * line is reused to prompt the user to add one.
     */
    private void noAddressInfo() {
          /*
           隐藏用户名和手机
         */
        mDataViewProvider.getUserTv().setVisibility(View.GONE);
        mDataViewProvider.getUserMobileTv().setVisibility(View.GONE);
        mDataViewProvider.getAddressTv().setText(ResourceUtil.getString(R.string.no_address_it_go_to_new_address));
    }

    /**
     * Undoes the hiding done by noAddressInfo; the binder fills in the text afterwards.
     */
    private void hasAddressInfo() {
        mDataViewProvider.getUserTv().setVisibility(View.VISIBLE);
        mDataViewProvider.getUserMobileTv().setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settle_order;
    }

    /**
     * Shows a non-cancellable loading dialog only when the content area is visible, so the first
     * load or an error state gets no dialog. The dialog is created once and reused, and a call
     * while it is showing does nothing.
     */
    void showProgress() {
        if (mContentView.getVisibility() == View.VISIBLE) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(getContext());
                mLoadingDialog.setCancelable(false);
                mLoadingDialog.setCanceledOnTouchOutside(false);
            }
            boolean isShowing = mLoadingDialog.isShowing();
            if (!isShowing) {
                mLoadingDialog.show();
            }
        }
    }

    void hideProgress() {
        // Does nothing when the dialog was never created or is already hidden, so destroy can call
        // it unconditionally.
        boolean isShowing = (mLoadingDialog != null && mLoadingDialog.isShowing());
        if (isShowing) {
            mLoadingDialog.dismiss();
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    void success() {
        mSettleView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        refreshCompleted();
    }

    private void refreshCompleted() {
        // setRefreshing(false) is sent only while a refresh is running, so a load that did not
        // start from a pull leaves the layout alone.
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
        }
    }

    void error() {
        mSettleView.setVisibility(View.INVISIBLE);
        mContentView.setVisibility(View.INVISIBLE);
        // Applies the current pull scale before the error layout becomes visible; ignoreVisibility
        // is true because it may still be hidden here. The content is INVISIBLE rather than GONE,
        // so it keeps its space in the layout.
        scaleLayout(mErrorView, true);
        mErrorView.setVisibility(View.VISIBLE);
        refreshCompleted();
    }

    void setCanRefresh(boolean canRefresh) {
        mSwipeToLoadLayout.setRefreshEnabled(canRefresh);
    }

    @Override
    public void destroy() {
        hideProgress();
        super.destroy();
    }

    /**
     * Returns the message field's text, which is an empty string if nothing was typed, or null if
     * findViews did not find the field.
     */
    public String getMessage() {
        if (mMsgEt != null) {
            return mMsgEt.getText().toString();
        }else{
            return null;
        }
    }

    /**
     * Gives the binder access to the settlement widgets without exposing SettleView's fields. Most
     * getters ask the ViewHelper for the view by id on each call.
     */
    class DataViewProvider {
        private ViewHelper mViewHelper;

        DataViewProvider() {
            mViewHelper = new ViewHelper(mRootView);
        }

        TextView getUserTv() {
            return (TextView) mViewHelper.getView(R.id.frag_order_user_tv);
        }

        TextView getUserMobileTv() {
            return (TextView) mViewHelper.getView(R.id.frag_order_mobile_tv);
        }

        TextView getAddressTv() {
            return (TextView) mViewHelper.getView(R.id.frag_order_address_tv);
        }

        TextView getShopDescriptionTv() {
            return (TextView) mViewHelper.getView(R.id.frag_order_shop_des_tv);
        }

        /**
         * Returns the field set in findViews instead of a lookup, so it is null if called before
         * findViews.
         */
        LinearListView getProductListView() {
            return mProductLlv;
        }

        TextView getPayDescriptionTv() {
            return (TextView) mViewHelper.getView(R.id.frag_order_payment_tv);
        }

        TextView getDistributionDescriptionTv() {
            return (TextView) mViewHelper.getView(R.id.frag_order_distribution_tv);
        }

        TextView getInvoiceDescription() {
            return (TextView) mViewHelper.getView(R.id.frag_order_invoice_dec_tv);
        }

        TextView getCouponDescriptionTv() {
            return (TextView) mViewHelper.getView(R.id.frag_order_coupon_dec_tv);
        }

        TextView getPointTv() {
            return (TextView) mViewHelper.getView(R.id.frag_order_point_dec_tv);
        }

        TextView getBalanceDescriptionTv() {
            return (TextView) mViewHelper.getView(R.id.frag_order_balance_dec_tv);
        }

        LinearListView getSettleInfoLlv() {
            return (LinearListView) mViewHelper.getView(R.id.frag_order_settle_info_llv);
        }

        TextView getSettleInfoTv() {
            return (TextView) mViewHelper.getView(R.id.item_order_settle_price_tv);
        }

        TextView getCouponCountTv() {
            return (TextView) mViewHelper.getView(R.id.frag_order_coupon_tv);
        }

        /**
         * Callbacks the binder uses to switch the address block between its empty and filled
         * states.
         */
        void onNoAddressInfo() {
            noAddressInfo();
        }

        void onHasAddressInfo() {
            hasAddressInfo();
        }
    }
}
