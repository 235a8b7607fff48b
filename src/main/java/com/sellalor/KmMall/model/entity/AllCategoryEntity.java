package com.sellalor.KmMall.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The three-level category tree (getCategoryList.action): returnObject is the list of level-1
 * categories, each with its level-2 subCategoryList, each with its level-3 subCategoryList.
 */
public class AllCategoryEntity extends BaseEntity {

    private List<CategoryLevel1Entity> returnObject;

    public List<CategoryLevel1Entity> getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(List<CategoryLevel1Entity> returnObject) {
        this.returnObject = returnObject;
    }

    /** A category shown in the level-1 menu. */
    public static class BaseCategoryEntity {
        private int categoryId;
        private String categoryName;
        private String imgUrl;

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    public static class CategoryLevel1Entity extends BaseCategoryEntity {
        private List<CategoryLevel2Entity> subCategoryList;

        public List<CategoryLevel2Entity> getSubCategoryList() {
            return subCategoryList;
        }

        public void setSubCategoryList(List<CategoryLevel2Entity> subCategoryList) {
            this.subCategoryList = subCategoryList;
        }
    }

    /** An entry of the flat sub-category list: a level-2 heading or a level-3 cell. */
    public static class BaseSubCategoryEntity {
        private int categoryId;
        private String categoryName;
        private String imgUrl;

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    public static class CategoryLevel2Entity extends BaseSubCategoryEntity {
        /** Client-side: "l1Id_l2Id". */
        private String categoryLevel2Code;
        /** Never null, even when the server omits it. */
        private List<CategoryLevel3Entity> subCategoryList = new ArrayList<>();

        public String getCategoryLevel2Code() {
            return categoryLevel2Code;
        }

        public void setCategoryLevel2Code(String categoryLevel2Code) {
            this.categoryLevel2Code = categoryLevel2Code;
        }

        public List<CategoryLevel3Entity> getSubCategoryList() {
            if (subCategoryList == null) {
                subCategoryList = new ArrayList<>();
            }
            return subCategoryList;
        }

        public void setSubCategoryList(List<CategoryLevel3Entity> subCategoryList) {
            this.subCategoryList = subCategoryList;
        }
    }

    public static class CategoryLevel3Entity extends BaseSubCategoryEntity {
        /** Client-side: "l1Id_l2Id_l3Id". */
        private String categoryLevel3Code;

        public String getCategoryLevel3Code() {
            return categoryLevel3Code;
        }

        public void setCategoryLevel3Code(String categoryLevel3Code) {
            this.categoryLevel3Code = categoryLevel3Code;
        }
    }
}
