/*
 * Holds order information in public fields: the inherited BaseEntity data plus an OrderInfoEntity
 * that groups address, delivery mode, payment mode and product lists with amount fields. Fields
 * are assigned directly, with no setters or checks. Only OrderAddressEntity is Parcelable; it
 * writes its fields to a Parcel and reads them back in the same order. The other nested classes
 * are plain holders, and most of them override toString to give readable output.
 */
package com.sellalor.KmMall.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public class OrderInfoWrapperEntity extends BaseEntity {

    /**
     * Public and null until assigned; toString then prints it as "null".
     */
    public OrderInfoEntity returnObject;

    @Override
    public String toString() {
        // Puts BaseEntity's own toString first, then three spaces, then this class's part, so both
        // pieces come out on one line.
        return super.toString()+"   OrderInfoWrapperEntity{" +
                "returnObject=" + returnObject +
                '}';
    }

    /**
     * Plain holder with no Parcelable or Serializable support, unlike OrderAddressEntity.
     */
    public static class OrderInfoEntity {

        /**
         * The amounts here are floats, and toString prints them with Java's float-to-string, so an
         * amount of 12 shows as 12.0.
         */
        public float additionalMoney;
        public List<OrderAddressEntity> addressList;
        public float balance;
        public float discounoney;
        public List<DistriModeEntity> distriMode;
        /**
         * PayModelEntity has no toString of its own, so OrderInfoEntity.toString prints each
         * payModel element as its class name and hash code.
         */
        public List<PayModelEntity> payModel;
        public float fare;
        public float payAmount;
        public String payRange;
        public int paymentPwdStatus;
        public String picPath;
        public int productCount;
        public List<OrderProductEntity> productList;
        public float reductionMoney;
        public int result;
        public float score;
        public float sumMoney;
        /**
         * Elements can be of any type; toString prints each one through that element's own
         * toString.
         */
        public List<Object> couponList;

        @Override
        public String toString() {
            // Lists print through List.toString, which calls toString on each element, so
            // addresses, delivery modes and products appear in full, and a null list prints as
            // null.
            return "OrderInfoEntity{" +
                    "additionalMoney=" + additionalMoney +
                    ", addressList=" + addressList +
                    ", balance=" + balance +
                    ", discounoney=" + discounoney +
                    ", distriMode=" + distriMode +
                    ", payModel=" + payModel +
                    ", fare=" + fare +
                    ", payAmount=" + payAmount +
                    ", payRange=" + payRange +
                    ", paymentPwdStatus=" + paymentPwdStatus +
                    ", picPath='" + picPath + '\'' +
                    ", productCount=" + productCount +
                    ", productList=" + productList +
                    ", reductionMoney=" + reductionMoney +
                    ", result=" + result +
                    ", score=" + score +
                    ", sumMoney=" + sumMoney +
                    ", couponList=" + couponList +
                    '}';
        }
    }

    /**
     * Parcelable, so an address can travel through Android Parcels; writeToParcel and the Parcel
     * constructor must list the thirteen fields in the same order.
     */
    public static class OrderAddressEntity implements Parcelable {
        public String accountId;
        public String addressId;
        public String area;
        public String cellphone;
        public String city;
        public String createdate;
        public String detailedAddress;
        public boolean isChecked;
        public String lastupdate;
        public String name;
        public String postalcode;
        public String province;
        public int status;

        public OrderAddressEntity() {
        }

        protected OrderAddressEntity(Parcel in) {
            accountId = in.readString();
            addressId = in.readString();
            area = in.readString();
            cellphone = in.readString();
            city = in.readString();
            createdate = in.readString();
            detailedAddress = in.readString();
            // Reads back the byte that writeToParcel wrote: 1 gives true, 0 gives false, and any
            // other non-zero byte also gives true.
            isChecked = in.readByte() != 0;
            lastupdate = in.readString();
            name = in.readString();
            postalcode = in.readString();
            province = in.readString();
            status = in.readInt();
        }

        @Override
        public String toString() {
            return "OrderAddressEntity{" +
                    "accountId='" + accountId + '\'' +
                    ", addressId='" + addressId + '\'' +
                    ", area='" + area + '\'' +
                    ", cellphone='" + cellphone + '\'' +
                    ", city='" + city + '\'' +
                    ", createdate='" + createdate + '\'' +
                    ", detailedAddress='" + detailedAddress + '\'' +
                    ", isChecked=" + isChecked +
                    ", lastupdate='" + lastupdate + '\'' +
                    ", name='" + name + '\'' +
                    ", postalcode='" + postalcode + '\'' +
                    ", province='" + province + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(accountId);
            dest.writeString(addressId);
            dest.writeString(area);
            dest.writeString(cellphone);
            dest.writeString(city);
            dest.writeString(createdate);
            dest.writeString(detailedAddress);
            // The flag goes out as a single byte, 1 for true and 0 for false, which the Parcel
            // constructor turns back into a boolean.
            dest.writeByte((byte) (isChecked ? 1 : 0));
            dest.writeString(lastupdate);
            dest.writeString(name);
            dest.writeString(postalcode);
            dest.writeString(province);
            dest.writeInt(status);
        }

        /**
         * The static CREATOR that Android's Parcel reading uses to rebuild addresses and to
         * allocate arrays of them.
         */
        public static final Parcelable.Creator<OrderAddressEntity> CREATOR = new Parcelable.Creator<OrderAddressEntity>() {
            @Override
            public OrderAddressEntity createFromParcel(Parcel in) {
                return new OrderAddressEntity(in);
            }

            @Override
            public OrderAddressEntity[] newArray(int size) {
                return new OrderAddressEntity[size];
            }
        };
    }

    /**
     * One delivery option: an int key, a string value and two lists of maps from Integer keys to
     * strings.
     */
    public static class DistriModeEntity {
        /**
         * Each list holds maps keyed by Integer; the class does not restrict which keys appear or
         * whether a map is empty.
         */
        public List<Map<Integer,String>> confirmValue;
        public List<Map<Integer,String>> deliveryTime;
        public int key;
        public String value;

        @Override
        public String toString() {
            return "DistriModeEntity{" +
                    "confirmValue=" + confirmValue +
                    ", deliveryTime=" + deliveryTime +
                    ", key=" + key +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * Only a key and value pair, with no toString override.
     */
    public static class PayModelEntity {
        public int key;
        public String value;
    }

    public static class OrderProductEntity {
        /**
         * The name starts with a capital P, and toString prints it under that exact name.
         */
        public int PrefType;
        public int amount;
        public float costPrice;
        public float finalPrice;
        public String img;
        public float price;
        public int productType;
        /**
         * A String here, while ItemListEntity in OrderDetailEntity keeps productSkuId as an int.
         */
        public String skuId;
        public String title;
        /**
         * Stored as given; nothing here computes it, so amount 3 at price 2.5 does not set
         * totalPrice to 7.5.
         */
        public float totalPrice;
        public float unitWeight;

        @Override
        public String toString() {
            return "OrderProductEntity{" +
                    "PrefType=" + PrefType +
                    ", amount=" + amount +
                    ", costPrice=" + costPrice +
                    ", finalPrice=" + finalPrice +
                    ", img='" + img + '\'' +
                    ", price=" + price +
                    ", productType=" + productType +
                    ", skuId='" + skuId + '\'' +
                    ", title='" + title + '\'' +
                    ", totalPrice=" + totalPrice +
                    ", unitWeight=" + unitWeight +
                    '}';
        }
    }

}
