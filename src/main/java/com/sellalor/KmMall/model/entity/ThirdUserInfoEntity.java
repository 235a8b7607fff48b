package com.sellalor.KmMall.model.entity;

import java.io.Serializable;

/**
 * The third-party profile inside a third-party login reply ("userinfo"). Serializable because
 * the login entity holding it is cached to a file.
 */
public class ThirdUserInfoEntity implements Serializable {

    private String nickName;
    private String gender;
    private String figureurl;

    @Override
    public String toString() {
        return "ThirdUserInfoEntity{nickName='" + nickName + "', gender='" + gender
                + "', figureurl='" + figureurl + "'}";
    }
}
