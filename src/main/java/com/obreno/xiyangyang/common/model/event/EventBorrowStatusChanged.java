package com.obreno.xiyangyang.common.model.event;

/**
 * 借款状态变更事件
 */
public class EventBorrowStatusChanged {
}
