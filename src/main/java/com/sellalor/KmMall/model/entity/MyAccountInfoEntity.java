/*
 * Holds an account summary: the inherited code and message, plus one nested ReturnObjectEntity
 * made of plain fields with a getter and setter each and no checks. Callers fill it through the
 * setters and read it back through the getters. toString nests the inner object's toString inside
 * its own text. Nothing is shared between instances, and the only order needed is setting a value
 * before reading it.
 */
package com.sellalor.KmMall.model.entity;

/**
 * Extends BaseEntity, whose getCode and getMessage supply the first two parts of toString; only
 * returnObject is declared here.
 */
public class MyAccountInfoEntity extends BaseEntity {

	/**
	 * Null until setReturnObject runs; the getter returns that null, and toString prints it as
	 * "null".
	 */
	private ReturnObjectEntity returnObject;

	public void setReturnObject(ReturnObjectEntity returnObject) {
		this.returnObject = returnObject;
	}

	public ReturnObjectEntity getReturnObject() {
		return returnObject;
	}


	@Override
	public String toString() {
		// Builds one line such as MyAccountInfoEntity{code='0', message='ok',
		// returnObject=ReturnObjectEntity{...}}, quoting the two strings and leaving the nested
		// part to ReturnObjectEntity.toString.
		return "MyAccountInfoEntity{" +
				"code='"+getCode()+'\''+
				", message='"+getMessage()+'\''+
				", returnObject=" + returnObject +
				'}';
	}

	/**
	 * Static nested class, so it is created without an outer instance; each field defaults to
	 * null, 0, 0.0 or false until its setter runs.
	 */
	public static class ReturnObjectEntity {
		private String enablePayPWDTip;

		public String getEnablePayPWDTip() {
			return enablePayPWDTip;
		}

		public void setEnablePayPWDTip(String enablePayPWDTip) {
			this.enablePayPWDTip = enablePayPWDTip;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public int getNotAssessOrderAmount() {
			return notAssessOrderAmount;
		}

		public void setNotAssessOrderAmount(int notAssessOrderAmount) {
			this.notAssessOrderAmount = notAssessOrderAmount;
		}

		/**
		 * Declared after the accessors that use them; field order inside a class does not affect
		 * access, so getNickName and getNotAssessOrderAmount still read these fields.
		 */
		private String nickName;
		private int notAssessOrderAmount;
		private String accountName;
		/**
		 * The only floating-point field here; toString prints it with Java's double-to-string, so
		 * 12.5 shows as 12.5 and 3 shows as 3.0.
		 */
		private double amountAvailable;
		private String amountPayRange;
		private String amountPaymentpwd;
		private int availableIntegral;
		private int couponAmount;
		private int favoriteNum;
		private int favoriteShopNum;
		private String infoPerfect;
		/**
		 * The getter is isIsMobileValidate and the setter is setIsMobileValidate, so JavaBeans
		 * introspection reports the property as isMobileValidate, not mobileValidate.
		 */
		private boolean isMobileValidate;
		private int newNoticeAmount;
		private int notPayOrderAmount;
		private String userImgUrl;
		private String userLevelName;
		private String userMobile;
		private int viewNum;
		private int waitToAccpetNum;

		public void setAccountName(String accountName) {
			this.accountName = accountName;
		}

		public void setAmountAvailable(double amountAvailable) {
			this.amountAvailable = amountAvailable;
		}

		public void setAmountPayRange(String amountPayRange) {
			this.amountPayRange = amountPayRange;
		}

		public void setAmountPaymentpwd(String amountPaymentpwd) {
			this.amountPaymentpwd = amountPaymentpwd;
		}

		public void setAvailableIntegral(int availableIntegral) {
			this.availableIntegral = availableIntegral;
		}

		public void setCouponAmount(int couponAmount) {
			this.couponAmount = couponAmount;
		}

		public void setFavoriteNum(int favoriteNum) {
			this.favoriteNum = favoriteNum;
		}

		public void setFavoriteShopNum(int favoriteShopNum) {
			this.favoriteShopNum = favoriteShopNum;
		}

		public void setInfoPerfect(String infoPerfect) {
			this.infoPerfect = infoPerfect;
		}

		public void setIsMobileValidate(boolean isMobileValidate) {
			this.isMobileValidate = isMobileValidate;
		}

		public void setNewNoticeAmount(int newNoticeAmount) {
			this.newNoticeAmount = newNoticeAmount;
		}

		public void setNotPayOrderAmount(int notPayOrderAmount) {
			this.notPayOrderAmount = notPayOrderAmount;
		}

		public void setUserImgUrl(String userImgUrl) {
			this.userImgUrl = userImgUrl;
		}

		public void setUserLevelName(String userLevelName) {
			this.userLevelName = userLevelName;
		}

		public void setUserMobile(String userMobile) {
			this.userMobile = userMobile;
		}

		public void setViewNum(int viewNum) {
			this.viewNum = viewNum;
		}

		public void setWaitToAccpetNum(int waitToAccpetNum) {
			this.waitToAccpetNum = waitToAccpetNum;
		}

		public String getAccountName() {
			return accountName;
		}

		public double getAmountAvailable() {
			return amountAvailable;
		}

		public String getAmountPayRange() {
			return amountPayRange;
		}

		public String getAmountPaymentpwd() {
			return amountPaymentpwd;
		}

		public int getAvailableIntegral() {
			return availableIntegral;
		}

		public int getCouponAmount() {
			return couponAmount;
		}

		public int getFavoriteNum() {
			return favoriteNum;
		}

		public int getFavoriteShopNum() {
			return favoriteShopNum;
		}

		public String getInfoPerfect() {
			return infoPerfect;
		}

		public boolean isIsMobileValidate() {
			return isMobileValidate;
		}

		public int getNewNoticeAmount() {
			return newNoticeAmount;
		}

		public int getNotPayOrderAmount() {
			return notPayOrderAmount;
		}

		public String getUserImgUrl() {
			return userImgUrl;
		}

		public String getUserLevelName() {
			return userLevelName;
		}

		public String getUserMobile() {
			return userMobile;
		}

		public int getViewNum() {
			return viewNum;
		}

		public int getWaitToAccpetNum() {
			return waitToAccpetNum;
		}

		/**
		 * Prints the fields in a fixed order, with strings quoted and numbers bare;
		 * enablePayPWDTip and nickName are not printed, and a new field appears here only if it is
		 * added to this list by hand.
		 */
		@Override
		public String toString() {
			return "ReturnObjectEntity{" +
					"accountName='" + accountName + '\'' +
					", amountAvailable=" + amountAvailable +
					", amountPayRange='" + amountPayRange + '\'' +
					", amountPaymentpwd='" + amountPaymentpwd + '\'' +
					", availableIntegral=" + availableIntegral +
					", couponAmount=" + couponAmount +
					", favoriteNum=" + favoriteNum +
					", favoriteShopNum=" + favoriteShopNum +
					", infoPerfect='" + infoPerfect + '\'' +
					", isMobileValidate=" + isMobileValidate +
					", newNoticeAmount=" + newNoticeAmount +
					", notPayOrderAmount=" + notPayOrderAmount +
					", userImgUrl='" + userImgUrl + '\'' +
					", userLevelName='" + userLevelName + '\'' +
					", userMobile='" + userMobile + '\'' +
					", viewNum=" + viewNum +
					", waitToAccpetNum=" + waitToAccpetNum +
					", notAssessOrderAmount=" + notAssessOrderAmount +
					'}';
		}
	}
}
