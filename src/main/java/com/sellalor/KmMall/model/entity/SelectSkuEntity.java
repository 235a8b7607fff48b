/*
 * Flat holder for one SKU: its string id and name, plus seven numbered levels of category, each a
 * name paired with an int id. Every field has a plain getter and setter and no other logic.
 */
package com.sellalor.KmMall.model.entity;

/**
 * The seven levels are separate fields rather than an array, so a new level needs its own field,
 * getter and setter.
 */
public class SelectSkuEntity{

    /**
     * The SKU id is a String while every category id is an int, so they cannot be compared without
     * conversion.
     */
    private String skuId;
    private String category1;
    /**
     * Int ids default to 0, so a level that was never set reads back as 0 and cannot be told apart
     * from a real id of 0.
     */
    private int categoryId1;
    private String category2;
    private int categoryId2;
    private String category3;
    private int categoryId3;
    private String skuName;  //商品名稱
    private String category4;
    private int categoryId4;
    private String category5;
    private int categoryId5;
    private String category6;
    private int categoryId6;
    private String category7;
    private int categoryId7;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getCategory1() {
        return category1;
    }

    /**
     * The parameter here is named category rather than category1, but it still writes category1.
     */
    public void setCategory1(String category) {
        this.category1 = category;
    }

    public int getCategoryId1() {
        return categoryId1;
    }

    public void setCategoryId1(int categoryId1) {
        this.categoryId1 = categoryId1;
    }

    public String getCategory2() {
        return category2;
    }

    public void setCategory2(String category2) {
        this.category2 = category2;
    }

    public int getCategoryId2() {
        return categoryId2;
    }

    public void setCategoryId2(int categoryId2) {
        this.categoryId2 = categoryId2;
    }

    public String getCategory3() {
        return category3;
    }

    public void setCategory3(String category3) {
        this.category3 = category3;
    }

    public int getCategoryId3() {
        return categoryId3;
    }

    public void setCategoryId3(int categoryId3) {
        this.categoryId3 = categoryId3;
    }

    public String getCategory4() {
        return category4;
    }

    public void setCategory4(String category4) {
        this.category4 = category4;
    }

    public int getCategoryId4() {
        return categoryId4;
    }

    public void setCategoryId4(int categoryId4) {
        this.categoryId4 = categoryId4;
    }

    public String getCategory5() {
        return category5;
    }

    /**
     * The parameter is named category, yet this setter writes only category5.
     */
    public void setCategory5(String category) {
        this.category5 = category;
    }

    public int getCategoryId5() {
        return categoryId5;
    }

    public void setCategoryId5(int categoryId5) {
        this.categoryId5 = categoryId5;
    }

    public String getCategory6() {
        return category6;
    }

    public void setCategory6(String category6) {
        this.category6 = category6;
    }

    public int getCategoryId6() {
        return categoryId6;
    }

    public void setCategoryId6(int categoryId6) {
        this.categoryId6 = categoryId6;
    }

    public String getCategory7() {
        return category7;
    }

    public void setCategory7(String category7) {
        this.category7 = category7;
    }

    public int getCategoryId7() {
        return categoryId7;
    }

    public void setCategoryId7(int categoryId7) {
        this.categoryId7 = categoryId7;
    }
}
