/*
 * Holds product review data. At the top are code and message, then a ReturnObjectEntity with a
 * total record count, a list of individual reviews (AssessListEntity) and a list of rating
 * statistics (AssessPointEntity). No level overrides toString, so printing any of them shows only
 * the class name and hash code. All counts and averages are stored exactly as set; the class
 * computes none of them from the lists.
 */
package com.sellalor.KmMall.model.entity;

import java.util.List;

public class CommodityDetailAppraiseEntity {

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
         * Nothing keeps totalrecords equal to assessList.size(), so it can differ from the number
         * of reviews actually held.
         */
        private int totalrecords;
        private List<AssessListEntity> assessList;
        /**
         * A list, not a single object: each entry carries its own skuId and starId, so several
         * statistic rows can sit side by side.
         */
        private List<AssessPointEntity> assessPoint;

        public void setTotalrecords(int totalrecords) {
            this.totalrecords = totalrecords;
        }

        public void setAssessList(List<AssessListEntity> assessList) {
            this.assessList = assessList;
        }

        public void setAssessPoint(List<AssessPointEntity> assessPoint) {
            this.assessPoint = assessPoint;
        }

        public int getTotalrecords() {
            return totalrecords;
        }

        public List<AssessListEntity> getAssessList() {
            return assessList;
        }

        public List<AssessPointEntity> getAssessPoint() {
            return assessPoint;
        }

        public static class AssessListEntity {

            private String appraiseContent;
            /**
             * appraiseDate is a long timestamp, and point is an int score with no range check
             * applied here.
             */
            private long appraiseDate;
            private String custImg;
            private String custName;
            private int point;

            public void setAppraiseContent(String appraiseContent) {
                this.appraiseContent = appraiseContent;
            }

            public void setAppraiseDate(long appraiseDate) {
                this.appraiseDate = appraiseDate;
            }

            public void setCustImg(String custImg) {
                this.custImg = custImg;
            }

            public void setCustName(String custName) {
                this.custName = custName;
            }

            public void setPoint(int point) {
                this.point = point;
            }

            public String getAppraiseContent() {
                return appraiseContent;
            }

            public long getAppraiseDate() {
                return appraiseDate;
            }

            public String getCustImg() {
                return custImg;
            }

            public String getCustName() {
                return custName;
            }

            public int getPoint() {
                return point;
            }
        }

        public static class AssessPointEntity {

            /**
             * averageTotlePoint is a double and keeps fractions, while averageTotleStar is an int
             * and arrives as a whole number.
             */
            private double averageTotlePoint;
            private int averageTotleStar;
            /**
             * conutPersonByStar is an int, but countPersonBySkuId and personAccountByStar are
             * doubles. A share computed as conutPersonByStar 3 over countPersonBySkuId 12.0 widens
             * to double and gives 0.25, whereas dividing two ints would give 0.
             */
            private int conutPersonByStar;
            private double countPersonBySkuId;
            private double personAccountByStar;
            private int skuId;
            private int starId;
            private int totlePoint;
            private int totlePointByStar;

            public void setAverageTotlePoint(double averageTotlePoint) {
                this.averageTotlePoint = averageTotlePoint;
            }

            public void setAverageTotleStar(int averageTotleStar) {
                this.averageTotleStar = averageTotleStar;
            }

            public void setConutPersonByStar(int conutPersonByStar) {
                this.conutPersonByStar = conutPersonByStar;
            }

            public void setCountPersonBySkuId(double countPersonBySkuId) {
                this.countPersonBySkuId = countPersonBySkuId;
            }

            public void setPersonAccountByStar(double personAccountByStar) {
                this.personAccountByStar = personAccountByStar;
            }

            public void setSkuId(int skuId) {
                this.skuId = skuId;
            }

            public void setStarId(int starId) {
                this.starId = starId;
            }

            public void setTotlePoint(int totlePoint) {
                this.totlePoint = totlePoint;
            }

            public void setTotlePointByStar(int totlePointByStar) {
                this.totlePointByStar = totlePointByStar;
            }

            public double getAverageTotlePoint() {
                return averageTotlePoint;
            }

            public int getAverageTotleStar() {
                return averageTotleStar;
            }

            public int getConutPersonByStar() {
                return conutPersonByStar;
            }

            public double getCountPersonBySkuId() {
                return countPersonBySkuId;
            }

            public double getPersonAccountByStar() {
                return personAccountByStar;
            }

            public int getSkuId() {
                return skuId;
            }

            public int getStarId() {
                return starId;
            }

            public int getTotlePoint() {
                return totlePoint;
            }

            public int getTotlePointByStar() {
                return totlePointByStar;
            }
        }
    }
}
