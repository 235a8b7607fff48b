/*
 * Carries the result of committing an order: the inherited BaseEntity data plus a public
 * OrderCommitInfoEntity that Android can write into a Parcel and rebuild from one.
 */
package com.sellalor.KmMall.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderCommitInfoWrapperEntity extends BaseEntity {

    public OrderCommitInfoEntity returnObject;

    public static class OrderCommitInfoEntity implements Parcelable {
        public int isCreate;
        public String orderCode;
        public float payMoney;
        public int rechargeOrOrderFlag;

        public OrderCommitInfoEntity() {
        }

        /**
         * Reads an int, a string, a float and an int in exactly the order writeToParcel writes
         * them; changing the order on either side shifts every later value.
         */
        protected OrderCommitInfoEntity(Parcel in) {
            isCreate = in.readInt();
            orderCode = in.readString();
            payMoney = in.readFloat();
            rechargeOrOrderFlag = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isCreate);
            dest.writeString(orderCode);
            dest.writeFloat(payMoney);
            dest.writeInt(rechargeOrOrderFlag);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this static CREATOR to rebuild instances from a Parcel and to allocate
         * typed arrays of them.
         */
        public static final Creator<OrderCommitInfoEntity> CREATOR = new Creator<OrderCommitInfoEntity>() {
            @Override
            public OrderCommitInfoEntity createFromParcel(Parcel in) {
                return new OrderCommitInfoEntity(in);
            }

            @Override
            public OrderCommitInfoEntity[] newArray(int size) {
                return new OrderCommitInfoEntity[size];
            }
        };
    }
}
