/*
 * Holds the response to a third-party login: a result code, a message, and a nested object with
 * the account, token, user id and user info. Both classes implement Serializable, so an instance
 * can be put into a Bundle or written to a stream. That works with a non-null userinfo only if
 * ThirdUserInfoEntity is itself Serializable.
 */
package com.sellalor.KmMall.model.entity;

import java.io.Serializable;

public class ThirdLoginEntity implements Serializable{

private String code;
private String message;
private ReturnObjectEntity returnObject;

public void setCode(String code) {
this.code = code;
}
public String getCode() {
return code;
}

public void setMessage(String message) {
this.message = message;
}
public String getMessage() {
return message;
}

public void setReturnObject(ReturnObjectEntity returnObject) {
this.returnObject = returnObject;
}
public ReturnObjectEntity getReturnObject() {
return returnObject;
}

/**
 * Static nested class, so it can be created and serialized without an outer instance.
 */
public static class ReturnObjectEntity implements Serializable{

/**
 * Int field, 0 when never set.
 */
private int isOldMember;
private String loginAccount;
private String token;
private int uid;
private ThirdUserInfoEntity userinfo;

public void setIsOldMember(int isOldMember) {
this.isOldMember = isOldMember;
}
public int getIsOldMember() {
return isOldMember;
}

public void setLoginAccount(String loginAccount) {
this.loginAccount = loginAccount;
}
public String getLoginAccount() {
return loginAccount;
}

public void setToken(String token) {
this.token = token;
}
public String getToken() {
return token;
}

public void setUid(int uid) {
this.uid = uid;
}
public int getUid() {
return uid;
}

public void setUserinfo(ThirdUserInfoEntity userinfo) {
this.userinfo = userinfo;
}
public ThirdUserInfoEntity getUserinfo() {
return userinfo;
}
	@Override
	public String toString() {
		return "ReturnObjectEntity{" +
				"isOldMember=" + isOldMember +
				", loginAccount='" + loginAccount + '\'' +
				", token='" + token + '\'' +
				", uid=" + uid +
				", userinfo=" + userinfo +
				'}';
	}
}

	/**
	 * Builds its text from the nested object's toString, so a null returnObject prints as "null"
	 * rather than throwing.
	 */
	@Override
	public String toString() {
		return "ThirdLoginEntity{" +
				"code='" + code + '\'' +
				", message='" + message + '\'' +
				", returnObject=" + returnObject +
				'}';
	}
}
