package com.obreno.xiyangyang.common.model.response;

/**
 * 首页信息
 */
public class ResponseIndex {
}
