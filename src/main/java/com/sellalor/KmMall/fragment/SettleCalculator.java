/*
 * Computes how much an order still has to be paid after goods, freight, surcharge, deductions,
 * coupon and account balance, keeping every amount as a BigDecimal built from the float's string
 * form. initParams must run first: it sets all amounts and calls calcPayAmount. Every later setter
 * (noUseBalance, useBalance, setCouponMoney) changes its state and reruns the same two steps:
 * first the amount before balance, clamped at zero, then how much balance applies under one of
 * three modes. Both mode flags keep their values between calls, and no method sets the automatic
 * maximum-balance rule back on after useBalance or noUseBalance. The getters convert results back
 * to float.
 */
package com.sellalor.KmMall.fragment;

import java.math.BigDecimal;

public class SettleCalculator {
    /**
     * 商品总金额
     */
    private BigDecimal mSumMoney;
    /**
     * 运费
     */
    private BigDecimal mFare;
    /**
     * 订单加价金额
     */
    private BigDecimal mAdditionalMoney;
    /**
     * 订单减价金额（这里包括商城金币+积分）
     */
    private BigDecimal mReductionMoney;
    /**
     * 优惠券金额
     */
    private BigDecimal mCouponMoney;
    /**
     * 余额金额
     */

    private BigDecimal mUseBalance;
    /**
     * 用户所有有余额
     */
    private BigDecimal mOriginBalance;

    /**
     * 实际支付金额
     */
    private BigDecimal mPayAmount;
    /**
     * 订单需要支付的总额
     */
    private float mOrderPayMoney;
    /**
     * 还未考虑余额抵用的最终结算金额
     */
    private BigDecimal mUnConsiderBalancePayAmount;

    /**
     * 默认计算可以使用的最大余额
     */
    private boolean mIsAutoWrapBalance = true;
    /**
     * 零值大金额
     */
    private BigDecimal mZeroBigDecimal = new BigDecimal("0");
    /**
     * 是否不使用余额
     */
    private boolean mIsNotUseBalance;

    /**
     * 初始化参数
     *
     * @param sumMoney        商品总金额
     * @param originBalance   余额
     * @param fare            运费
     * @param additionalMoney 订单加价金额
     * @param reductionMoney  订单减价金额（这里包括商城金币+积分）
     */
    public void initParams(float sumMoney, float originBalance, float fare, float additionalMoney, float reductionMoney) {
        // String.valueOf keeps the float's short decimal text, so 0.1f becomes exactly 0.1 and not
        // the long binary expansion new BigDecimal(float) would give.
        mSumMoney = new BigDecimal(String.valueOf(sumMoney));
        mOriginBalance = new BigDecimal(String.valueOf(originBalance));
        mFare = new BigDecimal(String.valueOf(fare));
        mAdditionalMoney = new BigDecimal(String.valueOf(additionalMoney));
        mReductionMoney = new BigDecimal(String.valueOf(reductionMoney));
        // Coupon starts at zero and the used balance points at the same zero object, which is fine
        // because BigDecimal is immutable.
        mCouponMoney = new BigDecimal(0.0d);
        mUseBalance = mCouponMoney;

        // Until this has run, every BigDecimal field is null and the getters would throw
        // NullPointerException.
        calcPayAmount();
    }

    /**
     * The order matters: the balance step reads the clamped pre-balance amount that the first step
     * writes.
     */
    private void calcPayAmount() {

        // 计算不包含余额抵用的最终结算金额
        calcPayAmountUnUnConsiderBalance();

        calcBalance();

    }

    private void calcPayAmountUnUnConsiderBalance() {
        // 还未考虑余额抵用的最终结算金额 = 商品总金额+运费+订单加价金额-订单减价金额（这里包括商城金币+积分）-使用优惠金额
        mUnConsiderBalancePayAmount = mSumMoney.add(mFare)
                .add(mAdditionalMoney)
                .subtract(mReductionMoney)
                .subtract(mCouponMoney);

        // The order total leaves out the coupon and is not clamped: sum 100, fare 10, surcharge 0,
        // reduction 20, coupon 30 gives a pre-balance amount of 60 but an order total of 90.
        mOrderPayMoney = mSumMoney.add(mFare).add(mAdditionalMoney).subtract(mReductionMoney).floatValue();

        // 不能为负数
        if (mUnConsiderBalancePayAmount.compareTo(mZeroBigDecimal) <= 0) {
            mUnConsiderBalancePayAmount = mZeroBigDecimal;
        }
    }

    /**
     * Priority is fixed: the not-use flag wins, then the automatic rule, and only then the
     * manually requested balance.
     */
    private void calcBalance() {
        // 是否不使用余额？
        if (mIsNotUseBalance) {
            // 不使用余额，实际支付金额即未考虑余额的金额
            mPayAmount = mUnConsiderBalancePayAmount;
            return;
        }

        // 是否使用自动使用余额的规则？
        if (mIsAutoWrapBalance) {
            calcBalanceAutoUseBalance();
            return;
        }

        // 使用人为设置的余额计算
        calcBalanceIfUse();
    }

