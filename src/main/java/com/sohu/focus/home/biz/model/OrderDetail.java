/*
 * Parsed reply for one order's detail, split into nested types: DetailData gathers the order, the
 * owner, the quote and contract amounts, the reported work steps, the price adjustments and the
 * optional owner review. DetailData and every type nested in it implement Serializable so the
 * whole tree can go into a Bundle for the fragment of each order state. Each level ignores unknown
 * JSON keys.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情的返回。放进 Bundle 传给各状态的 fragment，所以各层都是 Serializable
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetail extends BaseResponse {

	/**
	 * Null when the reply has no data key; any field type added under it must also be
	 * Serializable, or writing it into a Bundle fails.
	 */
	private DetailData data;

	public DetailData getData() {
		return data;
	}

	public void setData(DetailData data) {
		this.data = data;
	}

	/**
	 * 订单详情
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class DetailData implements Serializable {
		/**
		 * Identity, state and deposit fields of the order; see Order.
		 */
		private Order order;
		// 业主
		private User user;
		// 量房报价，0 表示还未报价
		private double cost;
		// 确认面积
		private double confirm_area;
		// 合同价
		private double total_account;
		// 已提交汇报的施工项目
		private List<OrderProcessItem> processStatus;
		// 合同价增减项
		private List<OrderPriceItem> iteminfo;
		// 业主评价，没有时为 null
		private Comment comment;

		public Order getOrder() {
			return order;
		}

		public void setOrder(Order order) {
			this.order = order;
		}

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		/**
		 * Callers test for 0 to tell an order with no quote yet; a missing key also reads as 0.
		 */
		public double getCost() {
			return cost;
		}

		public void setCost(double cost) {
			this.cost = cost;
		}

		/**
		 * A missing key reads as 0.0, the same as a confirmed area of zero.
		 */
		public double getConfirm_area() {
			return confirm_area;
		}

		public void setConfirm_area(double confirm_area) {
			this.confirm_area = confirm_area;
		}

		public double getTotal_account() {
			return total_account;
		}

		public void setTotal_account(double total_account) {
			this.total_account = total_account;
		}

		/**
		 * Holds only steps that already have a report; null when the key is absent, so iterate
		 * with a null check.
		 */
		public List<OrderProcessItem> getProcessStatus() {
			return processStatus;
		}

		public void setProcessStatus(List<OrderProcessItem> processStatus) {
			this.processStatus = processStatus;
		}

		/**
		 * Each adjustment carries its own confirm status; this class does not add their costs into
		 * total_account.
		 */
		public List<OrderPriceItem> getIteminfo() {
			return iteminfo;
		}

		public void setIteminfo(List<OrderPriceItem> iteminfo) {
			this.iteminfo = iteminfo;
		}

		/**
		 * Null until the owner has left a review, so check it before reading marks or scores.
		 */
		public Comment getComment() {
			return comment;
		}

		public void setComment(Comment comment) {
			this.comment = comment;
		}
	}

	/**
	 * 订单
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Order implements Serializable {
		private long order_id;
		// 订单状态，文字见业务常量
		private int status;
		// 施工中的完工申请：1 可申请，2 等待业主确认，3 业主未通过
		private int sub_status;
		private String time;
		private String address;
		// 定金：1 已付，-1 未付，2 退款申请中，-2 已退款
		private int deposit_status;
		// 定金金额
		private double deposit_account;

		public long getOrder_id() {
			return order_id;
		}

		public void setOrder_id(long order_id) {
			this.order_id = order_id;
		}

		/**
		 * A plain int code; its display text comes from the business constants, not from this
		 * class.
		 */
		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		/**
		 * Only 1, 2 and 3 are described, all for the construction stage; a missing key gives 0.
		 */
		public int getSub_status() {
			return sub_status;
		}

		public void setSub_status(int sub_status) {
			this.sub_status = sub_status;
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

		/**
		 * The sign carries the meaning: positive is paid or refund pending, negative is unpaid or
		 * refunded, so 2 means a refund request is open while -2 means the refund is done.
		 */
		public int getDeposit_status() {
			return deposit_status;
		}

		public void setDeposit_status(int deposit_status) {
			this.deposit_status = deposit_status;
		}

		/**
		 * A double, like cost and total_account, so an amount such as 500.5 keeps its fraction.
		 */
		public double getDeposit_account() {
			return deposit_account;
		}

		public void setDeposit_account(double deposit_account) {
			this.deposit_account = deposit_account;
		}
	}

	/**
	 * 业主
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class User implements Serializable {
		/**
		 * Owner name and phone as sent; the phone is a string, so leading zeros or a plus sign
		 * survive.
		 */
		private String realname;
		private String phone;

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
	}

	/**
	 * 业主评价
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Comment implements Serializable {
		// 积分，原样显示
		private String marks;
		private String content;
		// 施工质量
		private int w_mark;
		// 服务态度
		private int a_mark;
		// 专业程度
		private int p_mark;

		/**
		 * A string shown as is, unlike the three int scores beside it.
		 */
		public String getMarks() {
			return marks;
		}

		public void setMarks(String marks) {
			this.marks = marks;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		/**
		 * The quality, attitude and expertise scores are three separate ints; no total is computed
		 * here.
		 */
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

	/**
	 * 已提交汇报的施工项目
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class OrderProcessItem implements Serializable {
		// 施工项目，对应业务常量 workStep 的 key
		private int step_id;
		// 提交时间
		private String time;

		/**
		 * Look this id up in the workStep constants to get the step's name.
		 */
		public int getStep_id() {
			return step_id;
		}

		public void setStep_id(int step_id) {
			this.step_id = step_id;
		}

		/**
		 * Submission time stays the string the server sent.
		 */
		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}

	/**
	 * 合同价增减项
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class OrderPriceItem implements Serializable {
		private String item_name;
		private double cost;
		// 0 业主确认中，1 已确认，-1 被拒绝
		private int status;

		public String getItem_name() {
			return item_name;
		}

		public void setItem_name(String item_name) {
			this.item_name = item_name;
		}

		public double getCost() {
			return cost;
		}

		public void setCost(double cost) {
			this.cost = cost;
		}

		/**
		 * Three states: 0 waiting for the owner, 1 confirmed, -1 rejected; a missing key reads as
		 * 0, the waiting state.
		 */
		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
