/*
 * Holds the parsed answer of the version check: an errorCode plus, in rs, the latest version's
 * name and its installer's address, each kept as a plain field behind a getter and setter.
 */
package com.talrilia.usstocks.Vo;

/***
 * 检查版本更新的返回 (getversion)
 */
public class UpdataInfoVo {
	private int errorCode;
	/**
	 * Stays null until setRs is called.
	 */
	private Version rs;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public Version getRs() {
		return rs;
	}

	public void setRs(Version rs) {
		this.rs = rs;
	}

	/***
	 * 最新版本
	 */
	public static class Version {
		/*** 最新版本名, compared with the installed versionName */
		private String version;
		/*** 安装包下载地址 */
		private String update;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getUpdate() {
			return update;
		}

		public void setUpdate(String update) {
			this.update = update;
		}
	}
}
