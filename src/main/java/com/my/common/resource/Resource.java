/*
 * Result of a backend call: the data on success, or the exception (null exception means success).
 */
package com.my.common.resource;

import com.my.common.exception.MyAppException;

public class Resource<T> {

    private final T data;
    private final MyAppException exception;

    public Resource(T data, MyAppException exception) {
        this.data = data;
        this.exception = exception;
    }

    public T getData() {
        return data;
    }

    public MyAppException getException() {
        return exception;
    }
}
