/*
 * Checks phone input with regular expressions after rejecting null or empty strings: isPhoneNumber
 * accepts only 11-digit mobile numbers starting with 1, and isRightPhone also accepts landline
 * numbers.
 */
package com.sellalor.KmMall.util;

import android.text.TextUtils;

/**
 * 输入内容的有效性验证工具类
 */
public class EnterValidationUtil {

    /** 手机号码的正则表达式 */
    private static final String PHONE_NUMBER_REG = "^1[3,4,5,7,8]\\d{9}$";
    /**
     * An optional 3- or 4-digit area code with an optional hyphen, then 7 or 8 digits, such as
     * 010-12345678 or 12345678.
     */
    private static final String LANDLINE_REG = "^(\\d{3,4}\\-?)?\\d{7,8}$";

    /**
     * 验证输入内容是否是一个有效的手机号码
     * @param number 需要验证的手机号码
     * @return true输入内容是手机号码；false输入内容不是手机号码
     */
    public static boolean isPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            return number.matches(PHONE_NUMBER_REG);
        }
    }
    /**
     * True when either pattern matches; String.matches needs the whole string to match, so
     * surrounding spaces fail.
     */
    public static boolean isRightPhone(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            return number.matches(PHONE_NUMBER_REG)
                    ||number.matches(LANDLINE_REG);
        }
    }

}
