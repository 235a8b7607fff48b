package com.sellalor.KmMall.model.entity;

/**
 * Reply of an operation whose only content is the envelope (code and message).
 */
public class CommonResultEntity extends BaseEntity {
}
