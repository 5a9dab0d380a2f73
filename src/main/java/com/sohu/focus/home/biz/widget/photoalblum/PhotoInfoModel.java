package com.sohu.focus.home.biz.widget.photoalblum;

import java.io.Serializable;

/**
 * 一张图片：文件绝对路径、供图片加载用的"file://"路径和是否选中
 */
public class PhotoInfoModel implements Serializable {

	/**
	 * A fixed UID keeps objects serialized by one build readable by another.
	 */
	private static final long serialVersionUID = 1L;

	private String path_absolute;
	private String path_file;
	/**
	 * Starts unselected. Being serializable, the flag travels with the photo in an Intent.
	 */
	private boolean choose = false;

	public String getPath_absolute() {
		return path_absolute;
	}

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public String getPath_file() {
		return path_file;
	}

	public void setPath_file(String path_file) {
		this.path_file = path_file;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

}
