/*
 * Maps the foreman profile reply: BaseResponse fields plus one data object. Its field names match
 * the snake_case JSON keys, so Jackson binds them through the underscore getters and setters with
 * no annotations. age and work_year default to 0 when absent, and the string fields stay null.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 工长个人资料
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ForemanDetailUnit extends BaseResponse {

	/**
	 * Null when the reply carries no data field.
	 */
	private ForeManDetail data;

	public ForeManDetail getData() {
		return data;
	}

	public void setData(ForeManDetail data) {
		this.data = data;
	}

	/**
	 * 个人资料
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ForeManDetail {
		/**
		 * Each field binds to the JSON key with the same name; renaming a getter or setter changes
		 * the key Jackson looks for.
		 */
		private String realname;
		private String phone;
		private String idcard;
		private int age;
		private String province_name;
		private String serve_city_name;
		private String company_name;
		// 从业年数
		private int work_year;
		// 接包业务
		private String serveice;
		// 个人介绍
		private String description;
		private String head_img_url;

		public String getRealname() {
			return realname;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getIdcard() {
			return idcard;
		}

		public void setIdcard(String idcard) {
			this.idcard = idcard;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public String getProvince_name() {
			return province_name;
		}

		public void setProvince_name(String province_name) {
			this.province_name = province_name;
		}

		public String getServe_city_name() {
			return serve_city_name;
		}

		public void setServe_city_name(String serve_city_name) {
			this.serve_city_name = serve_city_name;
		}

		public String getCompany_name() {
			return company_name;
		}

		public void setCompany_name(String company_name) {
			this.company_name = company_name;
		}

		public int getWork_year() {
			return work_year;
		}

		public void setWork_year(int work_year) {
			this.work_year = work_year;
		}

		/**
		 * The spelling "serveice" is the JSON key Jackson derives from this getter and setter, so
		 * it must match the server's key.
		 */
		public String getServeice() {
			return serveice;
		}

		public void setServeice(String serveice) {
			this.serveice = serveice;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getHead_img_url() {
			return head_img_url;
		}

		public void setHead_img_url(String head_img_url) {
			this.head_img_url = head_img_url;
		}
	}
}
