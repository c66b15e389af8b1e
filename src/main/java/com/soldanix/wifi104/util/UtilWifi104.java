package com.soldanix.wifi104.util;

public class UtilWifi104 {
	/**
	 * legal : 字母开头，数字、字母、‘_’
	 * @return true if account meet the requirement.
	 */
	public static boolean isAccountLegal(String account){
		// The whole string must match, starting with a letter, so an empty string fails.
		return account.matches("[A-Za-z][0-9A-Za-z_]*");
	}
	
	/**
	 * legal: 字母 数字
	 */
	public static boolean isPasswordLegal(String password){
		// An empty string passes.
		return password.matches("[A-Za-z0-9]*");
	}
	
	public static boolean isEmailLegal(String email) {
		// Both sides of '@' may be empty, so "@." passes.
		return email.matches("[A-Za-z0-9_]*@[A-Za-z0-9]*\\.[A-Za-z0-9.]*");
	}
}
