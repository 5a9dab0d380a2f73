/*
 * Reply after a work report is submitted; its only payload is the new report's id.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 提交施工汇报的返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProcessReportAdd extends BaseResponse {

	private AddData data;

	public AddData getData() {
		return data;
	}

	public void setData(AddData data) {
		this.data = data;
	}

	/**
	 * 新汇报
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class AddData {
		// 新汇报的 id，上传照片时使用
		private long report_id;

		/**
		 * A long id; pass it with each photo upload that belongs to this report.
		 */
		public long getReport_id() {
			return report_id;
		}

		public void setReport_id(long report_id) {
			this.report_id = report_id;
		}
	}
}
