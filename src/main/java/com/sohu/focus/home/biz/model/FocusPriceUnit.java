/*
 * Maps the suggested-price reply; the price is kept as a String, so it is shown exactly as sent,
 * without number parsing or formatting.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 建议报价的返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FocusPriceUnit extends BaseResponse {

	private PriceData data;

	public PriceData getData() {
		return data;
	}

	public void setData(PriceData data) {
		this.data = data;
	}

	/**
	 * 建议报价，原样显示
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PriceData {
		private String price;

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
