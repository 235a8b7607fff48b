/*
 * Plain data holders for a paged order listing: a status code and message wrap a returnObject,
 * which holds a total count, a page count and a list of orders. Each order carries its money,
 * status, time, shop details and product lines in mapPro. Each order can also hold child orders of
 * the same type in orderChildList. The only behaviour beyond plain get and set is that
 * setOrderChildList appends to the existing child list instead of replacing it. OrderItemMessage
 * is a separate holder of four appraisal strings that no other type here refers to.
 */
package com.sellalor.KmMall.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level envelope with a status code, a message and one ReturnObjectEntity payload; all three
 * stay null until their setters run.
 */
public class OrderListEntitys {

    private String code;
    private String message;
    private ReturnObjectEntity returnObject;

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
     * Holds four appraisal-related strings with plain accessors; nothing else in this file creates
     * or references it.
     */
    public static class OrderItemMessage {
        private String prodAppraisePoint;
        private String appraiseContents;
        private String appendContents;
        private String appraiseId;

        public String getProdAppraisePoint() {
            return prodAppraisePoint;
        }

        public void setProdAppraisePoint(String prodAppraisePoint) {
            this.prodAppraisePoint = prodAppraisePoint;
        }

        public String getAppraiseContents() {
            return appraiseContents;
        }

        public void setAppraiseContents(String appraiseContents) {
            this.appraiseContents = appraiseContents;
        }

        public String getAppendContents() {
            return appendContents;
        }

        public void setAppendContents(String appendContents) {
            this.appendContents = appendContents;
        }

        public String getAppraiseId() {
            return appraiseId;
        }

        public void setAppraiseId(String appraiseId) {
            this.appraiseId = appraiseId;
        }
    }

    /**
     * Pairs the paging totals with the orders of the current result; the setters store values as
     * given and never check totalNum or totalPage against the size of orderList.
     */
    public static class ReturnObjectEntity {

        private int totalNum;
        private int totalPage;
        /**
         * Null until setOrderList runs; the setter keeps the caller's list reference rather than
         * copying it.
         */
        private List<OrderListEntity> orderList;

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setOrderList(List<OrderListEntity> orderList) {
            this.orderList = orderList;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<OrderListEntity> getOrderList() {
            return orderList;
        }

        /**
         * One order; the type refers to itself through orderChildList, so orders can nest to any
         * depth.
         */
        public static class OrderListEntity {

            private String orderCode;
            private String parentOrderCode;
            /**
             * Kept as an int rather than a boolean, so any integer passed to the setter is stored
             * unchanged.
             */
            private int isParentOrder;
            private double orderMoney;
            private int commerceId;
            private String assessStauts;
            private int orderStatus;
            private long orderTime;
            /**
             * Created empty here and never reassigned, because the setter only adds to it, so
             * getOrderChildList never returns null.
             */
            private List<OrderListEntity> orderChildList = new ArrayList<>();
            private String shopName;
            private String logoPath;
            /**
             * Unlike orderChildList it has no initial value, so getMapPro returns null until
             * setMapPro is called.
             */
            private List<MapProEntity> mapPro;

            /**
             * Returns the live internal list, so a caller that adds or clears through it changes
             * this order's children directly.
             */
            public List<OrderListEntity> getOrderChildList() {
                return orderChildList;
            }

            /**
             * Appends rather than replaces: calling this with a list of 2 orders and then a list
             * of 3 leaves 5 children, so clear through getOrderChildList first when the list
             * should be replaced; passing null throws a NullPointerException from addAll.
             */
            public void setOrderChildList(List<OrderListEntity> orderChildList) {
                this.orderChildList.addAll(orderChildList);
            }

            public String getParentOrderCode() {
                return parentOrderCode;
            }

            public void setParentOrderCode(String parentOrderCode) {
                this.parentOrderCode = parentOrderCode;
            }

            public void setAssessStauts(String assessStauts) {
                this.assessStauts = assessStauts;
            }

            public void setCommerceId(int commerceId) {
                this.commerceId = commerceId;
            }

            public void setIsParentOrder(int isParentOrder) {
                this.isParentOrder = isParentOrder;
            }

            public void setLogoPath(String logoPath) {
                this.logoPath = logoPath;
            }

            public void setOrderCode(String orderCode) {
                this.orderCode = orderCode;
            }

            public void setOrderMoney(double orderMoney) {
                this.orderMoney = orderMoney;
            }

            public void setOrderStatus(int orderStatus) {
                this.orderStatus = orderStatus;
            }

            public void setOrderTime(long orderTime) {
                this.orderTime = orderTime;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public void setMapPro(List<MapProEntity> mapPro) {
                this.mapPro = mapPro;
            }



            public String getAssessStauts() {
                return assessStauts;
            }

            public int getCommerceId() {
                return commerceId;
            }

            public int getIsParentOrder() {
                return isParentOrder;
            }

            public String getLogoPath() {
                return logoPath;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public double getOrderMoney() {
                return orderMoney;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public long getOrderTime() {
                return orderTime;
            }

            public String getShopName() {
                return shopName;
            }

            public List<MapProEntity> getMapPro() {
                return mapPro;
            }

            /**
             * One product line of an order, with item and product ids, name, quantity, unit price
             * and two image URL strings that are stored independently.
             */
            public static class MapProEntity {

                private int orderItemId;
                private String orderProName;
                private int orderProNum;
                private double orderProPric;
                private int orderProdId;
                private String orderProdUrl;
                private String orderProdUrl2;

                public void setOrderItemId(int orderItemId) {
                    this.orderItemId = orderItemId;
                }

                public void setOrderProName(String orderProName) {
                    this.orderProName = orderProName;
                }

                public void setOrderProNum(int orderProNum) {
                    this.orderProNum = orderProNum;
                }

                public void setOrderProPric(double orderProPric) {
                    this.orderProPric = orderProPric;
                }

                public void setOrderProdId(int orderProdId) {
                    this.orderProdId = orderProdId;
                }

                public void setOrderProdUrl(String orderProdUrl) {
                    this.orderProdUrl = orderProdUrl;
                }

                public void setOrderProdUrl2(String orderProdUrl2) {
                    this.orderProdUrl2 = orderProdUrl2;
                }

                public int getOrderItemId() {
                    return orderItemId;
                }

                public String getOrderProName() {
                    return orderProName;
                }

                public int getOrderProNum() {
                    return orderProNum;
                }

                public double getOrderProPric() {
                    return orderProPric;
                }

                public int getOrderProdId() {
                    return orderProdId;
                }

                public String getOrderProdUrl() {
                    return orderProdUrl;
                }

                public String getOrderProdUrl2() {
                    return orderProdUrl2;
                }
            }
        }
    }
}
