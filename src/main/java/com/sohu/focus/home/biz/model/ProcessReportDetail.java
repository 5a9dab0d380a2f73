/*
 * Reply holding the report already submitted for one work step: its text plus a list of photos,
 * each with a URL and its original pixel size.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 某个施工项目已提交的汇报
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProcessReportDetail extends BaseResponse {

	private ReportDetail data;

	public ReportDetail getData() {
		return data;
	}

	public void setData(ReportDetail data) {
		this.data = data;
	}

	/**
	 * 汇报文字和照片
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ReportDetail {
		private String content;
		/**
		 * Null when the key is absent; the photos keep the order of the JSON array.
		 */
		private List<PicInfo> pics;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public List<PicInfo> getPics() {
			return pics;
		}

		public void setPics(List<PicInfo> pics) {
			this.pics = pics;
		}
	}

	/**
	 * 一张照片：地址和原始宽高
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PicInfo {
		private String url;
		/**
		 * The original size lets a view reserve space before the image loads, e.g. 800 by 600
		 * gives a 4:3 shape.
		 */
		private int width;
		private int height;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}
	}
}
