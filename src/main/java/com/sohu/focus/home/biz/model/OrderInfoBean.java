/*
 * One row in the paged order list, holding the order id, state code, an unread-update flag, time
 * and address as parsed from JSON.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 订单列表中的一个订单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderInfoBean {

	private long order_id;
	// 订单状态，文字见业务常量
	private int status;
	// 1 表示订单有更新未读
	private int message_status;
	private String time;
	private String address;

	public long getOrder_id() {
		return order_id;
	}

	public void setOrder_id(long order_id) {
		this.order_id = order_id;
	}

	/**
	 * The display text for this code comes from the business constants, as for OrderDetail.Order.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Only 1 is described, meaning an unread update; a missing key yields 0.
	 */
	public int getMessage_status() {
		return message_status;
	}

	public void setMessage_status(int message_status) {
		this.message_status = message_status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
