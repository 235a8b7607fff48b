/*
 * Extends BaseEntity with one public returnObject list of
 * OrderInfoWrapperEntity.OrderAddressEntity items.
 */
package com.sellalor.KmMall.model.entity;

import java.util.List;

/**
 * @description: 收货地址数据model
 */
public class ShoppingAddressEntity extends BaseEntity {

    public List<OrderInfoWrapperEntity.OrderAddressEntity> returnObject;

}
