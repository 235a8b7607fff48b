/*
 * Carries a login response: code and message plus a ReturnObjectEntity with account name, remark,
 * token, uid and uname. Both the outer and the nested class implement Serializable. The nested one
 * must, because default Java serialization of the outer object also writes its returnObject field
 * and would throw NotSerializableException otherwise. The toString methods at both levels compose,
 * so the whole response prints as one string.
 */
package com.sellalor.KmMall.model.entity;

import java.io.Serializable;

public class B2CLoginInfoEntity implements Serializable{

    private String code;
    private String message;
    private ReturnObjectEntity returnObject;
    public void setCode(String code) {
        this.code = code;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setReturnObject(ReturnObjectEntity returnObject) {
        this.returnObject = returnObject;
    }
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
    public ReturnObjectEntity getReturnObject() {
        return returnObject;
    }

    @Override
    public String toString() {
        return "B2CLoginInfoEntity{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", returnObject=" + returnObject +
                '}';
    }

    public static class ReturnObjectEntity implements Serializable{

        private String loginAccount;
        /**
         * Under bean naming rules the property derived from
         * setB2c_login_remark/getB2c_login_remark is "b2c_login_remark", so any name-based mapping
         * must use that exact spelling.
         */
        private String b2c_login_remark;
        private String token;
        /**
         * uid is an int and reads 0 when unset, while loginAccount, token and uname read null.
         */
        private int uid;
        private String uname;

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

        /**
         * Prints loginAccount last, after uname, even though it is the first field declared.
         */
        @Override
        public String toString() {
            return "ReturnObjectEntity{" +
                    "b2c_login_remark='" + b2c_login_remark + '\'' +
                    ", token='" + token + '\'' +
                    ", uid=" + uid +
                    ", uname='" + uname + '\'' +
                    ", loginAccount='" + loginAccount + '\'' +
                    '}';
        }
    }
}
