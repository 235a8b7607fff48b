/*
 * Serializable holder for a filter selection: platform type strings, a classification id and name,
 * a price string, a brand name, and two selected-row positions that start at -1. A public map of
 * brand names keyed by integer is read and written directly, with no accessor.
 */
package com.sellalor.KmMall.model.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Every field is a String, an int or a HashMap of Integer to String, all of which the standard
 * serialization can write.
 */
public class SelectedCategoryEntity implements Serializable {
    private String platformType;
    /**
     * Kept separately from platformType; neither setter touches the other field.
     */
    private String platformTypes;
    private String classifyId;
    private String classifyName;
    /**
     * Starts at -1 rather than the int default 0, so a fresh object returns -1 from getClassItem
     * and a caller can tell it apart from item 0.
     */
    private int classItem = -1; //選中的條目
    private String price; //價格
    /**
     * Also starts at -1, so until setPriceItem runs the price selection reads as -1 rather than 0.
     */
    private int priceItem = -1;
    private String brandName;
    /**
     * Public with no getter or setter and starts empty; a put with an existing key replaces that
     * key's name.
     */
    public Map<Integer, String> brandNameList = new HashMap<>();

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public String getPlatformTypes() {
        return platformTypes;
    }

    public void setPlatformTypes(String platformTypes) {
        this.platformTypes = platformTypes;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getClassItem() {
        return classItem;
    }

    public void setClassItem(int classItem) {
        this.classItem = classItem;
    }

    public int getPriceItem() {
        return priceItem;
    }

    public void setPriceItem(int priceItem) {
        this.priceItem = priceItem;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }
}
