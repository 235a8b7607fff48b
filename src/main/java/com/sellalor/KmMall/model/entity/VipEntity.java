/*
 * Holds a member-info response: a code, a message, and a nested object with login type, image URL,
 * a profile-complete value and a detailed user profile. Each level overrides toString and builds
 * its text from the next level down, so one call on the outer object prints the whole tree.
 */
package com.sellalor.KmMall.model.entity;

public class VipEntity {

	private String code;
	private String message;
	private ReturnObjectEntity returnObject;


	/**
	 * Concatenation turns a null returnObject into "null", so this does not throw on a partly
	 * filled response.
	 */
	@Override
	public String toString() {
		return "VipEntity{" +
				"code='" + code + '\'' +
				", message='" + message + '\'' +
				", returnObject=" + returnObject +
				'}';
	}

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

	public void setReturnObject(ReturnObjectEntity returnObject) {
		this.returnObject = returnObject;
	}

	public ReturnObjectEntity getReturnObject() {
		return returnObject;
	}

	/**
	 * Static nested class, so it can be created without a VipEntity instance.
	 */
	public static class ReturnObjectEntity {
		/**
		 * Kept as a String. Nothing here parses it into a boolean.
		 */
		private String infoPerfect;
		private String loginType;
		private String userImgUrl;
		/**
		 * Null until set, and then toString prints "userInfo=null".
		 */
		private UserInfoEntity userInfo;

		@Override
		public String toString() {
			return "ReturnObjectEntity{" +
					"infoPerfect='" + infoPerfect + '\'' +
					", loginType='" + loginType + '\'' +
					", userImgUrl='" + userImgUrl + '\'' +
					", userInfo=" + userInfo +
					'}';
		}

		public void setInfoPerfect(String infoPerfect) {
			this.infoPerfect = infoPerfect;
		}

		public String getInfoPerfect() {
			return infoPerfect;
		}

		public void setLoginType(String loginType) {
			this.loginType = loginType;
		}

		public String getLoginType() {
			return loginType;
		}

		public void setUserImgUrl(String userImgUrl) {
			this.userImgUrl = userImgUrl;
		}

		public String getUserImgUrl() {
			return userImgUrl;
		}

		public void setUserInfo(UserInfoEntity userInfo) {
			this.userInfo = userInfo;
		}

		public UserInfoEntity getUserInfo() {
			return userInfo;
		}

		/**
		 * Plain field holder with setters and getters and no checks. Each setter stores the value
		 * exactly as given.
		 */
		public static class UserInfoEntity {
			private String accountLogin;
			private String area;
			/**
			 * Stored as a String. This class does not check or parse any date format.
			 */
			private String birthday;
			private String city;
			private String detailedaddress;
			private String email;
			private String headSculpture;
			/**
			 * The int fields default to 0 when never set, so an unset id cannot be told apart from
			 * an explicit 0.
			 */
			private int healthYgenericId;
			private int liveStatus;
			private int loginId;
			private int maritalStatus;
			/**
			 * Stored as given, with no format check in this class.
			 */
			private String mobile;
			private String name;
			private String nickName;
			private int personalId;
			private int personalityId;
			private String professionType;
			private String province;
			/**
			 * Stored as a String, with no fixed set of values enforced here.
			 */
			private String sex;

			public void setAccountLogin(String accountLogin) {
				this.accountLogin = accountLogin;
			}

			public String getAccountLogin() {
				return accountLogin;
			}

			public void setArea(String area) {
				this.area = area;
			}

			public String getArea() {
				return area;
			}

			public void setBirthday(String birthday) {
				this.birthday = birthday;
			}

			public String getBirthday() {
				return birthday;
			}

			public void setCity(String city) {
				this.city = city;
			}

			public String getCity() {
				return city;
			}

			public void setDetailedaddress(String detailedaddress) {
				this.detailedaddress = detailedaddress;
			}

			public String getDetailedaddress() {
				return detailedaddress;
			}

			public void setEmail(String email) {
				this.email = email;
			}

			public String getEmail() {
				return email;
			}

			public void setHeadSculpture(String headSculpture) {
				this.headSculpture = headSculpture;
			}

			public String getHeadSculpture() {
				return headSculpture;
			}

			public void setHealthYgenericId(int healthYgenericId) {
				this.healthYgenericId = healthYgenericId;
			}

			public int getHealthYgenericId() {
				return healthYgenericId;
			}

			public void setLiveStatus(int liveStatus) {
				this.liveStatus = liveStatus;
			}

			public int getLiveStatus() {
				return liveStatus;
			}

			public void setLoginId(int loginId) {
				this.loginId = loginId;
			}

			public int getLoginId() {
				return loginId;
			}

			public void setMaritalStatus(int maritalStatus) {
				this.maritalStatus = maritalStatus;
			}

			public int getMaritalStatus() {
				return maritalStatus;
			}

			public void setMobile(String mobile) {
				this.mobile = mobile;
			}

			public String getMobile() {
				return mobile;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getName() {
				return name;
			}

			public void setNickName(String nickName) {
				this.nickName = nickName;
			}

			public String getNickName() {
				return nickName;
			}

			public void setPersonalId(int personalId) {
				this.personalId = personalId;
			}

			public int getPersonalId() {
				return personalId;
			}

			public void setPersonalityId(int personalityId) {
				this.personalityId = personalityId;
			}

			public int getPersonalityId() {
				return personalityId;
			}

			public void setProfessionType(String professionType) {
				this.professionType = professionType;
			}

			public String getProfessionType() {
				return professionType;
			}

			public void setProvince(String province) {
				this.province = province;
			}

			public String getProvince() {
				return province;
			}

			public void setSex(String sex) {
				this.sex = sex;
			}

			public String getSex() {
				return sex;
			}

			/**
			 * Joins every field into one line. The string fields print as "null" when unset, and
			 * the int fields print as 0.
			 */
			@Override
			public String toString() {
				return "UserInfoEntity{" +
						"accountLogin='" + accountLogin + '\'' +
						", area='" + area + '\'' +
						", birthday=" + birthday +
						", city='" + city + '\'' +
						", detailedaddress='" + detailedaddress + '\'' +
						", email='" + email + '\'' +
						", headSculpture='" + headSculpture + '\'' +
						", healthYgenericId=" + healthYgenericId +
						", liveStatus=" + liveStatus +
						", loginId=" + loginId +
						", maritalStatus=" + maritalStatus +
						", mobile='" + mobile + '\'' +
						", name='" + name + '\'' +
						", nickName='" + nickName + '\'' +
						", personalId=" + personalId +
						", personalityId=" + personalityId +
						", professionType='" + professionType + '\'' +
						", province='" + province + '\'' +
						", sex='" + sex + '\'' +
						'}';
			}
		}
	}
}
