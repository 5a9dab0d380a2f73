package com.sohu.focus.home.biz.view.event;

/**
 * 单一化事件驱动
 */
public interface IEvent {
}
