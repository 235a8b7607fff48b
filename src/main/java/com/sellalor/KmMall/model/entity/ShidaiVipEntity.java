/*
 * Plain holders for a code, message and returnObject payload. The payload carries an EraEntity
 * member profile plus infoPerfect, loginType and userImgUrl strings. The only logic is toString at
 * each level: the outer one embeds the payload's toString, which in turn embeds the profile's.
 * String fields are printed in quotes, and nested objects and numbers without them.
 */
package com.sellalor.KmMall.model.entity;

/**
 * Fields stay null until their setters run; nothing here checks code or message.
 */
public class ShidaiVipEntity {

    private String code;
    private String message;
    private ReturnObjectEntity returnObject;

    @Override
    public String toString() {
        return "ShidaiVipEntity{" +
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

    /**
     * Payload of the outer envelope: one EraEntity plus three strings, each set independently.
     */
    public static class ReturnObjectEntity {

        private EraEntity era;
        private String infoPerfect;
        private String loginType;
        private String userImgUrl;

        /**
         * The parameter is named userInfo but it is stored in era.
         */
        public void setEra(EraEntity userInfo) {
            this.era = userInfo;
        }

        public void setInfoPerfect(String infoPerfect) {
            this.infoPerfect = infoPerfect;
        }

        public void setLoginType(String loginType) {
            this.loginType = loginType;
        }

        public void setUserImgUrl(String userImgUrl) {
            this.userImgUrl = userImgUrl;
        }

        public EraEntity getEra() {
            return era;
        }

        public String getInfoPerfect() {
            return infoPerfect;
        }

        public String getLoginType() {
            return loginType;
        }

        public String getUserImgUrl() {
            return userImgUrl;
        }

        @Override
        public String toString() {
            return "ReturnObjectEntity{" +
                    "userInfo=" + era +
                    ", infoPerfect='" + infoPerfect + '\'' +
                    ", loginType='" + loginType + '\'' +
                    ", userImgUrl='" + userImgUrl + '\'' +
                    '}';
        }

        /**
         * Member profile with numeric ids, grade name and rate, an experience value, account and
         * contact strings, and personal fields.
         */
        public static class EraEntity {

            /**
             * Held as a long with no conversion here; the setter stores whatever number it is
             * given.
             */
            private long birthday;
            private String certificateNumber;
            private String contactInformation;
            private String eraGradeName;
            /**
             * Both eraGradeRate and expIntegralValue are doubles, so their values print in the
             * double's default decimal form in toString.
             */
            private double eraGradeRate;
            private int eraId;
            private int eraInfoId;
            private String eraNo;
            private double expIntegralValue;
            private String kmLoginAccount;
            private String name;
            private String nickname;
            private String recommendedNo;
            private String sex;
            private String email;
            private String mobile;
            private String headSculpture;

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getHeadSculpture() {
                return headSculpture;
            }

            public void setHeadSculpture(String headSculpture) {
                this.headSculpture = headSculpture;
            }

            public void setBirthday(long birthday) {
                this.birthday = birthday;
            }

            public void setCertificateNumber(String certificateNumber) {
                this.certificateNumber = certificateNumber;
            }

            public void setContactInformation(String contactInformation) {
                this.contactInformation = contactInformation;
            }

            public void setEraGradeName(String eraGradeName) {
                this.eraGradeName = eraGradeName;
            }

            public void setEraGradeRate(double eraGradeRate) {
                this.eraGradeRate = eraGradeRate;
            }

            public void setEraId(int eraId) {
                this.eraId = eraId;
            }

            public void setEraInfoId(int eraInfoId) {
                this.eraInfoId = eraInfoId;
            }

            public void setEraNo(String eraNo) {
                this.eraNo = eraNo;
            }

            public void setExpIntegralValue(double expIntegralValue) {
                this.expIntegralValue = expIntegralValue;
            }

            public void setKmLoginAccount(String kmLoginAccount) {
                this.kmLoginAccount = kmLoginAccount;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setRecommendedNo(String recommendedNo) {
                this.recommendedNo = recommendedNo;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public long getBirthday() {
                return birthday;
            }

            public String getCertificateNumber() {
                return certificateNumber;
            }

            public String getContactInformation() {
                return contactInformation;
            }

            public String getEraGradeName() {
                return eraGradeName;
            }

            public double getEraGradeRate() {
                return eraGradeRate;
            }

            public int getEraId() {
                return eraId;
            }

            public int getEraInfoId() {
                return eraInfoId;
            }

            public String getEraNo() {
                return eraNo;
            }

            public double getExpIntegralValue() {
                return expIntegralValue;
            }

            public String getKmLoginAccount() {
                return kmLoginAccount;
            }

            public String getName() {
                return name;
            }

            public String getNickname() {
                return nickname;
            }

            public String getRecommendedNo() {
                return recommendedNo;
            }

            public String getSex() {
                return sex;
            }

            @Override
            public String toString() {
                return "UserInfoEntity{" +
                        "birthday=" + birthday +
                        ", certificateNumber='" + certificateNumber + '\'' +
                        ", contactInformation='" + contactInformation + '\'' +
                        ", eraGradeName='" + eraGradeName + '\'' +
                        ", eraGradeRate=" + eraGradeRate +
                        ", eraId=" + eraId +
                        ", eraInfoId=" + eraInfoId +
                        ", eraNo='" + eraNo + '\'' +
                        ", expIntegralValue=" + expIntegralValue +
                        ", kmLoginAccount='" + kmLoginAccount + '\'' +
                        ", name='" + name + '\'' +
                        ", nickname='" + nickname + '\'' +
                        ", recommendedNo='" + recommendedNo + '\'' +
                        ", sex='" + sex + '\'' +
                        ", email='" + email + '\'' +
                        ", mobile='" + mobile + '\'' +
                        ", headSculpture='" + headSculpture + '\'' +
                        '}';
            }
        }
    }
}