    /**
     * With a negative original balance nothing is deducted, but mUseBalance keeps the requested
     * value, and getUseBalance will return it.
     */
    private void calcBalanceIfUse() {
        // 用户原本余额是否是负数？
        if (mOriginBalance.compareTo(mZeroBigDecimal) < 0) {// 是负数
            mPayAmount = mUnConsiderBalancePayAmount;
            return;
        }

        // 人为设置的余额是否大于订单需付款金额？
        int compareTo = mUseBalance.compareTo(mUnConsiderBalancePayAmount);
        if (compareTo == 0) { // 余额等于订单需付款金额
            mPayAmount = mZeroBigDecimal;
            mUseBalance = mUnConsiderBalancePayAmount;
            return;
        } else if (compareTo > 0) {
            mPayAmount = mZeroBigDecimal;
            mUseBalance = mUnConsiderBalancePayAmount;
            return;
        }

        // 满足条件，计算
        mPayAmount = mUnConsiderBalancePayAmount.subtract(mUseBalance);
    }

    /**
     * Uses as much of the original balance as the order needs, overwriting any earlier
     * mUseBalance.
     */
    private void calcBalanceAutoUseBalance() {
        // 余额等于0 或者 余额原本是负数？
        if (mOriginBalance.compareTo(mZeroBigDecimal) <= 0) {
            mPayAmount = mUnConsiderBalancePayAmount;
            return;
        }

        // 实际支付金额 = 未考虑余额抵用的最终结算金额-余额（只当余额少于未考虑余额抵用的最终结算金额）
        // 是否可以拿余额抵充？
        int compareToResult = mOriginBalance.compareTo(mUnConsiderBalancePayAmount);
        // BigDecimal.compareTo returns -1, 0 or 1, so this means balance >= due: with balance 100
        // and due 60, it uses 60 and pays 0; with balance 40, it uses 40 and pays 20.
        if (compareToResult == 1 || compareToResult == 0) {
            // 设置使用余额为未还未考虑余额抵用的最终结算金额
            mUseBalance = mUnConsiderBalancePayAmount;
            mPayAmount = mZeroBigDecimal;
        } else {
            // 设置使用余额为未余额
            mUseBalance = mOriginBalance;
            // 设置实际支付金额
            mPayAmount = mUnConsiderBalancePayAmount.subtract(mOriginBalance);
        }
    }

    /**
     * Clearing the automatic flag as well means a later useBalance call will not fall back to the
     * automatic rule.
     */
    public void noUseBalance() {
        mIsNotUseBalance = true;
        mIsAutoWrapBalance = false;
        calcPayAmount();
    }

    /**
     * 使用余额，人为设置的余额
     */
    public void useBalance(float useBalance) {
        mIsNotUseBalance = false;
        mIsAutoWrapBalance = false;
        // Stores the requested amount; calcBalanceIfUse may cap it at the amount due.
        mUseBalance = new BigDecimal(String.valueOf(useBalance));
        calcPayAmount();
    }

    /**
     * 设置优惠券的金额
     */
    public void setCouponMoney(float couponMoney) {
        // The coupon changes only the pre-balance amount, but the balance is re-evaluated under
        // whichever mode is current.
        mCouponMoney = new BigDecimal(String.valueOf(couponMoney));
        calcPayAmount();
    }

    /**
     * 获取计算实际支付的金额
     */
    public float getPayAmount() {
        return mPayAmount.floatValue();
    }

    /**
     * 获取计算订单需要支付的总额
     */
    public float getOrderPayMoney() {
        return mOrderPayMoney;
    }

    /**
     * 获取优惠券的金额
     */
    public float getCouponMoney() {
        return mCouponMoney.floatValue();
    }

    /**
     * 获取使用的余额
     */
    public float getUseBalance() {
        // mUseBalance keeps its last value when balance is switched off, so the flag forces 0
        // here.
        return mIsNotUseBalance ? 0.0f : mUseBalance.floatValue();
    }

    /**
     * 获取用户原本余额
     */
    public float getOriginBalance() {
        return mOriginBalance.floatValue();
    }

    /**
     * 获取商品总金额
     */
    public float getSumMoney() {
        return mSumMoney.floatValue();
    }

    /**
     * 获取运费
     */
    public float getFare() {
        return mFare.floatValue();
    }

    /**
     * 获取订单加价金额
     */
    public float getAdditionalMoney() {
        return mAdditionalMoney.floatValue();
    }

    /**
     * 获取订单减价金额（这里包括商城金币+积分）
     */
    public float getReductionMoney() {
        return mReductionMoney.floatValue();
    }

    /**
     * 是否不使用余额
     *
     * @return true，不使用余额
     */
    public boolean isNotUseBalance() {
        return mIsNotUseBalance;
    }

    /**
     * 获取未考虑余额抵用的最终结算金额
     */
    public float getUnConsiderBalancePayAmount() {
        return mUnConsiderBalancePayAmount.floatValue();
    }
}
