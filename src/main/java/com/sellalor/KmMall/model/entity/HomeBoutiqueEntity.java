/*
 * Holds a paged product listing: a code plus one ReturnObjectEntity with pageNo, pageNum and
 * totalNum counters and a list of ProductListEntity items. Each item carries integral points, an
 * image URL, a price, a name, a SKU id and a title. All three classes are plain holders with
 * matching setters and getters and no logic, so every value read back is exactly the one last
 * stored.
 */
package com.sellalor.KmMall.model.entity;

import java.io.Serializable;
import java.util.List;

public class HomeBoutiqueEntity implements Serializable{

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
        private int pageNo;
        private int pageNum;
        /**
         * No relation between pageNo, pageNum, totalNum and the size of productList is enforced.
         * Each is stored as given, and all three read 0 when unset.
         */
        private int totalNum;
        private List<ProductListEntity> productList;

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public void setProductList(List<ProductListEntity> productList) {
            this.productList = productList;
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

        public List<ProductListEntity> getProductList() {
            return productList;
        }

        public static class ProductListEntity implements Serializable{
            /**
             * The field name is capitalized, but its accessors setIntegral and getIntegral expose
             * it as the bean property integral.
             */
            private int Integral;
            private String imgUrl;
            /**
             * The price is a double, so decimal amounts are approximate and should be rounded
             * before display.
             */
            private double price;
            private String productName;
            private int productSkuId;
            private String productTitle;

            public void setIntegral(int Integral) {
                this.Integral = Integral;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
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

            public void setProductTitle(String productTitle) {
                this.productTitle = productTitle;
            }

            public int getIntegral() {
                return Integral;
            }

            public String getImgUrl() {
                return imgUrl;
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

            public String getProductTitle() {
                return productTitle;
            }
        }
    }
}
