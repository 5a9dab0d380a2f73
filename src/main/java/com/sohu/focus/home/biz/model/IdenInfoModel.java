/*
 * Plain holder for one choice in a pop-up selection list, pairing an id string with the text shown
 * for it.
 */
package com.sohu.focus.home.biz.model;

/**
 * 弹出选择框中的一项：id 为选项标识，txt 为显示文字
 */
public class IdenInfoModel {

	private String id;
	private String txt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
}
