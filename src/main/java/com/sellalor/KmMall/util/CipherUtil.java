/*
 * Reversibly scrambles a password: its bytes, read as one signed big-endian integer, are XORed
 * with a fixed numeric seed and written in base 32. Decryption parses the base-32 text, XORs it
 * with the same seed and rebuilds a string from the bytes, using the platform default charset both
 * ways.
 */
package com.sellalor.KmMall.util;

import java.math.BigInteger;

/**
 * 加密/解密工具类
 */
public class CipherUtil {
    private static final String SEED = "12345678901234567890123";
    private static final int RADIX = 32;

    /**
     * 加密，注意加密与解密顺序相反
     * @param password 待加密的密码
     * @return 加密后的密码
     */
    public static String encrypt(String password) {
        // An empty password gives a zero-length byte array, which the BigInteger constructor
        // rejects with NumberFormatException.
        BigInteger pass = new BigInteger(password.getBytes());
        BigInteger seed = new BigInteger(SEED);
        return seed.xor(pass).toString(RADIX);
    }

    /**
     * 解密，注意加密与解密顺序相反
     * @param password 已加密的密码
     * @return 解密后的密码
     */
    public static String decrypt(String password) {
        BigInteger seed = new BigInteger(SEED);
        BigInteger pass = new BigInteger(password, RADIX);
        BigInteger xor = pass.xor(seed);
        return new String(xor.toByteArray());
    }
}
