/*
 * Holds the product images: returnObject wraps produtImageList, and each entry carries one
 * imgPath1. Every nested class is Serializable too, because the whole tree is written into the
 * extra.
 */
package com.sellalor.KmMall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Product images (getProdImag.action). Serializable: it travels as the intent extra "array".
 */
public class CommodityDetailImageListEntity implements Serializable {

    private ReturnObjectEntity returnObject;

    public ReturnObjectEntity getReturnObject() {
        return returnObject;
    }

    public static class ReturnObjectEntity implements Serializable {
        /**
         * Starts as an empty list, so the getter returns an empty list rather than null unless the
         * reply explicitly sets it to null.
         */
        private ArrayList<ProdutImageListEntity> produtImageList = new ArrayList<>();

        public ArrayList<ProdutImageListEntity> getProdutImageList() {
            return produtImageList;
        }

        public static class ProdutImageListEntity implements Serializable {
            private String imgPath1;

            public String getImgPath1() {
                return imgPath1;
            }
        }
    }
}
