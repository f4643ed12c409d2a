/*
 * Holds a success flag together with a payload of type T.
 */
package com.obreno.xiyangyang.common.model.response;

public class UpdateResponse<T> {
    public boolean success;
    public T data;
}
