/*
 * Signals a successful reply without data; DataListener raises it with a fixed message.
 */
package com.obreno.xiyangyang.common;

/**
 * 请求成功但没有数据
 */
public class ResponseWrapperException extends Exception {
    public ResponseWrapperException(String message) {
        super(message);
    }
}
