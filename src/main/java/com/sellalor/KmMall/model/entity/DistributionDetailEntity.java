/*
 * Holds a distribution-detail result: a code, a message and one ReturnObjectEntity carrying an
 * express number, a logistics code, an extra message, an order status and a list of
 * ListorderEntity rows. Each row records one operation on an order. Data moves only through
 * setters and getters, and nothing is validated. None of these classes overrides toString, so
 * printing one gives the default class-name-and-hash text.
 */
package com.sellalor.KmMall.model.entity;

import java.util.List;

public class DistributionDetailEntity {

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

    public static class ReturnObjectEntity {
        /**
         * The field name starts with a capital E. Its accessors, setExtmsg and getExtmsg, imply
         * the bean property extmsg, so anything that matches on the field name itself sees Extmsg
         * instead.
         */
        private String Extmsg;
        private String expressNo;
        private String logisticsCode;
        /**
         * Null until setListorder is called, and the getter returns the stored reference as is, so
         * callers that iterate it must handle null.
         */
        private List<ListorderEntity> listorder;
        /**
         * Primitive int that reads 0 until set. Its getter and setter sit first in the class but
         * behave like the others.
         */
        private int orderStatus ;

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setExtmsg(String Extmsg) {
            this.Extmsg = Extmsg;
        }

        public void setExpressNo(String expressNo) {
            this.expressNo = expressNo;
        }

        public void setLogisticsCode(String logisticsCode) {
            this.logisticsCode = logisticsCode;
        }

        public void setListorder(List<ListorderEntity> listorder) {
            this.listorder = listorder;
        }

        public String getExtmsg() {
            return Extmsg;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public String getLogisticsCode() {
            return logisticsCode;
        }

        public List<ListorderEntity> getListorder() {
            return listorder;
        }

        public static class ListorderEntity {
            /**
             * Stored as a long with no conversion here, so whatever number is set comes back
             * unchanged from getNowOperateDate.
             */
            private long nowOperateDate;
            private int nowOperateType;
            private String nowOperator;
            private int nowOrderStatus;
            /**
             * The amount is kept as a double, so values such as 0.1 + 0.2 are not exact; round or
             * format before showing them.
             */
            private double nowOrderSum;
            private String operateInfo;
            private String orderCode;
            /**
             * An unset int here reads 0 and an unset string reads null, the same as for the other
             * fields of this row.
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
    }
}
