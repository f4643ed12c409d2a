/*
 * Common reply envelope: a status code checked against AppListener.SUCCESS, a message and the
 * payload.
 */
package com.obreno.xiyangyang.common.model.response;

public class Response<T> {
    public String code;
    public String msg;
    public T data;
}
