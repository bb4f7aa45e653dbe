// Part of the stand-in for the app's backend (stubs/server).
package com.talbevia.server;

public class ApiError extends RuntimeException {
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
