/*
 * Holds a login result: a code, a message and a ReturnObjectEntity containing the remark, token,
 * uid, user name, login account, old-member flag and a ThirdUserInfoEntity. Values move only
 * through setters and getters, and both classes build their toString text from all of their
 * fields. Only the nested class is marked Serializable, so it can be written out on its own.
 */
package com.sellalor.KmMall.model.entity;

import java.io.Serializable;

public class LoginInfoEntity {

    private String code;
    private String message;
    private ReturnObjectEntity returnObject;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ReturnObjectEntity getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(ReturnObjectEntity returnObject) {
        this.returnObject = returnObject;
    }

    @Override
    public String toString() {
        // Delegates the nested part to ReturnObjectEntity.toString, so one call prints the whole
        // login result.
        return "LoginInfoEntity{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", returnObject=" + returnObject +
                '}';
    }

    /**
     * Because it implements Serializable, Java serialization of this object includes the userinfo
     * object it references along with the plain fields.
     */
    public static class ReturnObjectEntity implements Serializable {
        private String b2c_login_remark;
        private String token;
        private int uid;
        private String uname;
        private ThirdUserInfoEntity userinfo;

        private String loginAccount;
        /**
         * Kept as an int rather than a boolean, so any value is accepted. It reads 0 if the value
         * is never set.
         */
        private int isOldMember;

        public int getIsOldMember() {
            return isOldMember;
        }

        public void setIsOldMember(int isOldMember) {
            this.isOldMember = isOldMember;
        }

        public ThirdUserInfoEntity getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(ThirdUserInfoEntity userinfo) {
            this.userinfo = userinfo;
        }

        public String getLoginAccount() {
            return loginAccount;
        }

        public void setLoginAccount(String loginAccount) {
            this.loginAccount = loginAccount;
        }

        public void setB2c_login_remark(String b2c_login_remark) {
            this.b2c_login_remark = b2c_login_remark;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getB2c_login_remark() {
            return b2c_login_remark;
        }

        public String getToken() {
            return token;
        }

        public int getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        @Override
        public String toString() {
            // Prints every field, including the token, and appends userinfo through that object's
            // own toString. A null userinfo prints as null.
            return "ReturnObjectEntity{" +
                    "b2c_login_remark='" + b2c_login_remark + '\'' +
                    ", token='" + token + '\'' +
                    ", uid=" + uid +
                    ", uname='" + uname + '\'' +
                    ", loginAccount='" + loginAccount + '\'' +
                    ", isOldMember=" + isOldMember +
                    ", userinfo=" + userinfo +
                    '}';
        }
    }
}
