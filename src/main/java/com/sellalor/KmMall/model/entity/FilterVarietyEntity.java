package com.sellalor.KmMall.model.entity;

import java.util.Collections;
import java.util.List;

/**
 * One row of the search filter lists (category, brand or price). type 0 is a group header,
 * 1 a selectable child; a header's collapsed children sit in invisibleChildren.
 */
public class FilterVarietyEntity {

    public List<FilterVarietyEntity> invisibleChildren;

    private String name;
    private int type;
    private String code;
    private int id;
    private int parentId;
    private boolean selected;
    private int order;
    private boolean brandSelected;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setBrandSelected(boolean brandSelected) {
        this.brandSelected = brandSelected;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The children of a group; empty (never null) for a group without any, like "全部分类". */
    public List<FilterVarietyEntity> getInvisibleChildren() {
        return invisibleChildren != null ? invisibleChildren : Collections.<FilterVarietyEntity>emptyList();
    }

    public void setInvisibleChildren(List<FilterVarietyEntity> invisibleChildren) {
        this.invisibleChildren = invisibleChildren;
    }
}
