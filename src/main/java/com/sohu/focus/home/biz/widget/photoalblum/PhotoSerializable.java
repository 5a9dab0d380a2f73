/*
 * Wraps a photo list so it can go into an Intent as one Serializable extra; the list is null until
 * setList.
 */
package com.sohu.focus.home.biz.widget.photoalblum;

import java.io.Serializable;
import java.util.List;

/**
 * 在Intent中传递图片列表
 */
public class PhotoSerializable implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PhotoInfoModel> list;

	public List<PhotoInfoModel> getList() {
		return list;
	}

	public void setList(List<PhotoInfoModel> list) {
		this.list = list;
	}

}
