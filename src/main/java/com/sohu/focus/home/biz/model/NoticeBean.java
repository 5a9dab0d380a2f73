/*
 * One notice as parsed from the server JSON: id, read flag, time and text, with unknown keys
 * ignored.
 */
package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 一条通知
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoticeBean {

	/**
	 * Reads as 0 when the key is missing.
	 */
	private int notice_id;
	// 0 未读，1 已读
	private int is_read;
	/**
	 * The time stays the server's string and is not parsed into a date.
	 */
	private String time;
	private String content;

	public int getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(int notice_id) {
		this.notice_id = notice_id;
	}

	public int getIs_read() {
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
