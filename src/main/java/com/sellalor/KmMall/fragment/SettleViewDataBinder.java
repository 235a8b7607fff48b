/*
 * Fills the settlement screen from one order record and keeps a set of order parameters in step
 * with the user's choices. Before bindDataWithOrderView draws every section, the caller must
 * supply a DataViewProvider and the order entity. The order entity also seeds SettleCalculator
 * with the sum, balance, fare, extra charge and reduction. Later coupon, balance, invoice and
 * address changes update the calculator or the OrderParams fields, then redraw only the sections
 * affected. All amounts on screen are read from the calculator, and OrderParams leaves this class
 * only as a copy.
 */
package com.sellalor.KmMall.fragment;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.OrderProductAdapter;
import com.sellalor.KmMall.adapter.SettlementAdapter;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;
import com.sellalor.KmMall.util.NumberUtils;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.view.LinearListView;

import java.util.ArrayList;
import java.util.List;

/**
 * View绑定数据
 * 支持用户修改默认地址
 * 支持用户使用优惠券和余额
 * 支持用户修改发票信息
 */
/* package */
class SettleViewDataBinder {
    private static final String TAG = SettleViewDataBinder.class.getSimpleName();
    /**
     * Currency prefix read once from resources and placed before every amount in the settlement
     * rows and the total.
     */
    String mRenMinBi;
    private SettleView.DataViewProvider mDataViewProvider;
    private OrderInfoWrapperEntity.OrderInfoEntity mOrderInfoEntity;
    /**
     * Address currently chosen, either the default from the order's address list or one given to
     * setNewAddress; null when there is none.
     */
    private OrderInfoWrapperEntity.OrderAddressEntity mUsedAddressInfo;
    /**
     * Gathers the choices made on this screen; callers get copies through getOrderParams.
     */
    private OrderParams mOrderParams;
    /**
     * Holds the money figures; every amount shown and mOrderParams.balance are read from it.
     */
    private SettleCalculator mSettleCalculator;

    protected SettleViewDataBinder() {
        mRenMinBi = ResourceUtil.getString(R.string.ren_min_bi);
        // Defaults are set before any order data arrives, so payment, delivery and invoice type
        // are filled even if the user changes nothing.
        initOrderParams();
        mSettleCalculator = new SettleCalculator();
    }

    /**
     * Requires setDataViewProvider and setOrderInfoEntity first, or the first lookup throws a
     * NullPointerException. showAddressInfo runs first because it also records the default address
     * id in mOrderParams.
     */
    protected void bindDataWithOrderView() {
        showAddressInfo();
        showShopInfo();
        showProductList();
        showInvoiceInfo();
        showCouponInfo();
        showBalanceInfo();
        showPointInfo();
        showSettleInfo();
        showPayAccounts();
    }

    //显示了支付金额
    private void showPayAccounts() {
        // Read from the calculator rather than the entity, so it follows coupon and balance
        // changes.
        float mPayAccount = mSettleCalculator.getPayAmount();
        mDataViewProvider.getSettleInfoTv().setText(
                mRenMinBi.concat(getFormatDecimal(mPayAccount))
        );
    }

    private void showSettleInfo() {
        //显示结算信息[包括邮费...]
        ArrayList<SettlementAdapter.SettlementInfo> mSettlementInfoList = new ArrayList<SettlementAdapter.SettlementInfo>();
        // The settle_info array must hold at least six names, used at indexes 0 to 5 in the order
        // the rows are added below; a shorter array throws ArrayIndexOutOfBoundsException. The
        // plus and minus signs are only text in front of the formatted amounts.
        String[] settlementNames = ResourceUtil.getStringArray(R.array.settle_info);

        // 商品总金额
        mSettlementInfoList.add(new SettlementAdapter.SettlementInfo(
                settlementNames[0],
                mRenMinBi + getFormatDecimal(mSettleCalculator.getSumMoney())
        ));
        // 运费
        mSettlementInfoList.add(new SettlementAdapter.SettlementInfo(
                settlementNames[1], "+" + mRenMinBi + getFormatDecimal(mSettleCalculator.getFare())
        ));

        // 附加费
        mSettlementInfoList.add(new SettlementAdapter.SettlementInfo(
                settlementNames[2], "+" + mRenMinBi + getFormatDecimal(mSettleCalculator.getAdditionalMoney())
        ));

        // 订单优惠
        mSettlementInfoList.add(new SettlementAdapter.SettlementInfo(
                settlementNames[3], "-" + mRenMinBi + getFormatDecimal(mSettleCalculator.getReductionMoney())
        ));

        //优惠券优惠
        mSettlementInfoList.add(new SettlementAdapter.SettlementInfo(
                settlementNames[4], "-" + mRenMinBi + getFormatDecimal(mSettleCalculator.getCouponMoney())
        ));

        //余额使用
        mSettlementInfoList.add(new SettlementAdapter.SettlementInfo(
                settlementNames[5], "-" + mRenMinBi + getFormatDecimal(mSettleCalculator.getUseBalance())
        ));

        // A new adapter is built on every call, so each redraw replaces the whole list.
        SettlementAdapter settlementAdapter = new SettlementAdapter(mSettlementInfoList);
        LinearListView llv = mDataViewProvider.getSettleInfoLlv();
        llv.setAdapter(settlementAdapter);
    }

