/*
 * Holds the two envelope fields that every reply subclass inherits. toString prints only these, as
 * in "code=1, message=null" when no message came back.
 */
package com.sellalor.KmMall.model.entity;

import java.io.Serializable;

/**
 * The server's reply envelope: {"code": int, "message": String, ...}.
 */
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "code=" + code + ", message=" + message;
    }
}
