/*
 * Holds one page of account transactions. At the top are code and message, then a
 * ReturnObjectEntity with paging counters and a list of BnesAcctTransListEntity rows. Each row is
 * a single transaction with account identifiers, an amount, text content, a timestamp, a status
 * and a type. Like the point-history class, it declares code and message itself rather than
 * extending BaseEntity. toString at each level nests the next level's output, so printing the
 * outer object shows every row.
 */
package com.sellalor.KmMall.model.entity;

import java.util.List;

public class BillDetailEntity {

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

    @Override
    public String toString() {
        return "BillDetailEntity{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", returnObject=" + returnObject +
                '}';
    }

    public static class ReturnObjectEntity {

        private int pageNo;
        private int pageNum;
        private int totalNum;
        /**
         * The list reference is stored as passed and is null until set; the enclosing toString
         * then prints "bnesAcctTransList=null".
         */
        private List<BnesAcctTransListEntity> bnesAcctTransList;
        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
        public void setBnesAcctTransList(List<BnesAcctTransListEntity> bnesAcctTransList) {
            this.bnesAcctTransList = bnesAcctTransList;
        }
        public int getPageNo() {
            return pageNo;
        }
        public int getPageNum() {
            return pageNum;
        }
        public int getTotalNum() {
            return totalNum;
        }
        public List<BnesAcctTransListEntity> getBnesAcctTransList() {
            return bnesAcctTransList;
        }

        @Override
        public String toString() {
            return "ReturnObjectEntity{" +
                    "pageNo=" + pageNo +
                    ", pageNum=" + pageNum +
                    ", totalNum=" + totalNum +
                    ", bnesAcctTransList=" + bnesAcctTransList +
                    '}';
        }

        public static class BnesAcctTransListEntity {

            private int accountId;
            /**
             * accountNumber is a String kept beside the int accountId, so leading zeros or letters
             * in the number survive.
             */
            private String accountNumber;
            private int accountTransactionId;
            /**
             * amount is a double, so adding many rows carries binary rounding. For example, 0.1 +
             * 0.2 gives 0.30000000000000004, so any rounding for display belongs after the sum.
             */
            private double amount;
            private String content;
            private long createDate;
            private int status;
            /**
             * status and type are bare ints with no named constants here. Their codes come from
             * the data, and both read 0 when never set.
             */
            private int type;

            public void setAccountId(int accountId) {
                this.accountId = accountId;
            }

            public void setAccountNumber(String accountNumber) {
                this.accountNumber = accountNumber;
            }

            public void setAccountTransactionId(int accountTransactionId) {
                this.accountTransactionId = accountTransactionId;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getAccountId() {
                return accountId;
            }

            public String getAccountNumber() {
                return accountNumber;
            }

            public int getAccountTransactionId() {
                return accountTransactionId;
            }

            public double getAmount() {
                return amount;
            }

            public String getContent() {
                return content;
            }

            public long getCreateDate() {
                return createDate;
            }

            public int getStatus() {
                return status;
            }

            public int getType() {
                return type;
            }

            /**
             * Prints all eight fields, with amount in Double.toString form: 12.5 prints as "12.5",
             * and ten million prints as "1.0E7".
             */
            @Override
            public String toString() {
                return "BnesAcctTransListEntity{" +
                        "accountId=" + accountId +
                        ", accountNumber='" + accountNumber + '\'' +
                        ", accountTransactionId=" + accountTransactionId +
                        ", amount=" + amount +
                        ", content='" + content + '\'' +
                        ", createDate=" + createDate +
                        ", status=" + status +
                        ", type=" + type +
                        '}';
            }
        }
    }
}
