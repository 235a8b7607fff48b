/*
 * Formats floats as decimal strings with a chosen number of fraction digits through one shared
 * NumberFormat.
 */
package com.sellalor.KmMall.util;

import java.text.NumberFormat;

/**
 * 数字处理工具类
 * 
 */
public class NumberUtils {
	/**
	 * Built for the default locale, so separators follow it; shared by all calls and reconfigured
	 * each time.
	 */
	private static NumberFormat mNumberFormat = NumberFormat.getNumberInstance();

	/**
	 * 转换 float 为 string decimal 保留小数点位数
	 */
	public static String formatDecimal(float number, int minimumFraction,
			int maximumFraction) {
		// Both limits are set on every call so earlier settings don't carry over; rounding is
		// half-even, e.g. formatDecimal(2.5f, 0) gives 2 and formatDecimalDefault(3.14159f) gives
		// 3.14.
		mNumberFormat.setMinimumFractionDigits(minimumFraction);
		mNumberFormat.setMaximumFractionDigits(maximumFraction);
		String format = mNumberFormat.format(number);
		return format;
	}

	public static String formatDecimal(float number, int keep) {
		return formatDecimal(number, keep, keep);
	}

	public static String formatDecimalDefault(float number) {
		return formatDecimal(number, 2);
	}

}
