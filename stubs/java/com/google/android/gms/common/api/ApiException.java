// Stand-in for Google Sign-In (stubs/), written from the app's calls.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;
    public ApiException(int statusCode) { super(statusCode + ": "); this.statusCode = statusCode; }
    public int getStatusCode() { return statusCode; }
}
