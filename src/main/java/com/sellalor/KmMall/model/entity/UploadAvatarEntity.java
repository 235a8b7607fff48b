/*
 * Holds the response to an avatar upload: a code, a message and a nested object with the image
 * file names at several sizes and the path of the original. Unlike ThirdLoginEntity it does not
 * implement Serializable.
 */
package com.sellalor.KmMall.model.entity;

public class UploadAvatarEntity {

	private String code;
	private String message;
	private ReturnObjectEntity returnObject;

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
	 * All four fields are plain Strings, null until set. No path is built from the names here.
	 */
	public static class ReturnObjectEntity {
		private String middleImgName;
		private String originalImgName;
		private String originalImgPath;
		private String smallImgName;

		public void setMiddleImgName(String middleImgName) {
			this.middleImgName = middleImgName;
		}

		public String getMiddleImgName() {
			return middleImgName;
		}

		public void setOriginalImgName(String originalImgName) {
			this.originalImgName = originalImgName;
		}

		public String getOriginalImgName() {
			return originalImgName;
		}

		public void setOriginalImgPath(String originalImgPath) {
			this.originalImgPath = originalImgPath;
		}

		public String getOriginalImgPath() {
			return originalImgPath;
		}

		public void setSmallImgName(String smallImgName) {
			this.smallImgName = smallImgName;
		}

		public String getSmallImgName() {
			return smallImgName;
		}
	}
}
