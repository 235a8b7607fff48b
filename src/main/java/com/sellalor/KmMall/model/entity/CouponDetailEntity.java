/*
 * Holds a paged coupon response. It keeps a code, a message and one ReturnObjectEntity with page
 * fields, a total record count and a list of CouponGrantListEntity entries. Each level overrides
 * toString: the outer one concatenates returnObject, which calls the inner toString, which prints
 * the list and so each coupon's toString, so one call renders the whole tree. There is no other
 * logic; values enter through setters unchecked.
 */
package com.sellalor.KmMall.model.entity;

import java.util.List;

public class CouponDetailEntity {

    private String code;
    private String message;
    private ReturnObjectEntity returnObject;

    /**
     * String concatenation turns null into the text null. With code "0" and nothing else set, the
     * result is CouponDetailEntity{code='0', message='null', returnObject=null}.
     */
    @Override
    public String toString() {
        return "CouponDetailEntity{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", returnObject=" + returnObject +
                '}';
    }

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
     * Page fields are stored as given; nothing here derives a page count from totalRecords.
     */
    public static class ReturnObjectEntity {

        private int pageNo;
        private int pageNum;
        private int totalRecords;
        /**
         * Null until setCouponGrantList runs; the getter hands back the same list reference.
         */
        private List<CouponGrantListEntity> couponGrantList;

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setTotalRecords(int totalRecords) {
            this.totalRecords = totalRecords;
        }

        public void setCouponGrantList(List<CouponGrantListEntity> couponGrantList) {
            this.couponGrantList = couponGrantList;
        }

        public int getPageNo() {
            return pageNo;
        }

        public int getPageNum() {
            return pageNum;
        }

        public int getTotalRecords() {
            return totalRecords;
        }

        public List<CouponGrantListEntity> getCouponGrantList() {
            return couponGrantList;
        }

        /**
         * couponGrantList is printed with the list's own toString, which for standard lists wraps
         * each element's toString in brackets separated by ", "; a null list prints null.
         */
        @Override
        public String toString() {
            return "ReturnObjectEntity{" +
                    "pageNo=" + pageNo +
                    ", pageNum=" + pageNum +
                    ", totalRecords=" + totalRecords +
                    ", couponGrantList=" + couponGrantList +
                    '}';
        }

        /**
         * One granted coupon. The times live in long fields named starttime and endtime, but their
         * accessors are named getGrantStarttime/setGrantStarttime and
         * getGrantEndtime/setGrantEndtime, so the property names differ from the field names.
         */
        public static class CouponGrantListEntity {

            private String couponDescribe;
            private int couponGrantId;
            private String couponId;
            /**
             * Money values are floats; nothing here relates couponMoney to payLeastMoney.
             */
            private float couponMoney;
            private String couponName;
            private int couponStatus;
            /**
             * No unit or time zone is applied; the long is stored and returned exactly as given.
             */
            private long endtime;
            private float payLeastMoney;
            private long starttime;

            public void setCouponDescribe(String couponDescribe) {
                this.couponDescribe = couponDescribe;
            }

            public void setCouponGrantId(int couponGrantId) {
                this.couponGrantId = couponGrantId;
            }

            public void setCouponMoney(float couponMoney) {
                this.couponMoney = couponMoney;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public void setCouponStatus(int couponStatus) {
                this.couponStatus = couponStatus;
            }

            /**
             * Writes the endtime field despite the grant prefix in its name.
             */
            public void setGrantEndtime(long grantEndtime) {
                this.endtime = grantEndtime;
            }

            public String getCouponId() {
                return couponId;
            }

            public void setCouponId(String couponId) {
                this.couponId = couponId;
            }

            /**
             * Writes the starttime field, mirroring setGrantEndtime.
             */
            public void setGrantStarttime(long grantStarttime) {
                this.starttime = grantStarttime;
            }

            public void setPayLeastMoney(float payLeastMoney) {
                this.payLeastMoney = payLeastMoney;
            }

            public String getCouponDescribe() {
                return couponDescribe;
            }

            public int getCouponGrantId() {
                return couponGrantId;
            }

            public float getCouponMoney() {
                return couponMoney;
            }

            public String getCouponName() {
                return couponName;
            }

            public int getCouponStatus() {
                return couponStatus;
            }

            public long getGrantEndtime() {
                return endtime;
            }

            public long getGrantStarttime() {
                return starttime;
            }

            public float getPayLeastMoney() {
                return payLeastMoney;
            }

            /**
             * Lists every field except couponId, labelling the time fields grantEndtime and
             * grantStarttime to match the accessors.
             */
            @Override
            public String toString() {
                return "CouponGrantListEntity{" +
                        "couponDescribe='" + couponDescribe + '\'' +
                        ", couponGrantId=" + couponGrantId +
                        ", couponMoney=" + couponMoney +
                        ", couponName='" + couponName + '\'' +
                        ", couponStatus=" + couponStatus +
                        ", grantEndtime=" + endtime +
                        ", grantStarttime=" + starttime +
                        ", payLeastMoney=" + payLeastMoney +
                        '}';
            }
        }
    }
}
