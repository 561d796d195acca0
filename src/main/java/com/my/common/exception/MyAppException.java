/*
 * The app's checked exception: a failed backend call or login, carried by Resource and listeners.
 */
package com.my.common.exception;

public class MyAppException extends Exception {

    public MyAppException(String message) {
        super(message);
    }

    public MyAppException(Throwable cause) {
        super(cause);
    }
}
