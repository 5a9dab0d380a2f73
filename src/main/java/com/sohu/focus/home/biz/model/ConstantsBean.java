/*
 * Holds constant lists sent by the server, each a list of key/value pairs, and looks up display
 * text by key. Lookups walk a list in order and compare keys with equals. With duplicate keys the
 * first match wins, and a null list or a missing key gives an empty string rather than null.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 业务常量：订单状态文字、施工项目、施工项目完成文字、改价原因，都是 key/value 列表。
 * 服务器下发后以 JSON 存起来，下次启动再读回。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConstantsBean extends BaseResponse {

	private ConstantsData data;

	public ConstantsData getData() {
		return data;
	}

	public void setData(ConstantsData data) {
		this.data = data;
	}

	/**
	 * 各个常量列表，以及按 key 查文字的方法
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ConstantsData {
		// 订单状态，key 为状态码，如 "4"
		private List<KeyValue> status;
		// 施工项目完成后的文字，key 为施工项目 id
		private List<KeyValue> stepStatus;
		// 施工项目，key 为施工项目 id
		private List<KeyValue> workStep;
		// 修改合同价的原因
		private List<KeyValue> reason;

		public List<KeyValue> getStatus() {
			return status;
		}

		public void setStatus(List<KeyValue> status) {
			this.status = status;
		}

		public List<KeyValue> getStepStatus() {
			return stepStatus;
		}

		public void setStepStatus(List<KeyValue> stepStatus) {
			this.stepStatus = stepStatus;
		}

		public List<KeyValue> getWorkStep() {
			return workStep;
		}

		public void setWorkStep(List<KeyValue> workStep) {
			this.workStep = workStep;
		}

		public List<KeyValue> getReason() {
			return reason;
		}

		public void setReason(List<KeyValue> reason) {
			this.reason = reason;
		}

		/**
		 * 订单状态文字，如 "4" 得到 "待量房"；没有这个状态时返回 ""
		 */
		public String getStatusTxt(String key) {
			// Keys are strings, so status 4 must be passed as "4".
			return findValue(status, key);
		}

		/**
		 * 施工项目完成文字，key 为施工项目 id；没有时返回 ""
		 */
		public String getStepStatusTxt(String key) {
			return findValue(stepStatus, key);
		}

		/**
		 * Items with a null key are skipped, and a null key argument matches nothing, because the
		 * item's key is the receiver of equals.
		 */
		private static String findValue(List<KeyValue> list, String key) {
			if (list != null) {
				for (KeyValue item : list) {
					if (item.getKey() != null && item.getKey().equals(key)) {
						// The matched value is returned as is, so it may itself be null.
						return item.getValue();
					}
				}
			}
			return "";
		}
	}

	/**
	 * 一个常量：key 为传给服务器的值，value 为显示的文字
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class KeyValue {
		private String key;
		private String value;

		/**
		 * Jackson uses this no-argument constructor to create items while reading JSON.
		 */
		public KeyValue() {
		}

		public KeyValue(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
