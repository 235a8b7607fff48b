/*
 * Holds one promotion's product listing: an outer code and a ReturnObjectEntity with its own code,
 * paging counters, promotion name, type name and a list of RecordListEntity products. Each product
 * carries an image path, prices, buy limits, a SKU id and promotion stock. The classes only store
 * and return values through setters and getters, with no checks between related fields.
 */
package com.sellalor.KmMall.model.entity;

import java.util.List;

public class HomePromotionListEntity {

    private String code;
    private ReturnObjectEntity returnObject;

    public void setCode(String code) {
        this.code = code;
    }

    public void setReturnObject(ReturnObjectEntity returnObject) {
        this.returnObject = returnObject;
    }

    public String getCode() {
        return code;
    }

    public ReturnObjectEntity getReturnObject() {
        return returnObject;
    }

    public static class ReturnObjectEntity {
        /**
         * Separate from the outer code field. The two are set independently, so reading one tells
         * nothing about the other.
         */
        private String code;
        private int pageNo;
        private int pageNum;
        private String promotionName;
        private String promotionTypeName;
        /**
         * pageNo, pageNum and totalNum are stored as given. Nothing ties totalNum to the size of
         * recordList, and each reads 0 if unset.
         */
        private int totalNum;
        private List<RecordListEntity> recordList;

        public void setCode(String code) {
            this.code = code;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPromotionName(String promotionName) {
            this.promotionName = promotionName;
        }

        public void setPromotionTypeName(String promotionTypeName) {
            this.promotionTypeName = promotionTypeName;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public void setRecordList(List<RecordListEntity> recordList) {
            this.recordList = recordList;
        }

        public String getCode() {
            return code;
        }

        public int getPageNo() {
            return pageNo;
        }

        public int getPageNum() {
            return pageNum;
        }

        public String getPromotionName() {
            return promotionName;
        }

        public String getPromotionTypeName() {
            return promotionTypeName;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public List<RecordListEntity> getRecordList() {
            return recordList;
        }

        public static class RecordListEntity {
            /**
             * Only this one image path field exists, so every consumer of a record reads the same
             * imagePathIOS value.
             */
            private String imagePathIOS;
            private double marketPrice;
            /**
             * The purchase limits are plain ints, and nothing enforces minBuy <= maxBuy or checks
             * them against promotionStock. A caller validating a quantity must compare all three
             * itself: for example, quantity 3 with minBuy 1, maxBuy 5 and promotionStock 2 fits
             * the limits but exceeds the stock.
             */
            private int maxBuy;
            private int minBuy;
            private double price;
            private String productName;
            private int productSkuId;
            /**
             * Defaults to 0 when unset, which reads the same as an explicit stock of zero.
             */
            private int promotionStock;

            public void setImagePathIOS(String imagePathIOS) {
                this.imagePathIOS = imagePathIOS;
            }

            public void setMarketPrice(double marketPrice) {
                this.marketPrice = marketPrice;
            }

            public void setMaxBuy(int maxBuy) {
                this.maxBuy = maxBuy;
            }

            public void setMinBuy(int minBuy) {
                this.minBuy = minBuy;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public void setProductSkuId(int productSkuId) {
                this.productSkuId = productSkuId;
            }

            public void setPromotionStock(int promotionStock) {
                this.promotionStock = promotionStock;
            }

            public String getImagePathIOS() {
                return imagePathIOS;
            }

            public double getMarketPrice() {
                return marketPrice;
            }

            public int getMaxBuy() {
                return maxBuy;
            }

            public int getMinBuy() {
                return minBuy;
            }

            public double getPrice() {
                return price;
            }

            public String getProductName() {
                return productName;
            }

            public int getProductSkuId() {
                return productSkuId;
            }

            public int getPromotionStock() {
                return promotionStock;
            }
        }
    }
}
