/*
 * Shows the number of available coupons in a TextView. The caller supplies the view with
 * setCouponCountTv, then calls syncCount, which requests the coupon list through NetworkRequest.
 * On success the label becomes the coupon text followed by the count, styled with a background
 * span, unless cancel() was called first. Failures and errors leave the text unchanged.
 */
package com.sellalor.KmMall.fragment;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.entity.AvaCouponEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.util.StringUtils;

/**
 * 优惠券显示model
 */

public class CouponViewModel {

  private TextView mCouponCountTv;
  /**
   * Once set by cancel() it is never cleared here, so every later response is ignored.
   */
  private boolean mIsCancel;

  public void setCouponCountTv(TextView couponCountTv) {
    mCouponCountTv = couponCountTv;
  }

  //同步优惠券数目到界面上
  void syncCount() {
    // Skips the request when no view has been supplied, since the view's context is needed to
    // reach NetworkRequest.
    if (mCouponCountTv != null && mCouponCountTv.getContext() != null) {
      getAvaCouponList();
    }
  }

  /**
   * Does not stop the request in flight; it only keeps the response from touching the view.
   */
  void cancel() {
    mIsCancel = true;
  }

  //从服务器获取优惠券列表
  private void getAvaCouponList() {
    NetworkRequest.getInstance(mCouponCountTv.getContext())
        .getAvaCoupon(new RequestCallBack<AvaCouponEntity>() {
          @Override public void onSuccess(AvaCouponEntity result) {
            if (!mIsCancel) {
              int count = 0;
              // A null result or null list counts as zero coupons.
              if (result != null && result.getReturnObject() != null) {
                count = result.getReturnObject().size();
              }
              String tempStr =
                  ResourceUtil.getString(R.string.coupon).concat("    ");
              String couponCount = String.format(
                  ResourceUtil.getString(R.string.coupon_count_mask),
                  count);
              // Two spaces on each side widen the styled area around the number.
              couponCount = "  ".concat(couponCount).concat("  ");
              tempStr = tempStr.concat(couponCount);
              // Passes the two colours and the padded count as the part of the text to style.
              SpannableStringBuilder spannableStringBuilder = StringUtils.getBackgroundSpan(
                  tempStr,
                  ResourceUtil.getColor(R.color.app_red),
                  ResourceUtil.getColor(R.color.app_white),
                  couponCount);
              mCouponCountTv.setText(spannableStringBuilder);
            }
          }

          // Failure and error callbacks are empty, so the view keeps its previous text.
          @Override public void onFailure(String errMsg) {

          }

          @Override public void onError(VolleyError error) {

          }
        });
  }
}
