/*
 * Holds one page of point-history data. At the top are code and message, then a ReturnObjectEntity
 * with paging counters and a list of RecordListEntity rows, each describing one point record. It
 * does not extend BaseEntity and declares its own code and message. Each level overrides toString,
 * and the outer string embeds the inner ones, so printing the top object dumps the whole tree,
 * with "null" wherever a field or the list was never set.
 */
package com.sellalor.KmMall.model.entity;

import java.util.List;

public class AccumulatedPointEntity {

    private String code;
    private String message;
    /**
     * Null until set; toString then prints "returnObject=null" rather than failing.
     */
    private ReturnObjectEntity returnObject;

    @Override
    public String toString() {
        return "AccumulatedPointEntity{" +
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

    public static class ReturnObjectEntity {

        private int pageNo;
        private int pageNum;
        /**
         * pageNo, pageNum and totalNum are stored as given. Nothing ties them to each other or to
         * recordList.size(), so none of them is recomputed when the list changes.
         */
        private int totalNum;
        /**
         * setRecordList stores the caller's list reference itself, so later changes the caller
         * makes to that list show up here. toString relies on List.toString, which prints each row
         * through RecordListEntity.toString.
         */
        private List<RecordListEntity> recordList;

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public void setRecordList(List<RecordListEntity> recordList) {
            this.recordList = recordList;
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

        public List<RecordListEntity> getRecordList() {
            return recordList;
        }

        @Override
        public String toString() {
            return "ReturnObjectEntity{" +
                    "pageNo=" + pageNo +
                    ", pageNum=" + pageNum +
                    ", totalNum=" + totalNum +
                    ", recordList=" + recordList +
                    '}';
        }

        public static class RecordListEntity {

            private long createDate;
            private String discribe;
            /**
             * loginId is an int here but a String in AccountInfoEntity.UserEntity, so matching
             * these rows to a user needs a conversion.
             */
            private int loginId;
            private int scoreInfoId;
            /**
             * Nothing here links scoreNumber to scoreType or describe. Any meaning of the type
             * must be applied by the code that reads the row.
             */
            private int scoreNumber;
            private String scoreType;

            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }

            public void setDiscribe(String discribe) {
                this.discribe = discribe;
            }

            public void setLoginId(int loginId) {
                this.loginId = loginId;
            }

            public void setScoreInfoId(int scoreInfoId) {
                this.scoreInfoId = scoreInfoId;
            }

            public void setScoreNumber(int scoreNumber) {
                this.scoreNumber = scoreNumber;
            }

            public void setScoreType(String scoreType) {
                this.scoreType = scoreType;
            }

            public long getCreateDate() {
                return createDate;
            }

            public String getDiscribe() {
                return discribe;
            }

            public int getLoginId() {
                return loginId;
            }

            public int getScoreInfoId() {
                return scoreInfoId;
            }

            public int getScoreNumber() {
                return scoreNumber;
            }

            public String getScoreType() {
                return scoreType;
            }

            @Override
            public String toString() {
                return "RecordListEntity{" +
                        "createDate=" + createDate +
                        ", discribe='" + discribe + '\'' +
                        ", loginId=" + loginId +
                        ", scoreInfoId=" + scoreInfoId +
                        ", scoreNumber=" + scoreNumber +
                        ", scoreType='" + scoreType + '\'' +
                        '}';
            }
        }
    }
}
