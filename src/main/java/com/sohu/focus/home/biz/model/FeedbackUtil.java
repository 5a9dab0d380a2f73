package com.sohu.focus.home.biz.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 意见反馈提交结果，只看 errorCode
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedbackUtil extends BaseResponse {

}