    private String getFormatDecimal(float number) {
        return NumberUtils.formatDecimalDefault(number);
    }

    // 使用优惠券的情况
    private void showCouponInfo() {
        // A null or empty coupon id means no coupon; setNewCouponInfo sets it to null when a
        // coupon is dropped.
        if (TextUtils.isEmpty(mOrderParams.couponid)) {
            mDataViewProvider.getCouponDescriptionTv().setText(
                    ResourceUtil.getString(R.string.no_use_coupon)
            );
        } else {
            mDataViewProvider.getCouponDescriptionTv().setText(
                    ResourceUtil.getString(R.string.use_coupon)
            );
        }
    }

    private void showPointInfo() {
        // The score is formatted as a plain number, without the currency prefix.
        float score = mOrderInfoEntity.score;
        TextView pointTv = mDataViewProvider.getPointTv();
        if (pointTv != null) {
            pointTv.setText(NumberUtils.formatDecimalDefault(score));
        }
    }

    /**
     * 显示余额抵扣的信息
     */
    private void showBalanceInfo() {
        TextView balanceDescriptionTv = mDataViewProvider.getBalanceDescriptionTv();
        //是否使用
        boolean userBalanceIfHas = !(mSettleCalculator.isNotUseBalance());
        //使用的金额
        float balance = mSettleCalculator.getUseBalance();
        // Three outcomes: not using the balance, or using it with an amount of 0, both give the
        // grey not-used text; a nonzero amount is shown in red without the currency prefix.
        if (userBalanceIfHas) {
            if (balance == 0) {
                balanceDescriptionTv.setTextColor(ResourceUtil.getColor(R.color.app_gray_text_title));
                balanceDescriptionTv.setText(ResourceUtil.getString(R.string.not_use_balance));
            } else {
                balanceDescriptionTv.setText(getFormatDecimal(balance));
                balanceDescriptionTv.setTextColor(ResourceUtil.getColor(R.color.app_red));
            }
        } else {
            balanceDescriptionTv.setText(ResourceUtil.getString(R.string.not_use_balance));
            balanceDescriptionTv.setTextColor(ResourceUtil.getColor(R.color.app_gray_text_title));
        }

    }

    private void showInvoiceInfo() {
        //设置发票的内容
        TextView textView = mDataViewProvider.getInvoiceDescription();
        // Both the type and the title must be non-empty. Because initOrderParams sets invoiceType
        // to the normal type, clearing the title alone switches the display to the no-invoice
        // text. Otherwise the type and the title go to getMultiLineSpan in that order.
        if (TextUtils.isEmpty(mOrderParams.invoiceType) || TextUtils.isEmpty(mOrderParams.invoicetitle)) {
            textView.setText(
                    ResourceUtil.getString(R.string.no_need_for_invoice)
            );
        } else {
            Spanned multiLineSpan = StringUtils.getMultiLineSpan(new String[]{
                    mOrderParams.invoiceType,
                    mOrderParams.invoicetitle
            });
            textView.setText(multiLineSpan);
        }
    }


    private void showProductList() {
        LinearListView productListView = mDataViewProvider.getProductListView();
        // Binds the order's productList directly, with a new adapter on each call.
        OrderProductAdapter orderProductAdapter = new OrderProductAdapter(productListView.getContext(), mOrderInfoEntity.productList);
        productListView.setAdapter(
                orderProductAdapter
        );
    }


