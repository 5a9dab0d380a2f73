package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 弹出选择框取消时回传的对象，目前不带任何内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelModel {

}
