/*
 * Event type with no data; its class alone identifies the event.
 */
package com.sohu.focus.home.biz.view.event;

public class UploadFinished implements IEvent {}
