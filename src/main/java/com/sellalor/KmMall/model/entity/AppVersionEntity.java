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

    public static class ReturnObjectEntity {
        private int userType;
        private String userId;
        private String remark;
        private String userAddr;

        public int getUserType() {
            return userType;
        }

        public String getUserId() {
            return userId;
        }

        public String getRemark() {
            return remark;
        }

        public String getUserAddr() {
            return userAddr;
        }
    }
}
