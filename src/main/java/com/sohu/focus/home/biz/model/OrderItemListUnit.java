/*
 * Reply for one page of orders, built like NoticeListUnit: data holds the total count, this page's
 * OrderInfoBean rows and a hasNext int that is 1 while more pages remain.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 订单列表的返回（分页）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderItemListUnit extends BaseResponse {

	private OrderListData data;

	public OrderListData getData() {
		return data;
	}

	public void setData(OrderListData data) {
		this.data = data;
	}

	/**
	 * 一页订单
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class OrderListData {
		// 总条数
		private int count;
		// 本页订单
		private ArrayList<OrderInfoBean> data;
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

		public ArrayList<OrderInfoBean> getData() {
			return data;
		}

		public void setData(ArrayList<OrderInfoBean> data) {
			this.data = data;
		}

		/**
		 * An int flag rather than a boolean, so test it against 1.
		 */
		public int getHasNext() {
			return hasNext;
		}

		public void setHasNext(int hasNext) {
			this.hasNext = hasNext;
		}
	}
}
