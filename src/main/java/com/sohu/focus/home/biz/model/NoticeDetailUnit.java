/*
 * Reply for one notice's detail; data holds a single NoticeBean, null when the JSON has no data
 * key.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 通知详情的返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoticeDetailUnit extends BaseResponse {

	private NoticeBean data;

	public NoticeBean getData() {
		return data;
	}

	public void setData(NoticeBean data) {
		this.data = data;
	}
}
