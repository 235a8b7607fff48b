/*
 * Describes one order's detail as a serializable tree. The top object holds code, message and a
 * ReturnObjectEntity, which in turn holds the main order with its item list and lists of status
 * entries, payment entries, promotions and sub-orders. Every class implements Serializable, so the
 * whole tree can be written with Java object serialization. Each class is a plain holder whose
 * getters and setters store and return values unchanged, with no validation and no copying of
 * lists.
 */
package com.sellalor.KmMall.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike MyAccountInfoEntity and the two wrapper entities, it does not extend BaseEntity, so it
 * declares its own code and message fields.
 */
public class OrderDetailEntity implements Serializable {

    /**
     * Kept as a String, so comparisons against a code value must use equals rather than ==.
     */
    private String code;
    private String message;
    /**
     * Null until setReturnObject runs; getReturnObject then returns null, so callers must check it
     * before reading nested fields.
     */
    private ReturnObjectEntity returnObject;

    /**
     * Setters in this class accept any value, including null, and overwrite the previous value
     * without notice.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReturnObject(ReturnObjectEntity returnObject) {
        this.returnObject = returnObject;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ReturnObjectEntity getReturnObject() {
        return returnObject;
    }

    /**
     * Also Serializable, because Java serialization walks every non-transient field and throws
     * NotSerializableException at the first referenced object whose class is not serializable.
     */
    public static class ReturnObjectEntity implements Serializable {
        /**
         * Stored as a raw long; this class never converts, formats or checks it.
         */
        private long createDate;
        /**
         * Independent of OrderMainEntity.addPrice; nothing here copies one into the other or keeps
         * the two equal.
         */
        private double addPrice;
        /**
         * An int flag rather than a boolean; the class gives its values no meaning, so any int
         * that is set is returned as is.
         */
        private int isParentOrder;
        private OrderMainEntity orderMain;
        /**
         * Declared with a wildcard element type, so elements can only be read as Object;
         * serialization succeeds only if every element placed here is itself serializable.
         */
        private List<?> couponList;

        /**
         * The four lists are held by reference: a setter keeps the caller's list and the getter
         * returns that same list, so a change made through either side is seen by both.
         */
        private List<ListorderEntity> listorder;
        private List<OrderPayInforListEntity> orderPayInforList;
        /**
         * Each element pairs an int preferentialType with a promotionName string.
         */
        private List<PrListEntity> prList;
        private List<SonListEntity> sonList;

        public void setAddPrice(double addPrice) {
            this.addPrice = addPrice;
        }

        public void setIsParentOrder(int isParentOrder) {
            this.isParentOrder = isParentOrder;
        }

        public void setOrderMain(OrderMainEntity orderMain) {
            this.orderMain = orderMain;
        }

        public void setCouponList(List<?> couponList) {
            this.couponList = couponList;
        }

