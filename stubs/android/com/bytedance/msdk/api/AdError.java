/*
 * Plain stand-in for the GroMore mediation SDK's AdError (com.bytedance.msdk): the code and
 * message of a failed load or show.
 */
package com.bytedance.msdk.api;

public class AdError {

    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
