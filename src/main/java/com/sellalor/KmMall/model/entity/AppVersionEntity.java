package com.sellalor.KmMall.model.entity;

/**
 * Version check reply (getLoginInfo.action): userType is the update kind, userId the new version
 * name, remark the release notes (lines split by "\r\n"), userAddr the APK URL.
 */
public class AppVersionEntity extends BaseEntity {

    private ReturnObjectEntity returnObject;

    public ReturnObjectEntity getReturnObject() {
        return returnObject;
    }

    public void setReturnObject(ReturnObjectEntity returnObject) {
        this.returnObject = returnObject;
    }

    public static class ReturnObjectEntity {
        private int userType;
        private String userId;
        private String remark;
        private String userAddr;

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getUserAddr() {
            return userAddr;
        }

        public void setUserAddr(String userAddr) {
            this.userAddr = userAddr;
        }
    }
}
