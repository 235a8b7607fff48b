/*
 * Holds the result of an account lookup as a three-level tree. The outer object extends BaseEntity
 * and carries one ReturnObjectEntity, which pairs an image string with a UserEntity of login and
 * contact fields. Every level is plain mutable state with a no-argument constructor and matching
 * getter/setter pairs, so a caller builds it from the user up and reads it back from the top down.
 * Nothing is validated or copied, and each getter returns exactly what its setter last stored:
 * null for objects and 0 for numbers before any set.
 */
package com.sellalor.KmMall.model.entity;

public class AccountInfoEntity extends BaseEntity {

    /**
     * Stays null until setReturnObject is called, so a caller chaining getReturnObject().getUser()
     * must check each step for null.
     */
    private ReturnObjectEntity returnObject;
    public void setReturnObject(ReturnObjectEntity returnObject) {
        this.returnObject = returnObject;
    }
    public ReturnObjectEntity getReturnObject() {
        return returnObject;
    }

    /**
     * Declared static, so it can be created without an enclosing AccountInfoEntity instance.
     */
    public static class ReturnObjectEntity {

        private String imgResult;
        private UserEntity user;
        public void setImgResult(String imgResult) {
            this.imgResult = imgResult;
        }
        public void setUser(UserEntity user) {
            this.user = user;
        }
        public String getImgResult() {
            return imgResult;
        }
        public UserEntity getUser() {
            return user;
        }

        public static class UserEntity {
            /**
             * createDate is a long, but modifyDate below is a String, so the two timestamps must
             * be brought into one form before they are compared.
             */
            private long createDate;
            private int customerTypeId;
            private String email;
            private int levelId;
            private String loginAccount;
            private String loginId;
            private String loginPassword;
            private String mobile;
            private String modifyDate;
            /**
             * status, levelId and customerTypeId are ints that default to 0 when never set, so an
             * unset value looks the same as a real 0.
             */
            private int status;

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }
            public void setCustomerTypeId(int customerTypeId) {
                this.customerTypeId = customerTypeId;
            }
            public void setLevelId(int levelId) {
                this.levelId = levelId;
            }
            public void setLoginAccount(String loginAccount) {
                this.loginAccount = loginAccount;
            }
            public void setLoginId(String loginId) {
                this.loginId = loginId;
            }
            public void setLoginPassword(String loginPassword) {
                this.loginPassword = loginPassword;
            }
            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
            public void setModifyDate(String modifyDate) {
                this.modifyDate = modifyDate;
            }
            public void setStatus(int status) {
                this.status = status;
            }
            public long getCreateDate() {
                return createDate;
            }

            public int getCustomerTypeId() {
                return customerTypeId;
            }
            public int getLevelId() {
                return levelId;
            }
            public String getLoginAccount() {
                return loginAccount;
            }
            public String getLoginId() {
                return loginId;
            }
            public String getLoginPassword() {
                return loginPassword;
            }
            public String getMobile() {
                return mobile;
            }
            public String getModifyDate() {
                return modifyDate;
            }
            public int getStatus() {
                return status;
            }
        }
    }
}
