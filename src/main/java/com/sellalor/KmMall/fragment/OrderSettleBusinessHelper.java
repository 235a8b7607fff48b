/*
 * Static helpers for order settlement: choosing the address to preselect, reading the coupon and
 * pay-password flags, building the commit-order request and finding products whose type is in a
 * fixed set. The private constructor throws, so the class is never instantiated.
 */
package com.sellalor.KmMall.fragment;

import android.text.TextUtils;

import com.sellalor.KmMall.model.OrderSettleModel;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;
import com.sellalor.KmMall.util.Checker;
import com.sellalor.KmMall.util.MD5Util;

import java.util.List;

//一些电商相关的业务代码
public class OrderSettleBusinessHelper {
	
	private static final int DEFAULT_ADDRESS_CODE = 0;
	
	private static final int TYPE_PREFERENTIAL_ARRAY[] =
					{4, 5, 6};

	//订单结算 使用优惠券 取密码
	private static final String PAY_RANGE_USE_COUPON = ",2";

	//支付密码状态 - 关闭
	private static final int PAY_PASSWORD_STATE_OFF = 0;

	//支付密码状态 - 打开
	private static final int PAY_PASSWORD_STATE_ON = 1;

	private OrderSettleBusinessHelper(){
		throw new RuntimeException("this class just is a Utils");
	}

	//找到默认的地址 没有则返回第一个
	static OrderInfoWrapperEntity.OrderAddressEntity getDefaultAddress(List<OrderInfoWrapperEntity.OrderAddressEntity> addressList){
			// A list that Checker.isEmpty reports as empty yields null, and a single entry is
			// returned whatever its status.
			if(Checker.isEmpty(addressList)){
				return null;
			}

			if(addressList.size() == 1){
				return addressList.get(0);
			}

			OrderInfoWrapperEntity.OrderAddressEntity result = null;
			// The first entry whose status is 0 wins, and if there is none the first entry is
			// used: statuses [1, 0, 0] pick index 1, and statuses [1, 2] pick index 0.
			for (OrderInfoWrapperEntity.OrderAddressEntity addressEntity : addressList) {
				if(addressEntity.status == DEFAULT_ADDRESS_CODE){
					result = addressEntity;
					break;
				}
			}
			if(result == null){
				result = addressList.get(0);
			}

		return result;

	}


	//是否使用了优惠券 且需要填写密码
	public static boolean isUseCouponAndNeedPassword(String payRange) {
		// The check is a substring search for ",2": "1,2" gives true, "2" gives false because it
		// has no comma, and an empty or null string gives false.
		if(!TextUtils.isEmpty(payRange)){
			return payRange.contains(PAY_RANGE_USE_COUPON);
		}
		return false;
	}


	public static boolean isPayPasswordOn(int status){
		return (PAY_PASSWORD_STATE_ON == status);
	}


	//生成 提交订单参数
	public static OrderSettleModel.OrderSettleParams createCommitOrderParams(SettleViewDataBinder.OrderParams orderParams,String password){
		OrderSettleModel.OrderSettleParams params = new OrderSettleModel.OrderSettleParams();
		params.setAddressId(orderParams.addressId);
		params.setBalance(orderParams.balance);
		params.setCouponid(orderParams.couponid);
		params.setDistriMode(orderParams.distriMode);
		params.setInvoicetitle(orderParams.invoicetitle);
		params.setInvoiceType(orderParams.invoiceType);
		params.setOrderRemark(orderParams.orderRemark);
		params.setPayMothed(orderParams.payMothed);
		// The password arrives as plain text and is hashed here with MD5Util.md5, the same hashing
		// the password fragment applies before its server check.
		params.setPayPwd(MD5Util.md5(password));
		params.setSkuIds(orderParams.skuIds);
		return params;
	}

	//验证商品 type 是否含有 优惠类
	public static boolean checkPreferential(List<OrderInfoWrapperEntity.OrderProductEntity> productEntities){
		if(!Checker.isEmpty(productEntities)){
			for (OrderInfoWrapperEntity.OrderProductEntity productEntity : productEntities) {
				// Returns true at the first product whose productType is 4, 5 or 6; a list that
				// Checker.isEmpty reports as empty gives false.
				if(productEntity.productType == TYPE_PREFERENTIAL_ARRAY[0]
								|| productEntity.productType == TYPE_PREFERENTIAL_ARRAY[1]
								|| productEntity.productType == TYPE_PREFERENTIAL_ARRAY[2] ){

					return true;
			}

		}
	}
		return false;
}

}