    private void showShopInfo() {
        TextView shopDescriptionTv = mDataViewProvider.getShopDescriptionTv();
        // productCount is formatted into the product_count_mask resource, and the has_preferential
        // text is appended when checkPreferential returns true for the product list.
        boolean hasPreferential = OrderSettleBusinessHelper.checkPreferential(mOrderInfoEntity.productList);
        if (shopDescriptionTv != null) {
            String format = String.format(
                    ResourceUtil.getString(R.string.product_count_mask),
                    mOrderInfoEntity.productCount
            );
            if (hasPreferential) {
                format = format.concat(ResourceUtil.getString(R.string.has_preferential));
            }
            shopDescriptionTv.setText(format);
        }
    }

    private void showAddressInfo() {
        // Picks the default address through OrderSettleBusinessHelper, remembers it, stores its id
        // in the params (null if there is none) and draws it; setNewAddress reuses this as its
        // fallback.
        List<OrderInfoWrapperEntity.OrderAddressEntity> addressEntityList = mOrderInfoEntity.addressList;
        OrderInfoWrapperEntity.OrderAddressEntity defaultAddress = OrderSettleBusinessHelper.getDefaultAddress(addressEntityList);
        mUsedAddressInfo = defaultAddress;
        setParamsAddressId(defaultAddress);
        showAddressToView(defaultAddress);
    }

    //把地址放入到界面显示。
    private void showAddressToView(OrderInfoWrapperEntity.OrderAddressEntity defaultAddress) {
        if (defaultAddress == null) {
            mDataViewProvider.onNoAddressInfo();
        } else {
            mDataViewProvider.onHasAddressInfo();
            String address = defaultAddress.province + defaultAddress.city + defaultAddress.area + defaultAddress.detailedAddress;
            TextView userTv = mDataViewProvider.getUserTv();
            if (userTv != null) {
                userTv.setText(
                        StringUtils.getAbbreviationsString(6, ". . .", defaultAddress.name)
                );
            }
            TextView userMobileTv = mDataViewProvider.getUserMobileTv();
            if (userMobileTv != null) {
                userMobileTv.setText(StringUtils.getConfoundPhone(defaultAddress.cellphone));
            }
            TextView addressTv = mDataViewProvider.getAddressTv();
            if (addressTv != null) {
                addressTv.setText(address);
            }

        }
    }

    /**
     * Keeps mOrderParams.addressId matching the address on screen; having no address clears it.
     */
    private void setParamsAddressId(OrderInfoWrapperEntity.OrderAddressEntity defaultAddress) {
        if (defaultAddress == null) {
            mOrderParams.addressId = null;
        } else {
            mOrderParams.addressId = defaultAddress.addressId;
        }
    }


    ///==========
    // 公开接口
    //==========
    public void setNewAddress(OrderInfoWrapperEntity.OrderAddressEntity newAddress) {
        // A null argument does not clear the selection; it falls back to the order's default
        // address and redraws it.
        if (newAddress != null) {
            mUsedAddressInfo = newAddress;
            setParamsAddressId(newAddress);
            showAddressToView(newAddress);
        } else {
            showAddressInfo();
        }
    }


    /**
     * 发票信息
     *
     * @param isNeed       是否需要发票
     * @param type         发票类型
     * @param invoiceTitle 发票抬头
     */
    public void setNewInvoiceInfo(boolean isNeed, String type, String invoiceTitle) {
        // When isNeed is false the title becomes null, which makes showInvoiceInfo show the
        // no-invoice text; otherwise the given title is stored.
        if (!isNeed) {
            mOrderParams.invoicetitle = null;
        } else {
            mOrderParams.invoicetitle = invoiceTitle;
        }
        showInvoiceInfo();
    }


    /**
     * 使用优惠券信息
     *
     * @param useCoupon     是否使用
     * @param couponMoney   优惠券优惠金额
     * @param couponGrantId 优惠券id
     */
    public void setNewCouponInfo(boolean useCoupon, float couponMoney, String couponGrantId) {
        // Dropping a coupon sets the calculator's coupon money to 0 and clears the id, so
        // showCouponInfo shows the not-used text.
        if (useCoupon) {
            mSettleCalculator.setCouponMoney(couponMoney);
            mOrderParams.couponid = couponGrantId;
        } else {
            mSettleCalculator.setCouponMoney(0.0f);
            mOrderParams.couponid = null;
        }
        showCouponInfo();
        // Balance, settlement rows and total are redrawn because all of them are read from the
        // calculator. The used balance is then copied back into the params so both agree after the
        // coupon change.
        showBalanceInfo();
        showSettleInfo();
        showPayAccounts();
        mOrderParams.balance = mSettleCalculator.getUseBalance();
    }


