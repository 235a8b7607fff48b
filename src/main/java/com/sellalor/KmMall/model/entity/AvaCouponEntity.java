/*
 * Wraps a BaseEntity response whose return object is a list of coupon-grant entries, reusing the
 * grant type nested in CouponDetailEntity instead of defining one.
 */
package com.sellalor.KmMall.model.entity;

import java.util.List;

public class AvaCouponEntity extends BaseEntity{

    private List<CouponDetailEntity.ReturnObjectEntity.CouponGrantListEntity> returnObject;

    public List<CouponDetailEntity.ReturnObjectEntity.CouponGrantListEntity> getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(List<CouponDetailEntity.ReturnObjectEntity.CouponGrantListEntity> returnObject) {
        this.returnObject = returnObject;
    }
}
