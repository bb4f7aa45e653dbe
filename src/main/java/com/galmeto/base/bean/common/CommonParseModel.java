package com.galmeto.base.bean.common;

/** The server's envelope: a zero code carries data, any other code an error message. */
public class CommonParseModel<T> {
    public int code;
    public String message;
    public T data;
}
