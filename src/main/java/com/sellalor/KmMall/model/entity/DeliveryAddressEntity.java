/*
 * Holds a delivery-address query result: a code and a message string, plus a list of
 * ReturnObjectEntity records, each describing one address with its owner, contact and region
 * fields. Every field is set and read only through plain setters and getters. Nothing is
 * validated, and unset fields keep Java's defaults of zero, false and null. Both classes build
 * their toString text from all of their fields.
 */
package com.sellalor.KmMall.model.entity;

import java.util.List;

/**
 * 查询配送地址
 */
public class DeliveryAddressEntity {

    private String code;
    private String message;
    /**
     * The element type is the nested ReturnObjectEntity, so when this list is printed, each
     * entry's own toString supplies the text for that address.
     */
    private List<ReturnObjectEntity> returnObject;

    @Override
    public String toString() {
        // String concatenation turns null fields into the text null, so printing an empty result
        // gives code='null', message='null', returnObject=null instead of throwing.
        return "DeliveryAddressEntity{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", returnObject=" + returnObject +
                '}';
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReturnObject(List<ReturnObjectEntity> returnObject) {
        this.returnObject = returnObject;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The getter is named getReturnObjectList but the setter is setReturnObject, so bean-style
     * tools that pair accessors by name see two separate properties: returnObjectList, which is
     * read-only, and returnObject, which is write-only. Rename both together if either changes.
     */
    public List<ReturnObjectEntity> getReturnObjectList() {
        return returnObject;
    }

    public static class ReturnObjectEntity {
        private int accountId;
        private int addressId;
        private int addressSource;
        private String area;
        private String cellphone;
        private String city;
        private String detailedAddress;
        /**
         * Primitive boolean, so an address that is never marked stays false. Its accessors are
         * setIsChecked and isIsChecked, which makes the bean property name isChecked rather than
         * checked.
         */
        private boolean isChecked;
        private String name;
        private String postalcode;
        private String province;
        /**
         * Ints default to 0 when never set, so a zero here, or in accountId, addressId or
         * addressSource, cannot be told apart from a missing value.
         */
        private int status;

        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }

        public void setAddressId(int addressId) {
            this.addressId = addressId;
        }

        public void setAddressSource(int addressSource) {
            this.addressSource = addressSource;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setDetailedAddress(String detailedAddress) {
            this.detailedAddress = detailedAddress;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPostalcode(String postalcode) {
            this.postalcode = postalcode;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getAccountId() {
            return accountId;
        }

        public int getAddressId() {
            return addressId;
        }

        public int getAddressSource() {
            return addressSource;
        }

        public String getArea() {
            return area;
        }

        public String getCellphone() {
            return cellphone;
        }

        public String getCity() {
            return city;
        }

        public String getDetailedAddress() {
            return detailedAddress;
        }

        public boolean isIsChecked() {
            return isChecked;
        }

        public String getName() {
            return name;
        }

        public String getPostalcode() {
            return postalcode;
        }

        public String getProvince() {
            return province;
        }

        public int getStatus() {
            return status;
        }

        @Override
        public String toString() {
            // Prints all twelve fields in declaration order. Strings are quoted, while ints and
            // the boolean are printed bare; for example, an unset id appears as accountId=0.
            return "ReturnObjectEntity{" +
                    "accountId=" + accountId +
                    ", addressId=" + addressId +
                    ", addressSource=" + addressSource +
                    ", area='" + area + '\'' +
                    ", cellphone='" + cellphone + '\'' +
                    ", city='" + city + '\'' +
                    ", detailedAddress='" + detailedAddress + '\'' +
                    ", isChecked=" + isChecked +
                    ", name='" + name + '\'' +
                    ", postalcode='" + postalcode + '\'' +
                    ", province='" + province + '\'' +
                    ", status=" + status +
                    '}';
        }
    }
}
