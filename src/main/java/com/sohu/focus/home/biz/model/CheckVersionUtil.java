/*
 * Maps the version check reply: BaseResponse fields plus data saying whether a newer version
 * exists, whether upgrading is mandatory, its description and its download URL. Unknown JSON
 * fields are ignored at both levels, and missing booleans stay false.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 版本检查的返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckVersionUtil extends BaseResponse {

	/**
	 * Null when the reply has no data field.
	 */
	private VersionData data;

	public VersionData getData() {
		return data;
	}

	public void setData(VersionData data) {
		this.data = data;
	}

	/**
	 * 新版本信息
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class VersionData {
		// 是否有新版本
		private boolean newVersion;
		// 是否强制升级
		private boolean strict;
		private String description;
		// 新版本下载地址
		private String url;

		public boolean isNewVersion() {
			return newVersion;
		}

		public void setNewVersion(boolean newVersion) {
			this.newVersion = newVersion;
		}

		public boolean isStrict() {
			return strict;
		}

		public void setStrict(boolean strict) {
			this.strict = strict;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
