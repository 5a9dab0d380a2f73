/*
 * Maps the foreman reply for the personal centre: name, company, avatar, verification flag and
 * ratings. The total mark arrives as text and stays a String. The comment count and the three
 * category totals for quality, attitude and professionalism are ints that default to 0.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 个人中心的工长信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ForemanInfoUnit extends BaseResponse {

	/**
	 * Null when the reply has no data field.
	 */
	private ForemanData data;

	public ForemanData getData() {
		return data;
	}

	public void setData(ForemanData data) {
		this.data = data;
	}

	/**
	 * 工长信息和评分
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ForemanData {
		/**
		 * Field names match the JSON keys one to one, and unknown keys are ignored.
		 */
		private String realname;
		private String company_name;
		private String head_img_url;
		// 1 表示已认证
		private int focus_auth;
		// 总分
		private String total_mark;
		// 评价个数
		private int comment_num;
		// 施工质量总分
		private int w_mark;
		// 服务态度总分
		private int a_mark;
		// 专业程度总分
		private int p_mark;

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

		public int getFocus_auth() {
			return focus_auth;
		}

		public void setFocus_auth(int focus_auth) {
			this.focus_auth = focus_auth;
		}

		public String getTotal_mark() {
			return total_mark;
		}

		public void setTotal_mark(String total_mark) {
			this.total_mark = total_mark;
		}

		public int getComment_num() {
			return comment_num;
		}

		public void setComment_num(int comment_num) {
			this.comment_num = comment_num;
		}

		public int getW_mark() {
			return w_mark;
		}

		public void setW_mark(int w_mark) {
			this.w_mark = w_mark;
		}

		public int getA_mark() {
			return a_mark;
		}

		public void setA_mark(int a_mark) {
			this.a_mark = a_mark;
		}

		public int getP_mark() {
			return p_mark;
		}

		public void setP_mark(int p_mark) {
			this.p_mark = p_mark;
		}
	}
}
