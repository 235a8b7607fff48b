/*
 * returnObject carries the server's nowTime and one field per session. The five session classes
 * add nothing to SessionEntity; each distinct type only marks which slot of the day it fills, and
 * readers pick a session through its getter. Each session holds its own product list. isOver is
 * the only field with a setter, so it is the one product value callers can change after parsing.
 */
package com.sellalor.KmMall.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Flash-sale sessions (getSeckillProducts.action): the server time and five sessions of the day,
 * each with its status ("0" on now, "1" not started, "2" ended), times and products.
 */
public class HomeSeckillListEntity extends BaseEntity {

    /**
     * This is null when the reply has no returnObject; each getter below returns its field as
     * parsed.
     */
    private ReturnObjectEntity returnObject;

    public ReturnObjectEntity getReturnObject() {
        return returnObject;
    }

    public static class ReturnObjectEntity {
        /**
         * Kept as the raw string from the reply. Comparing it with a session's startTime and
         * endTime is left to callers.
         */
        private String nowTime;
        private MorningEntity morning;
        private NoonBreakEntity noonBreak;
        private AfternoonEntity afternoon;
        private NightEntity night;
        private MidnightEntity midnight;

        public String getNowTime() {
            return nowTime;
        }

        public MorningEntity getMorning() {
            return morning;
        }

        public NoonBreakEntity getNoonBreak() {
            return noonBreak;
        }

        public AfternoonEntity getAfternoon() {
            return afternoon;
        }

        public NightEntity getNight() {
            return night;
        }

        public MidnightEntity getMidnight() {
            return midnight;
        }

        /** What every session carries. */
        public static class SessionEntity {
            /**
             * A string, not an int, so callers must compare it with string values such as "0".
             */
            private String status;
            private String startTime;
            private String endTime;
            /**
             * Defaults to an empty list, so a session without products reports size 0 instead of
             * null.
             */
            private List<ProductListEntity> productList = new ArrayList<>();

            public String getStatus() {
                return status;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public List<ProductListEntity> getProductList() {
                return productList;
            }
        }

        /**
         * These bring no fields of their own. Code that treats sessions alike can take
         * SessionEntity and accept any of the five.
         */
        public static class MorningEntity extends SessionEntity {
        }

        public static class NoonBreakEntity extends SessionEntity {
        }

        public static class AfternoonEntity extends SessionEntity {
        }

        public static class NightEntity extends SessionEntity {
        }

        public static class MidnightEntity extends SessionEntity {
        }

        public static class ProductListEntity {
            private int productSkuId;
            private String productTitle;
            private String imgUrl;
            /**
             * price, markPrice and pv are doubles; each is 0.0 when absent from the reply.
             */
            private double price;
            private double markPrice;
            private double pv;
            /** "3" = on shelf. */
            private String productStatus;
            private int stock;
            /**
             * The getter is named isOver and the setter setIsOver. This flag can be changed
             * locally after parsing, unlike the other fields.
             */
            private boolean isOver;

            public int getProductSkuId() {
                return productSkuId;
            }

            public String getProductTitle() {
                return productTitle;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public double getPrice() {
                return price;
            }

            public double getMarkPrice() {
                return markPrice;
            }

            public double getPv() {
                return pv;
            }

            public String getProductStatus() {
                return productStatus;
            }

            public int getStock() {
                return stock;
            }

            public boolean isOver() {
                return isOver;
            }

            public void setIsOver(boolean isOver) {
                this.isOver = isOver;
            }
        }
    }
}
