package com.sohu.focus.home.biz.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.home.biz.AppApplication;
import com.sohu.focus.home.biz.model.ConstantsBean;


/**
 * 内置的业务常量，服务器的常量到达之前使用。内容在 assets/files/constants，
 * 格式与接口返回（即 ConstantsBean 的 JSON）相同。
 */
public class DefaultBizConstants {

	private static final String CONSTANTS_FILE = "files/constants";

	/**
	 * Returns null if the asset can't be read or parsed.
	 */
	public static ConstantsBean getDefaultBizConstants() {
		ConstantsBean bean = null;
		try {
			// Any exception from reading or parsing the asset is printed and turns into a null
			// return.
			bean = new ObjectMapper().readValue(
					CommonUtils.getContentFromAssetsFile(AppApplication.getInstance(), CONSTANTS_FILE),
					ConstantsBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}
