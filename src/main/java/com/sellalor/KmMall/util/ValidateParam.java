/*
 * Checks user names, passwords, phone numbers and e-mail addresses against fixed rules. The name
 * and password checks are static. The phone and e-mail checks need the shared instance from
 * getNewInstance.
 */
package com.sellalor.KmMall.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateParam {
	
	private static ValidateParam validateParam = null;
	
	private ValidateParam(){};
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static ValidateParam getNewInstance(){
		if(validateParam == null){
			validateParam = new ValidateParam();
		}
		return validateParam;
	}
	
	// 验证用户名
	public static boolean validateUserName(String username){
		boolean isValidate = false;
		// Accepts 6 to 16 characters with no spaces, nothing in U+4E00 to U+9FA5, no asterisk, and
		// not all digits led by 1 to 9. E.g. abc123 passes, 123456 fails, 012345 passes.
		if(username.length()>=6 && username.length()<=16){
			// A leading space only prints 33 and leaves the result false.
			if(username.substring(0,1).equals(" ")){
				System.out.println(33);
			} else if(!username.endsWith(" ") && !username.contains(" ")){
				if(Pattern.compile("[^\\u4E00-\\u9FA5]{0,}").matcher(username).matches()
						&& !username.substring(0).contains("*") && !Pattern.compile("^[1-9]\\d*$").matcher(username).matches()){
					isValidate = true;
				}
			}
		}
		return isValidate;
	}

	// 验证用户密码
	public static boolean validateUserPassword(String passport){
		boolean isValidate = true;
		Pattern p1 = Pattern.compile(".*[0-9]+.*");// 数字
		Matcher m1 = p1.matcher(passport);
		Matcher m2 = Pattern.compile(".*[a-zA-Z].*").matcher(passport);// 字母
		Matcher m3 = Pattern.compile(".*[^a-zA-Z0-9].*").matcher(passport);// 字符
		Matcher m4 = Pattern.compile("[^\\u4E00-\\u9FA5]{0,}").matcher(passport);// 非中文
		// Needs 6 to 16 characters, nothing in U+4E00 to U+9FA5, and at least two of digits,
		// letters and other characters. E.g. abc123 and abc!!! pass, abcdef and 123456 fail.
		if (passport.length() < 6 || passport.length() > 16){
			isValidate = false;
		}else if (!(m1.matches() && m2.matches() && m4.matches())
				&& !(m1.matches() && m3.matches() && m4.matches())
				&& !(m2.matches() && m3.matches()&& m4.matches())) {
			isValidate =false;
		}
		return isValidate;
	}
	
	// 验证手机号码
	public boolean validatePhone(String phone){
		// Matches 11 digits starting 13x, 14x, 15x, 17x, 180 or 185 to 189; e.g. 13812345678
		// passes, 18112345678 fails.
		Pattern p = Pattern.compile("^(("+"13[0-9])|14[0-9]|(15[0-9])|(17[0-9])|("
				+ "18[05-9]))\\d{8}$");
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	
	// 验证邮箱号码
	public boolean validateEmail(String email){
		Pattern p = Pattern.compile("^([a-zA-Z0-9]+[_|\\_|\\.]?)*[a-zA-Z0-9]+@([a-zA-Z0-9]+[_|\\_|\\.]?)*[a-zA-Z0-9]+\\.[a-zA-Z]{2,3}$");
		Matcher m =p.matcher(email);
		return m.matches();
	}
}
