/*
 * Holds the parsed home screen reply: a foreman, an order count and a list of banners, all nested
 * under the data field of a BaseResponse subclass. Jackson fills each level through its setters,
 * and every level ignores JSON keys it has no field for, so extra server fields do not break
 * parsing.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 首页数据：工长信息、订单总数和 banner
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeDataUtil extends BaseResponse {

	/**
	 * Stays null when the reply has no data key, so read it with a null check before reaching the
	 * foreman or banners.
	 */
	private HomeData data;

	public HomeData getData() {
		return data;
	}

	public void setData(HomeData data) {
		this.data = data;
	}

	/**
	 * 首页数据
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HomeData {
		/**
		 * Null when the JSON has no foreman object.
		 */
		private Foreman foreman;
		// 订单总数
		private int count;
		/**
		 * Banners keep the order of the JSON array; the field is null, not empty, when the key is
		 * absent.
		 */
		private ArrayList<Banner> banner;

		public Foreman getForeman() {
			return foreman;
		}

		public void setForeman(Foreman foreman) {
			this.foreman = foreman;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public ArrayList<Banner> getBanner() {
			return banner;
		}

		public void setBanner(ArrayList<Banner> banner) {
			this.banner = banner;
		}
	}

	/**
	 * 工长
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Foreman {
		/**
		 * The fields keep the JSON key spellings, underscores included, because Jackson takes the
		 * property names from these getters and setters.
		 */
		private long fuid;
		private String realname;
		private String company_name;
		private String head_img_url;

		public long getFuid() {
			return fuid;
		}

		public void setFuid(long fuid) {
			this.fuid = fuid;
		}

		public String getRealname() {
			return realname;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public String getCompany_name() {
			return company_name;
		}

		public void setCompany_name(String company_name) {
			this.company_name = company_name;
		}

		public String getHead_img_url() {
			return head_img_url;
		}

		public void setHead_img_url(String head_img_url) {
			this.head_img_url = head_img_url;
		}
	}

	/**
	 * 一张 banner
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Banner {
		// 图片地址
		private String pic;
		// 点击打开的网页
		private String url;

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
