/*
 * Holds the home-page data: a code and one ReturnObjectEntity that groups time strings for the
 * current moment and a seckill window with six lists of entries (advert, banner, jBox, promotion,
 * seckill and thme). The advert and banner lists are typed as BaseBannerEntity, so they can hold
 * the AdvertEntity and BannerEntity subclasses declared here, whose overrides keep values in their
 * own private fields. The other four lists use dedicated nested classes. Every class is a passive
 * holder whose getters return exactly what the setters stored, or null and 0 when unset.
 */
package com.sellalor.KmMall.model.entity;

import java.io.Serializable;
import java.util.List;

public class HomePageEntity implements Serializable{

    private String code;
    private ReturnObjectEntity returnObject;

    public void setCode(String code) {
        this.code = code;
    }

    public void setReturnObject(ReturnObjectEntity returnObject) {
        this.returnObject = returnObject;
    }

    public String getCode() {
        return code;
    }

    public ReturnObjectEntity getReturnObject() {
        return returnObject;
    }

    public static class ReturnObjectEntity {
        /**
         * Times are kept as raw strings with no parsing. Comparing seckillStartTime,
         * seckillEndTime and nowTime is left to whatever reads them, and each is null until set.
         */
        private String seckillEndTime;
        private String seckillStartTime;

        private String nowTime;
        /**
         * Declared with the base type, so elements may be BaseBannerEntity itself or any subclass.
         * Callers see only the base-class methods unless they cast.
         */
        private List<BaseBannerEntity> advert;
        private List<BaseBannerEntity> banner;
        /**
         * The field jBox is paired with setJBox and getJBox. Under bean naming rules, those
         * accessors give the property name JBox, because a name that starts with two capitals is
         * kept as it is.
         */
        private List<JBoxEntity> jBox;
        private List<PromotionEntity> promotion;
        private List<SeckillEntity> seckill;
        /**
         * Null until setThme is called. Like the other five lists, the getter returns the field
         * itself rather than a copy, so changes made through it affect this object.
         */
        private List<ThmeEntity> thme;

        public void setSeckillEndTime(String seckillEndTime) {
            this.seckillEndTime = seckillEndTime;
        }

        public void setSeckillStartTime(String seckillStartTime) {
            this.seckillStartTime = seckillStartTime;
        }

        public void setAdvert(List<BaseBannerEntity> advert) {
            this.advert = advert;
        }

        public void setBanner(List<BaseBannerEntity> banner) {
            this.banner = banner;
        }

        public void setJBox(List<JBoxEntity> jBox) {
            this.jBox = jBox;
        }

        public void setPromotion(List<PromotionEntity> promotion) {
            this.promotion = promotion;
        }

        public void setSeckill(List<SeckillEntity> seckill) {
            this.seckill = seckill;
        }

        public void setThme(List<ThmeEntity> thme) {
            this.thme = thme;
        }

        public String getSeckillEndTime() {
            return seckillEndTime;
        }

        public String getSeckillStartTime() {
            return seckillStartTime;
        }

        public String getNowTime() {
            return nowTime;
        }

        public void setNowTime(String nowTime) {
            this.nowTime = nowTime;
        }

        public List<BaseBannerEntity> getAdvert() {
            return advert;
        }

        public List<BaseBannerEntity> getBanner() {
            return banner;
        }

        public List<JBoxEntity> getJBox() {
            return jBox;
        }

        public List<PromotionEntity> getPromotion() {
            return promotion;
        }

        public List<SeckillEntity> getSeckill() {
            return seckill;
        }

        public List<ThmeEntity> getThme() {
            return thme;
        }

        /**
         * Keeps its own private imgUrl, name and path. Because each of these accessors is
         * overridden, calls made through a BaseBannerEntity reference reach these fields. The
         * inherited promotionId accessors still run the base class's own code.
         */
        public static class AdvertEntity extends BaseBannerEntity {
            private String imgUrl;
            private String name;
            private String path;

            @Override
            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            @Override
            public void setName(String name) {
                this.name = name;
            }

            @Override
            public void setPath(String path) {
                this.path = path;
            }

            @Override
            public String getImgUrl() {
                return imgUrl;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getPath() {
                return path;
            }
        }

        /**
         * Overrides the image, path and promotion-id accessors to use its own private fields. The
         * name accessors are not overridden, so setName and getName on a banner run
         * BaseBannerEntity's versions.
         */
        public static class BannerEntity extends BaseBannerEntity {
            private String imgUrl;
            private String path;
            /**
             * A value stored here is reachable only through BannerEntity's overrides. For example,
             * setPromotionId(5) followed by getPromotionId() returns 5 whether the object is held
             * as BannerEntity or as BaseBannerEntity.
             */
            private int promotionId;

            @Override
            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            @Override
            public void setPath(String path) {
                this.path = path;
            }

            @Override
            public void setPromotionId(int promotionId) {
                this.promotionId = promotionId;
            }

            @Override
            public String getImgUrl() {
                return imgUrl;
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public int getPromotionId() {
                return promotionId;
            }
        }

        /**
         * Has the same image, name and path trio as AdvertEntity, but it is a standalone class
         * with no base type. It therefore cannot be placed in the BaseBannerEntity lists.
         */
        public static class JBoxEntity {
            private String imgUrl;
            private String name;
            private String path;

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getName() {
                return name;
            }

            public String getPath() {
                return path;
            }
        }

        /**
         * Has the same image, path and promotion-id fields as BannerEntity but does not extend
         * BaseBannerEntity, so promotion entries and banners are not interchangeable types.
         */
        public static class PromotionEntity {
            private String imgUrl;
            private String path;
            private int promotionId;

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public void setPromotionId(int promotionId) {
                this.promotionId = promotionId;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getPath() {
                return path;
            }

            public int getPromotionId() {
                return promotionId;
            }
        }

        public static class SeckillEntity {
            private String imgUrl;
            /**
             * Both prices are doubles, and no ordering between them is enforced; nothing here
             * checks that price is below marketPrice.
             */
            private double marketPrice;
            private double price;
            private String productName;
            private int productSkuId;
            private String productTitle;

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setMarketPrice(double marketPrice) {
                this.marketPrice = marketPrice;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public void setProductSkuId(int productSkuId) {
                this.productSkuId = productSkuId;
            }

            public void setProductTitle(String productTitle) {
                this.productTitle = productTitle;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public double getMarketPrice() {
                return marketPrice;
            }

            public double getPrice() {
                return price;
            }

            public String getProductName() {
                return productName;
            }

            public int getProductSkuId() {
                return productSkuId;
            }

            public String getProductTitle() {
                return productTitle;
            }
        }

        /**
         * Plain holder for one thme entry with image, name and path strings, each null until set.
         */
        public static class ThmeEntity {
            private String imgUrl;
            private String name;
            private String path;

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getName() {
                return name;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
