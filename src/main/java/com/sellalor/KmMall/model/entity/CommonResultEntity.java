package com.sellalor.KmMall.model.entity;

/**
 * Reply of an operation whose only content is the envelope (code and message).
 */
public class CommonResultEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
}
