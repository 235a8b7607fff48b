package com.sellalor.KmMall.model.entity;

import java.io.Serializable;

/**
 * A home banner or advert: image, name, link path and promotion id. Concrete, since Gson builds
 * it for the banner and advert lists; the accessors are overridden by HomePageEntity's subclasses.
 */
public class BaseBannerEntity implements Serializable {

    private String imgUrl;
    private String name;
    private String path;
    private int promotionId;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }
}
