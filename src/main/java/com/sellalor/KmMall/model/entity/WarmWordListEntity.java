/*
 * Holds a response made of a code, a message and a list of strings in returnObject.
 */
package com.sellalor.KmMall.model.entity;

import java.util.List;

public class WarmWordListEntity {

	private String code;
	private String message;
	/**
	 * Null until set. The getter returns this same list object, so changes made through it change
	 * the entity.
	 */
	private List<String> returnObject;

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

	public void setReturnObject(List<String> returnObject) {
		this.returnObject = returnObject;
	}

	public List<String> getReturnObject() {
		return returnObject;
	}
}