        public void setListorder(List<ListorderEntity> listorder) {
            this.listorder = listorder;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public void setOrderPayInforList(List<OrderPayInforListEntity> orderPayInforList) {
            this.orderPayInforList = orderPayInforList;
        }

        public void setPrList(List<PrListEntity> prList) {
            this.prList = prList;
        }

        public void setSonList(List<SonListEntity> sonList) {
            this.sonList = sonList;
        }

        /**
         * Returns 0.0 when setAddPrice was never called, because Java defaults unassigned double
         * fields to zero.
         */
        public double getAddPrice() {
            return addPrice;
        }

        public int getIsParentOrder() {
            return isParentOrder;
        }

        public OrderMainEntity getOrderMain() {
            return orderMain;
        }

        public List<?> getCouponList() {
            return couponList;
        }

        public List<ListorderEntity> getListorder() {
            return listorder;
        }

        public List<OrderPayInforListEntity> getOrderPayInforList() {
            return orderPayInforList;
        }

        public List<PrListEntity> getPrList() {
            return prList;
        }

        /**
         * Returns null if setSonList was never called, so a loop over sub-orders needs a null
         * check rather than assuming an empty list.
         */
        public List<SonListEntity> getSonList() {
            return sonList;
        }

        /**
         * One promotion line; the two fields stay 0 and null until set.
         */
        public static class PrListEntity implements Serializable {
            private int preferentialType;
            private String promotionName;

            public void setPreferentialType(int preferentialType) {
                this.preferentialType = preferentialType;
            }

            public void setPromotionName(String promotionName) {
                this.promotionName = promotionName;
            }

            public int getPreferentialType() {
                return preferentialType;
            }

            public String getPromotionName() {
                return promotionName;
            }
        }

        /**
         * One sub-order entry, identified by sonOrderCode, with its status kept as an int.
         */
        public static class SonListEntity implements Serializable {
            private String sonOrderCode;
            private int sonOrderStatus;

            public void setSonOrderCode(String sonOrderCode) {
                this.sonOrderCode = sonOrderCode;
            }

            public void setSonOrderStatus(int sonOrderStatus) {
                this.sonOrderStatus = sonOrderStatus;
            }

            public String getSonOrderCode() {
                return sonOrderCode;
            }

            public int getSonOrderStatus() {
                return sonOrderStatus;
            }
        }

        /**
         * One payment entry: orderMoney is a double, and paymentWay is an int code whose values
         * are not defined here.
         */
        public static class OrderPayInforListEntity implements Serializable {
            private double orderMoney;
            private int paymentWay;

            public void setOrderMoney(double orderMoney) {
                this.orderMoney = orderMoney;
            }

            public void setPaymentWay(int paymentWay) {
                this.paymentWay = paymentWay;
            }

            public double getOrderMoney() {
                return orderMoney;
            }

            public int getPaymentWay() {
                return paymentWay;
            }
        }

        /**
         * One entry of the listorder list, pairing an order code with a status, an operation type,
         * an operator, an amount, an info text, a statement id and a long nowOperateDate.
         */
        public static class ListorderEntity implements Serializable {
            /**
             * A raw long like createDate; this class does no conversion or formatting.
             */
            private long nowOperateDate;
            private int nowOperateType;
            private String nowOperator;
            private int nowOrderStatus;
            private double nowOrderSum;
            private String operateInfo;
            private String orderCode;
            /**
             * Plain int; no link to any other field is enforced.
             */
            private int statementId;

            public void setNowOperateDate(long nowOperateDate) {
                this.nowOperateDate = nowOperateDate;
            }

            public void setNowOperateType(int nowOperateType) {
                this.nowOperateType = nowOperateType;
            }

            public void setNowOperator(String nowOperator) {
                this.nowOperator = nowOperator;
            }

            public void setNowOrderStatus(int nowOrderStatus) {
                this.nowOrderStatus = nowOrderStatus;
            }

            public void setNowOrderSum(double nowOrderSum) {
                this.nowOrderSum = nowOrderSum;
            }

            public void setOperateInfo(String operateInfo) {
                this.operateInfo = operateInfo;
            }

            public void setOrderCode(String orderCode) {
                this.orderCode = orderCode;
            }

            public void setStatementId(int statementId) {
                this.statementId = statementId;
            }

            public long getNowOperateDate() {
                return nowOperateDate;
            }

            public int getNowOperateType() {
                return nowOperateType;
            }

            public String getNowOperator() {
                return nowOperator;
            }

            public int getNowOrderStatus() {
                return nowOrderStatus;
            }

            public double getNowOrderSum() {
                return nowOrderSum;
            }

            public String getOperateInfo() {
                return operateInfo;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public int getStatementId() {
                return statementId;
            }
        }

        /**
         * The main order record: address parts, invoice fields, amounts, status codes, shop data
         * and the item list, each stored and returned unchanged.
         */
        public static class OrderMainEntity implements Serializable {
            private double addPrice;
            private String orderDescription;
            private String invoiceInfoType;
            private String invoiceInfoTitle;
            private String invoiceInfoContent;
            private String addr;
            /**
             * amountPayable, discountSum, fare and originalOrderSum are separate doubles; the
             * class never derives one from the others, so whoever fills them must keep them
             * consistent.
             */
            private double amountPayable;
            private String area;
            /**
             * Spelled assessStauts in the field and in both accessors, so any name-based mapping
             * must use that exact spelling.
             */
            private String assessStauts;
            private String city;
            /**
             * confirmDelivery, deliveryDateType and distribution are int codes, and nothing here
             * limits them to a set of values.
             */
            private int confirmDelivery;
            private int deliveryDateType;
            private double discountSum;
            private int distribution;
            private double fare;
            private String mobile;
            private String orderCode;
            /**
             * An int separate from the nowOrderStatus values in the listorder entries; nothing
             * here keeps the two in step.
             */
            private int orderStatus;
            private double originalOrderSum;
            private String payMethodValue;
            private String province;
            private int shopId;
            private String shopName;
            private int totalCredit;
            private String uname;
            /**
             * Held as an int, so leading zeros do not survive: a value parsed from the text 010010
             * is held as 10010.
             */
            private int zipcode;
            private List<ItemListEntity> ItemList;

            public String getAssessStauts() {
                return assessStauts;
            }

            public void setAssessStauts(String assessStauts) {
                this.assessStauts = assessStauts;
            }

            public double getAddPrice() {
                return addPrice;
            }

            public void setAddPrice(double addPrice) {
                this.addPrice = addPrice;
            }

            public String getOrderDescription() {
                return orderDescription;
            }

            public void setOrderDescription(String orderDescription) {
                this.orderDescription = orderDescription;
            }

            public String getInvoiceInfoType() {
                return invoiceInfoType;
            }

            public void setInvoiceInfoType(String invoiceInfoType) {
                this.invoiceInfoType = invoiceInfoType;
            }

            public String getInvoiceInfoTitle() {
                return invoiceInfoTitle;
            }

            public void setInvoiceInfoTitle(String invoiceInfoTitle) {
                this.invoiceInfoTitle = invoiceInfoTitle;
            }

            public String getInvoiceInfoContent() {
                return invoiceInfoContent;
            }

            public void setInvoiceInfoContent(String invoiceInfoContent) {
                this.invoiceInfoContent = invoiceInfoContent;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public void setAmountPayable(double amountPayable) {
                this.amountPayable = amountPayable;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setConfirmDelivery(int confirmDelivery) {
                this.confirmDelivery = confirmDelivery;
            }

            public void setDeliveryDateType(int deliveryDateType) {
                this.deliveryDateType = deliveryDateType;
            }

            public void setDiscountSum(double discountSum) {
                this.discountSum = discountSum;
            }

            public void setDistribution(int distribution) {
                this.distribution = distribution;
            }

            public void setFare(double fare) {
                this.fare = fare;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setOrderCode(String orderCode) {
                this.orderCode = orderCode;
            }

            public void setOrderStatus(int orderStatus) {
                this.orderStatus = orderStatus;
            }

            public void setOriginalOrderSum(double originalOrderSum) {
                this.originalOrderSum = originalOrderSum;
            }

            public void setPayMethodValue(String payMethodValue) {
                this.payMethodValue = payMethodValue;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public void setShopId(int shopId) {
                this.shopId = shopId;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public void setTotalCredit(int totalCredit) {
                this.totalCredit = totalCredit;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public void setZipcode(int zipcode) {
                this.zipcode = zipcode;
            }

            /**
             * Keeps the given list itself, not a copy; null is accepted and later returned by
             * getItemList.
             */
            public void setItemList(List<ItemListEntity> ItemList) {
                this.ItemList = ItemList;
            }

            public String getAddr() {
                return addr;
            }

            public double getAmountPayable() {
                return amountPayable;
            }

            public String getArea() {
                return area;
            }

            public String getCity() {
                return city;
            }

            public int getConfirmDelivery() {
                return confirmDelivery;
            }

            public int getDeliveryDateType() {
                return deliveryDateType;
            }

            public double getDiscountSum() {
                return discountSum;
            }

            public int getDistribution() {
                return distribution;
            }

            public double getFare() {
                return fare;
            }

            public String getMobile() {
                return mobile;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public double getOriginalOrderSum() {
                return originalOrderSum;
            }

            public String getPayMethodValue() {
                return payMethodValue;
            }

            public String getProvince() {
                return province;
            }

            public int getShopId() {
                return shopId;
            }

            public String getShopName() {
                return shopName;
            }

            public int getTotalCredit() {
                return totalCredit;
            }

            public String getUname() {
                return uname;
            }

            public int getZipcode() {
                return zipcode;
            }

            public List<ItemListEntity> getItemList() {
                return ItemList;
            }

            /**
             * One line item with a SKU id, name, count, sum, type and image URL; each is a plain
             * value that defaults to 0, 0.0 or null.
             */
            public static class ItemListEntity implements Serializable {
                private int productSkuId;

                public int getProductSkuId() {
                    return productSkuId;
                }

                public void setProductSkuId(int productSkuId) {
                    this.productSkuId = productSkuId;
                }

                /**
                 * Declared after productSkuId's accessors; field order does not change behaviour
                 * here.
                 */
                private String commodityName;
                private int commodityNumber;
                /**
                 * Stored as given; nothing here computes it from commodityNumber and a unit price.
                 */
                private double commoditySum;
                private int commodityType;
                private String imageUrl;

                public void setCommodityName(String commodityName) {
                    this.commodityName = commodityName;
                }

                public void setCommodityNumber(int commodityNumber) {
                    this.commodityNumber = commodityNumber;
                }

                public void setCommoditySum(double commoditySum) {
                    this.commoditySum = commoditySum;
                }

                public void setCommodityType(int commodityType) {
                    this.commodityType = commodityType;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public String getCommodityName() {
                    return commodityName;
                }

                public int getCommodityNumber() {
                    return commodityNumber;
                }

                public double getCommoditySum() {
                    return commoditySum;
                }

                public int getCommodityType() {
                    return commodityType;
                }

                public String getImageUrl() {
                    return imageUrl;
                }
            }
        }
    }
}
