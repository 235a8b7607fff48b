/*
 * Holds a product detail response as a tree of plain beans. The outer object carries a code, a
 * message and one ReturnObjectEntity. That object holds the product's scalar fields plus lists of
 * image, SKU value, category attribute and DIY attribute entries. No method computes anything:
 * every setter stores its argument and every getter returns it, so data enters only through
 * setters and nothing checks ranges or nulls. Every class here implements Serializable, so the
 * whole tree can go through Java serialization as long as the list objects placed in it are
 * serializable too. No call order is required; unset references read back as null and unset
 * numbers as 0 or false.
 */
package com.sellalor.KmMall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商详购买车页面 说明界面网络请求实体类
 */
public class CommodityDetailExplainEntity implements Serializable {

    /**
     * Kept as a String, so any success check compares text rather than a number; nothing in this
     * class interprets it.
     */
    private String code;
    private String message;
    /**
     * Null until setReturnObject runs, so a chain like getReturnObject().getPrice() throws
     * NullPointerException on a response that never set it.
     */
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
     * Carries the product itself. Every list field here starts null, unlike
     * CategoryAttrEntity.valueList, so each list getter can return null until its setter has run.
     */
    public static class ReturnObjectEntity implements Serializable {

        private List<MyCategoryAttrEntity> myCategoryAttr;//分类属性值

        /**
         * Holds only name/value strings, with no SKU or attribute ids, unlike the two attribute
         * lists around it.
         */
        private List<DIYSkuAttrEntity> DIYSkuAttr;  //diy商品定制
        /**
         * Entries have the same five-field shape as MyCategoryAttrEntity but name the SKU id
         * mySkuId; the underscore in this field name is carried into setProdSkuValue_in and
         * getProdSkuValue_in.
         */
        private List<ProdSkuValueInEntity> prodSkuValue_in;
        /**
         * A list of plain strings; nothing here joins, trims or orders them.
         */
        private List<String> productIntro;
        /**
         * Both appraisal counts are int, while collectCount below is a String, so callers cannot
         * format or compare them the same way.
         */
        private int appraiseCountPerson;
        private int appraiseCountPoint;
        private String approvalType;//批准类型
        private String approvalNo;//批准文号
        private String brandName;//品牌名称
        private String collectCount;//收藏数量
        /**
         * This and the other point fields (prodDescPoint, sendSpeedPoint, servicePoint, score) are
         * doubles with no range enforced here.
         */
        private double dispSpeedPoint;
        private double firstHeavyFreight;// 首重运费
        /**
         * Like every money field in this class this is a double, so added amounts carry binary
         * rounding: 0.1 + 0.2 yields 0.30000000000000004.
         */
        private double freeFreight;//免运费金额
        /**
         * Text rather than boolean; its values are not interpreted anywhere in this class.
         */
        private String freeStatus;
        private double freightForProduct;//商品运费
        /**
         * A String flag, while isKmSelf just below is a real boolean.
         */
        private String isCollect;
        /**
         * Because the boolean field itself starts with is, its accessors come out as setIsKmSelf
         * and isIsKmSelf.
         */
        private boolean isKmSelf;
        private double marketPrice;
        /**
         * Accessed through getPValue and setPValue with an upper-case P, while the field keeps a
         * lower-case p.
         */
        private double pValue;
        private double price;
        private double prodDescPoint;
        private String productName;
        private String productNo;//商品编号
        private String productSkuCode;
        private String productSubTitle;//商品卖点
        private String productTitle;//商品标题
        private String productUrl;
        private double score;
        private double sendSpeedPoint;
        private double servicePoint;
        private String shopId;
        private String shopName;
        /**
         * An int with no lower bound enforced here; a negative value is stored as given.
         */
        private int stockNumber;
        private String supplyTel;
        /**
         * Read through isUpStatus, the boolean getter form, while upTime next to it is kept as a
         * String.
         */
        private boolean upStatus;
        private String upTime;
        private String wareHouseName;

