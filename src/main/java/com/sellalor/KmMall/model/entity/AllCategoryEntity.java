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

    /** A category shown in the level-1 menu. */
    public static class BaseCategoryEntity {
        private int categoryId;
        private String categoryName;
        private String imgUrl;

        public int getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }

    public static class CategoryLevel1Entity extends BaseCategoryEntity {
        private List<CategoryLevel2Entity> subCategoryList;

        public List<CategoryLevel2Entity> getSubCategoryList() {
            return subCategoryList;
        }
    }

    /** An entry of the flat sub-category list: a level-2 heading or a level-3 cell. */
    public static class BaseSubCategoryEntity extends BaseCategoryEntity {
    }

    public static class CategoryLevel2Entity extends BaseSubCategoryEntity {
        /** Client-side: "l1Id_l2Id". */
        private String categoryLevel2Code;
        private List<CategoryLevel3Entity> subCategoryList = new ArrayList<>();

        public void setCategoryLevel2Code(String categoryLevel2Code) {
            this.categoryLevel2Code = categoryLevel2Code;
        }

        public List<CategoryLevel3Entity> getSubCategoryList() {
            return subCategoryList;
        }
    }

    public static class CategoryLevel3Entity extends BaseSubCategoryEntity {
        /** Client-side: "l1Id_l2Id_l3Id". */
        private String categoryLevel3Code;

        public void setCategoryLevel3Code(String categoryLevel3Code) {
            this.categoryLevel3Code = categoryLevel3Code;
        }
    }
}
