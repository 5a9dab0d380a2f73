package com.sohu.focus.home.biz.model;

/**
 * 弹出选择框取消时回传的对象，目前不带任何内容
 */
public class CancelModel {

}