        /**
         * Each entry pairs one int skuId with a finalPrice and three image strings.
         */
        private List<ProdutImageListEntity> produtImageList;

        public void setAppraiseCountPerson(int appraiseCountPerson) {
            this.appraiseCountPerson = appraiseCountPerson;
        }

        public void setAppraiseCountPoint(int appraiseCountPoint) {
            this.appraiseCountPoint = appraiseCountPoint;
        }

        public void setApprovalType(String approvalType) {
            this.approvalType = approvalType;
        }

        public void setApprovalNo(String approvalNo) {
            this.approvalNo = approvalNo;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public void setCollectCount(String collectCount) {
            this.collectCount = collectCount;
        }

        public void setDispSpeedPoint(double dispSpeedPoint) {
            this.dispSpeedPoint = dispSpeedPoint;
        }

        public void setFirstHeavyFreight(double firstHeavyFreight) {
            this.firstHeavyFreight = firstHeavyFreight;
        }

        public void setFreeFreight(double freeFreight) {
            this.freeFreight = freeFreight;
        }

        public void setFreeStatus(String freeStatus) {
            this.freeStatus = freeStatus;
        }

        public void setFreightForProduct(double freightForProduct) {
            this.freightForProduct = freightForProduct;
        }

        public void setIsCollect(String isCollect) {
            this.isCollect = isCollect;
        }

        public void setIsKmSelf(boolean isKmSelf) {
            this.isKmSelf = isKmSelf;
        }

        public void setMarketPrice(double marketPrice) {
            this.marketPrice = marketPrice;
        }

        public void setPValue(double pValue) {
            this.pValue = pValue;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setProdDescPoint(double prodDescPoint) {
            this.prodDescPoint = prodDescPoint;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductNo(String productNo) {
            this.productNo = productNo;
        }

        public void setProductSkuCode(String productSkuCode) {
            this.productSkuCode = productSkuCode;
        }

        public void setProductSubTitle(String productSubTitle) {
            this.productSubTitle = productSubTitle;
        }

        public void setProductTitle(String productTitle) {
            this.productTitle = productTitle;
        }

        public void setProductUrl(String productUrl) {
            this.productUrl = productUrl;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setSendSpeedPoint(double sendSpeedPoint) {
            this.sendSpeedPoint = sendSpeedPoint;
        }

        public void setServicePoint(double servicePoint) {
            this.servicePoint = servicePoint;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setStockNumber(int stockNumber) {
            this.stockNumber = stockNumber;
        }

        public void setSupplyTel(String supplyTel) {
            this.supplyTel = supplyTel;
        }

        public void setUpStatus(boolean upStatus) {
            this.upStatus = upStatus;
        }

        public void setUpTime(String upTime) {
            this.upTime = upTime;
        }

        public void setWareHouseName(String wareHouseName) {
            this.wareHouseName = wareHouseName;
        }

        /**
         * Stores the caller's list by reference, as do the other list setters below, so later
         * changes to that list show through the matching getter.
         */
        public void setDIYSkuAttr(List<DIYSkuAttrEntity> DIYSkuAttr) {
            this.DIYSkuAttr = DIYSkuAttr;
        }

        public void setMyCategoryAttr(List<MyCategoryAttrEntity> myCategoryAttr) {
            this.myCategoryAttr = myCategoryAttr;
        }

        public void setProdSkuValue_in(List<ProdSkuValueInEntity> prodSkuValue_in) {
            this.prodSkuValue_in = prodSkuValue_in;
        }

        public void setProductIntro(List<String> productIntro) {
            this.productIntro = productIntro;
        }

        public void setProdutImageList(List<ProdutImageListEntity> produtImageList) {
            this.produtImageList = produtImageList;
        }

        public int getAppraiseCountPerson() {
            return appraiseCountPerson;
        }

        public int getAppraiseCountPoint() {
            return appraiseCountPoint;
        }

        public String getApprovalType() {
            return approvalType;
        }

        public String getApprovalNo() {
            return approvalNo;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getCollectCount() {
            return collectCount;
        }

        public double getDispSpeedPoint() {
            return dispSpeedPoint;
        }

        public double getFirstHeavyFreight() {
            return firstHeavyFreight;
        }

        public String getFreeStatus() {
            return freeStatus;
        }

        public double getFreightForProduct() {
            return freightForProduct;
        }

        public String getIsCollect() {
            return isCollect;
        }

        /**
         * The getter name is derived from the field name isKmSelf, which is why it reads
         * isIsKmSelf and not isKmSelf.
         */
        public boolean isIsKmSelf() {
            return isKmSelf;
        }

        public double getMarketPrice() {
            return marketPrice;
        }

        public double getPValue() {
            return pValue;
        }

        public double getPrice() {
            return price;
        }

        public double getProdDescPoint() {
            return prodDescPoint;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductNo() {
            return productNo;
        }

        public String getProductSkuCode() {
            return productSkuCode;
        }

        public String getProductSubTitle() {
            return productSubTitle;
        }

        public String getProductTitle() {
            return productTitle;
        }

        public String getProductUrl() {
            return productUrl;
        }

        public double getScore() {
            return score;
        }

        public double getSendSpeedPoint() {
            return sendSpeedPoint;
        }

        public double getServicePoint() {
            return servicePoint;
        }

        public String getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public int getStockNumber() {
            return stockNumber;
        }

        public String getSupplyTel() {
            return supplyTel;
        }

        public boolean isUpStatus() {
            return upStatus;
        }

        public String getUpTime() {
            return upTime;
        }

        public String getWareHouseName() {
            return wareHouseName;
        }

        public double getFreeFreight() {
            return freeFreight;
        }

        /**
         * Returns the stored list itself, so a caller that adds or removes entries changes this
         * object's state; may be null if never set.
         */
        public List<DIYSkuAttrEntity> getDIYSkuAttr() {
            return DIYSkuAttr;
        }

        public List<MyCategoryAttrEntity> getMyCategoryAttr() {
            return myCategoryAttr;
        }

        public List<ProdSkuValueInEntity> getProdSkuValue_in() {
            return prodSkuValue_in;
        }

        public List<String> getProductIntro() {
            return productIntro;
        }

        public List<ProdutImageListEntity> getProdutImageList() {
            return produtImageList;
        }

        /**
         * Per-SKU image and price entry; only img4, img5 and img6 exist, with no lower-numbered
         * image fields.
         */
        public static class ProdutImageListEntity implements Serializable {

            private double finalPrice;
            private String img4;
            private String img5;
            private String img6;
            private int skuId;

            public void setFinalPrice(double finalPrice) {
                this.finalPrice = finalPrice;
            }

            public void setImg4(String img4) {
                this.img4 = img4;
            }

            public void setImg5(String img5) {
                this.img5 = img5;
            }

            public void setImg6(String img6) {
                this.img6 = img6;
            }

            public void setSkuId(int skuId) {
                this.skuId = skuId;
            }

            public double getFinalPrice() {
                return finalPrice;
            }

            public String getImg4() {
                return img4;
            }

            public String getImg5() {
                return img5;
            }

            public String getImg6() {
                return img6;
            }

            public int getSkuId() {
                return skuId;
            }
        }

        /**
         * Flat record linking one SKU (mySkuId) to one attribute id, name, value and value id. The
         * ids are int and default to 0 when unset, which reads the same as a real id of 0.
         */
        public static class ProdSkuValueInEntity implements Serializable {

            private int categoryAttrId;
            private String myCategoryAttrName;
            private String myCategoryAttrValue;
            private int myCategoryAttrValueId;
            private int mySkuId;

            public int getCategoryAttrId() {
                return categoryAttrId;
            }

            public void setCategoryAttrId(int categoryAttrId) {
                this.categoryAttrId = categoryAttrId;
            }

            public void setMyCategoryAttrName(String myCategoryAttrName) {
                this.myCategoryAttrName = myCategoryAttrName;
            }

            public void setMyCategoryAttrValue(String myCategoryAttrValue) {
                this.myCategoryAttrValue = myCategoryAttrValue;
            }

            public void setMyCategoryAttrValueId(int myCategoryAttrValueId) {
                this.myCategoryAttrValueId = myCategoryAttrValueId;
            }

            public void setMySkuId(int mySkuId) {
                this.mySkuId = mySkuId;
            }

            public String getMyCategoryAttrName() {
                return myCategoryAttrName;
            }

            public String getMyCategoryAttrValue() {
                return myCategoryAttrValue;
            }

            public int getMyCategoryAttrValueId() {
                return myCategoryAttrValueId;
            }

            public int getMySkuId() {
                return mySkuId;
            }
        }


        /**
         * Same shape as ProdSkuValueInEntity except that the SKU id is productSkuId and the names
         * lack the my prefix, so code converting between the two must map each field by hand.
         */
        public static class MyCategoryAttrEntity implements Serializable {

            private int productSkuId;//商品sku id
            private int categoryAttrId;//分类属性id
            private String categoryAttrName;//分类属性值名称
            private String categoryAttrValue;//分类属性值
            private int categoryAttrValueId;//分类属性值id

            public int getProductSkuId() {
                return productSkuId;
            }

            public void setProductSkuId(int productSkuId) {
                this.productSkuId = productSkuId;
            }

            public void setCategoryAttrId(int categoryAttrId) {
                this.categoryAttrId = categoryAttrId;
            }

            public void setCategoryAttrName(String categoryAttrName) {
                this.categoryAttrName = categoryAttrName;
            }

            public void setCategoryAttrValue(String categoryAttrValue) {
                this.categoryAttrValue = categoryAttrValue;
            }

            public void setCategoryAttrValueId(int categoryAttrValueId) {
                this.categoryAttrValueId = categoryAttrValueId;
            }

            public int getCategoryAttrId() {
                return categoryAttrId;
            }

            public String getCategoryAttrName() {
                return categoryAttrName;
            }

            public String getCategoryAttrValue() {
                return categoryAttrValue;
            }

            public int getCategoryAttrValueId() {
                return categoryAttrValueId;
            }
        }

        /**
         * 存放分类属性值列表
         */
        public static class CategoryAttrEntity implements Serializable {

            /**
             * Int SKU id; reads 0 when never set.
             */
            private int productSkuId;//商品sku id
            private String categoryAttrName;//分类名称
            /**
             * Starts as an empty ArrayList, so entries can be added through getValueList at once.
             * setValueList replaces the list, and passing null brings back the null case.
             */
            private List<MyCategoryAttrEntity> valueList = new ArrayList<>();//分类属性值列表

            /**
             * Returns the live list, so adding entries through it fills this group in place.
             */
            public List<MyCategoryAttrEntity> getValueList() {
                return valueList;
            }

            public void setValueList(List<MyCategoryAttrEntity> valueList) {
                this.valueList = valueList;
            }

            public int getProductSkuId() {
                return productSkuId;
            }

            public void setProductSkuId(int productSkuId) {
                this.productSkuId = productSkuId;
            }

            public void setCategoryAttrName(String categoryAttrName) {
                this.categoryAttrName = categoryAttrName;
            }

            public String getCategoryAttrName() {
                return categoryAttrName;
            }
        }

        /**
         * Only two strings and no ids, so an entry cannot be matched to a SKU from this class
         * alone.
         */
        public static class DIYSkuAttrEntity implements Serializable {
            private String categoryAttrName;
            private String categoryAttrValue;

            public String getCategoryAttrValue() {
                return categoryAttrValue;
            }

            public void setCategoryAttrValue(String categoryAttrValue) {
                this.categoryAttrValue = categoryAttrValue;
            }

            public void setCategoryAttrName(String categoryAttrName) {
                this.categoryAttrName = categoryAttrName;
            }

            public String getCategoryAttrName() {
                return categoryAttrName;
            }
        }
    }

}
