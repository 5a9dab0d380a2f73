/*
 * Reply for one page of notices: data wraps the total count, this page's NoticeBean list and a
 * hasNext int that is 1 while more pages remain.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 通知列表的返回（分页）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoticeListUnit extends BaseResponse {

	private NoticeListData data;

	public NoticeListData getData() {
		return data;
	}

	public void setData(NoticeListData data) {
		this.data = data;
	}

	/**
	 * 一页通知
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NoticeListData {
		// 总条数
		private int count;
		// 本页通知
		private ArrayList<NoticeBean> data;
		// 1 表示还有下一页
		private int hasNext;

		/**
		 * The total across all pages, not the size of this page's list.
		 */
		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public ArrayList<NoticeBean> getData() {
			return data;
		}

		public void setData(ArrayList<NoticeBean> data) {
			this.data = data;
		}

		/**
		 * An int flag rather than a boolean, so callers compare it with 1.
		 */
		public int getHasNext() {
			return hasNext;
		}

		public void setHasNext(int hasNext) {
			this.hasNext = hasNext;
		}
	}
}