    /**
     * 使用余额信息
     *
     * @param useBalance 是否使用余额
     * @param useMoney   使用的余额具体值
     */
    public void setNewBalanceInfo(boolean useBalance, float useMoney) {
        if (useBalance) {
            mSettleCalculator.useBalance(useMoney);
        } else {
            mSettleCalculator.noUseBalance();
        }
        // mOrderParams.balance is read back from the calculator rather than copied from useMoney,
        // so it matches what getUseBalance reports.
        mOrderParams.balance = mSettleCalculator.getUseBalance();
        showBalanceInfo();
        showSettleInfo();
        showPayAccounts();
    }

    private void initOrderParams() {
        mOrderParams = new OrderParams();
        // Starting choices for payment, delivery and invoice type; nothing in this class changes
        // payMothed or distriMode afterwards.
        mOrderParams.payMothed = OrderParams.PAY_TYPE_ONLINE;
        mOrderParams.distriMode = OrderParams.DISTRIBUTION_TYPE_EXPRESS;
        mOrderParams.invoiceType = OrderParams.INVOICE_TYPE_NORMAL;
    }


    public OrderInfoWrapperEntity.OrderAddressEntity getUsedAddressInfo() {
        return mUsedAddressInfo;
    }


    public float getOriginBalance() {
        // Returns the calculator's original balance, seeded from the entity's balance in
        // setOrderInfoEntity.
        return mSettleCalculator.getOriginBalance();
    }


    /* package */ void setDataViewProvider(SettleView.DataViewProvider dataViewProvider) {
        mDataViewProvider = dataViewProvider;
    }

    /**
     * @return the mOrderInfoEntity
     */
    /* package */ OrderInfoWrapperEntity.OrderInfoEntity getOrderInfoEntity() {
        return mOrderInfoEntity;
    }

    /* package */ void setOrderInfoEntity(OrderInfoWrapperEntity.OrderInfoEntity orderInfoEntity) {
        // The entity must not be null. Its sum, balance, fare, extra charge and reduction seed the
        // calculator in that order. The used balance is then copied into the params at once, so
        // getOrderParams is consistent even before any redraw.
        mOrderInfoEntity = orderInfoEntity;
        mSettleCalculator.initParams(
                mOrderInfoEntity.sumMoney,
                mOrderInfoEntity.balance,
                mOrderInfoEntity.fare,
                mOrderInfoEntity.additionalMoney,
                mOrderInfoEntity.reductionMoney
        );
        mOrderParams.balance = mSettleCalculator.getUseBalance();
    }

    /* package */ OrderParams getOrderParams() {
        // Returns a shallow copy; since every field is a float or a String, callers cannot change
        // this binder's params through it.
        return mOrderParams.clone();
    }

    public float getRealPayAmount() {
        return mSettleCalculator.getPayAmount();
    }

    public float getOrderPayMoney() {
        return mSettleCalculator.getOrderPayMoney();
    }

    public float getUseBalance() {
        return mSettleCalculator.getUseBalance();
    }

    /**
     * Plain holder for the order parameters; the string constants are the defaults set in
     * initOrderParams.
     */
    protected class OrderParams implements Cloneable {
        public static final String PAY_TYPE_ONLINE = "5"; //线上支付
        public static final String DISTRIBUTION_TYPE_EXPRESS = "1"; //配送
        public static final String INVOICE_TYPE_NORMAL = "普通发票";
        public float balance;
        public String couponid;
        public String orderRemark;
        public String payMothed;
        public String distriMode;
        public String invoicetitle;
        public String invoiceType;
        public String invoiceContent;
        public String skuIds;
        public String buyType;
        public String number;
        public String addressId;

        @Override
        protected OrderParams clone() {
            try {
                // Object.clone copies each field; Cloneable is implemented, so the catch branch is
                // not expected to run, and the AssertionError marks it as unreachable.
                OrderParams clone = (OrderParams) super.clone();
                return clone;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                throw new AssertionError();
            }
        }


        @Override
        public String toString() {
            return "OrderParams{" +
                    "balance=" + balance +
                    ", couponid='" + couponid + '\'' +
                    ", orderRemark='" + orderRemark + '\'' +
                    ", payMothed='" + payMothed + '\'' +
                    ", distriMode='" + distriMode + '\'' +
                    ", invoicetitle='" + invoicetitle + '\'' +
                    ", invoiceType='" + invoiceType + '\'' +
                    ", invoiceContent='" + invoiceContent + '\'' +
                    ", skuIds='" + skuIds + '\'' +
                    ", buyType='" + buyType + '\'' +
                    ", number='" + number + '\'' +
                    ", addressId='" + addressId + '\'' +
                    '}';
        }
    }
}
