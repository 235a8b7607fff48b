package com.sellalor.KmMall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Product images (getProdImag.action). Serializable: it travels as the intent extra "array".
 */
public class CommodityDetailImageListEntity implements Serializable {

    private int code;
    private String message;
    private ReturnObjectEntity returnObject;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ReturnObjectEntity getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(ReturnObjectEntity returnObject) {
        this.returnObject = returnObject;
    }

    public static class ReturnObjectEntity implements Serializable {
        private ArrayList<ProdutImageListEntity> produtImageList = new ArrayList<>();

        public ArrayList<ProdutImageListEntity> getProdutImageList() {
            return produtImageList;
        }

        public void setProdutImageList(ArrayList<ProdutImageListEntity> produtImageList) {
            this.produtImageList = produtImageList;
        }

        public static class ProdutImageListEntity implements Serializable {
            private String imgPath1;

            public String getImgPath1() {
                return imgPath1;
            }

            public void setImgPath1(String imgPath1) {
                this.imgPath1 = imgPath1;
            }
        }
    }
}
