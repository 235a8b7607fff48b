/*
 * The reply's returnObject holds three lists: the page of products, cateList (level-2 categories
 * with their level-3 children) and facterList (facets, each a list of fields). Every nested class
 * implements Serializable, because the whole tree is stored along with the Serializable
 * BaseEntity. Most lists start empty so readers can iterate without null checks, and getTags also
 * repairs a null. Only the name fields have setters, so callers can rename entries and leave the
 * rest as parsed.
 */
package com.sellalor.KmMall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keyword search reply (appKeywordSearch.action): one page of products plus the category and
 * brand facets for the filter screens. Serializable: it travels between activities in a Bundle.
 */
public class SearchListEntity extends BaseEntity {

    /**
     * This is null when the reply carries no returnObject, so callers must check it before reading
     * the lists.
     */
    private ReturnObjectEntity returnObject;

    public ReturnObjectEntity getReturnObject() {
        return returnObject;
    }

    public static class ReturnObjectEntity implements Serializable {
        /**
         * These three lists start empty, so a reply missing one of them yields an empty list
         * rather than null.
         */
        private List<ProductsEntity> products = new ArrayList<>();
        private List<CateListEntity> cateList = new ArrayList<>();
        private List<FacterListEntity> facterList = new ArrayList<>();

        public List<ProductsEntity> getProducts() {
            return products;
        }

        public List<CateListEntity> getCateList() {
            return cateList;
        }

        public List<FacterListEntity> getFacterList() {
            return facterList;
        }

        public static class ProductsEntity implements Serializable {
            /** The product SKU id, read back with getIntExtra("productSkuId"). */
            private int id;
            private String name;
            /**
             * The getter is named getPValue, with a capital P.
             */
            private double pValue;
            private double price;
            private String image240;
            /**
             * An empty default, like the lists above; getTags also covers the case where the reply
             * set it to null.
             */
            private List<String> tags = new ArrayList<>();

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public double getPValue() {
                return pValue;
            }

            public double getPrice() {
                return price;
            }

            public String getImage240() {
                return image240;
            }

            /**
             * If tags is null, the first call stores a new empty list and later calls return that
             * same list. The caller therefore always gets a list it can iterate, and anything
             * added to it stays on this product.
             */
            public List<String> getTags() {
                if (tags == null) {
                    tags = new ArrayList<>();
                }
                return tags;
            }
        }

        /** A level-2 category with its level-3 children. */
        public static class CateListEntity implements Serializable {
            private String name;
            /**
             * Unlike the other lists this has no initializer, so getChildren returns null when the
             * reply has no children.
             */
            private List<ChildrenEntity> children;

            public String getName() {
                return name;
            }

            /**
             * The only setter on a category, letting callers relabel it after parsing.
             */
            public void setName(String name) {
                this.name = name;
            }

            public List<ChildrenEntity> getChildren() {
                return children;
            }

            public static class ChildrenEntity implements Serializable {
                private String code;
                private int id;
                private String name;
                private int parentId;
                /**
                 * Read through isSelected; false when the reply omits it.
                 */
                private boolean selected;

                public String getCode() {
                    return code;
                }

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public int getParentId() {
                    return parentId;
                }

                public boolean isSelected() {
                    return selected;
                }
            }
        }

        /** A facet (the first one holds the brands). */
        public static class FacterListEntity implements Serializable {
            /**
             * An empty default, so a facet without fields iterates as empty.
             */
            private List<FieldsEntity> fields = new ArrayList<>();

            public List<FieldsEntity> getFields() {
                return fields;
            }

            public static class FieldsEntity implements Serializable {
                private String name;
                private String code;
                /**
                 * order and count are plain ints, read as given, and 0 when absent.
                 */
                private int order;
                private boolean selected;
                private int count;

                public String getName() {
                    return name;
                }

                /**
                 * As with categories, the name is the only field a caller can overwrite.
                 */
                public void setName(String name) {
                    this.name = name;
                }

                public String getCode() {
                    return code;
                }

                public int getOrder() {
                    return order;
                }

                /**
                 * This boolean getter is named getSelected, whereas ChildrenEntity uses
                 * isSelected.
                 */
                public boolean getSelected() {
                    return selected;
                }

                public int getCount() {
                    return count;
                }
            }
        }
    }
}
