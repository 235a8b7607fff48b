/*
 * Holds a bundle-offer response. It keeps a code, a message and a list of ProductRelationsEntity,
 * each with an id, a name, two price strings and a list of ProductRelationDetailsEntity items.
 * Unlike the other responses in this package, the list sits directly on the outer bean rather than
 * under a returnObject. Every field is a String, including prices, counts and ids, so any sum or
 * comparison needs parsing by the caller.
 */
package com.sellalor.KmMall.model.entity;

import java.util.List;

/**
 * 商品详情购买车 搭配套餐网络请求实体类
 */
public class CommodityDetailSetMealEntity {

    /**
     * Text code, stored and returned unchanged.
     */
    private String code;
    private String message;
    /**
     * Null until set; getProductRelations returns the same list the setter stored, not a copy.
     */
    private List<ProductRelationsEntity> productRelations;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProductRelations(List<ProductRelationsEntity> productRelations) {
        this.productRelations = productRelations;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ProductRelationsEntity> getProductRelations() {
        return productRelations;
    }

    public static class ProductRelationsEntity {
        private String relationId;
        private String relationName;
        /**
         * Both totals are kept as text, and nothing here checks either against the detail prices.
         */
        private String relationProductSumPrice;
        private String totalRelationPrice;
        private List<ProductRelationDetailsEntity> productRelationDetails;

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        public void setRelationName(String relationName) {
            this.relationName = relationName;
        }

        public void setRelationProductSumPrice(String relationProductSumPrice) {
            this.relationProductSumPrice = relationProductSumPrice;
        }

        public void setTotalRelationPrice(String totalRelationPrice) {
            this.totalRelationPrice = totalRelationPrice;
        }

        public void setProductRelationDetails(List<ProductRelationDetailsEntity> productRelationDetails) {
            this.productRelationDetails = productRelationDetails;
        }

        public String getRelationId() {
            return relationId;
        }

        public String getRelationName() {
            return relationName;
        }

        public String getRelationProductSumPrice() {
            return relationProductSumPrice;
        }

        public String getTotalRelationPrice() {
            return totalRelationPrice;
        }

        public List<ProductRelationDetailsEntity> getProductRelationDetails() {
            return productRelationDetails;
        }

        /**
         * One bundle item. productCount and relationSkuPrice are Strings, so a line total must be
         * parsed first: "2" and "9.90" give 2 × 9.90 = 19.80.
         */
        public static class ProductRelationDetailsEntity {

            private String relationSkuPrice;
            private String productCount;
            /**
             * The SKU id is also text here, unlike the int SKU ids in the product detail beans.
             */
            private String relationSkuId;
            private String productName;
            private String skuImage;

            public void setProductCount(String productCount) {
                this.productCount = productCount;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public void setRelationSkuId(String relationSkuId) {
                this.relationSkuId = relationSkuId;
            }

            public void setRelationSkuPrice(String relationSkuPrice) {
                this.relationSkuPrice = relationSkuPrice;
            }

            public void setSkuImage(String skuImage) {
                this.skuImage = skuImage;
            }

            public String getProductCount() {
                return productCount;
            }

            public String getProductName() {
                return productName;
            }

            public String getRelationSkuId() {
                return relationSkuId;
            }

            public String getRelationSkuPrice() {
                return relationSkuPrice;
            }

            public String getSkuImage() {
                return skuImage;
            }
        }
    }


}
