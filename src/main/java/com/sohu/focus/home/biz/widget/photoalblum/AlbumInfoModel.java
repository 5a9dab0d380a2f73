/*
 * Holds one album's name and photos. The list is made with the object and returned itself, so
 * callers fill it in place, as AlblumAsyncTask does.
 */
package com.sohu.focus.home.biz.widget.photoalblum;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册（MediaStore的bucket）：名称和其中的图片
 */
public class AlbumInfoModel {

	private String name_album;
	private List<PhotoInfoModel> list = new ArrayList<PhotoInfoModel>();

	public String getName_album() {
		return name_album;
	}

	public void setName_album(String name_album) {
		this.name_album = name_album;
	}

	public List<PhotoInfoModel> getList() {
		return list;
	}

}
