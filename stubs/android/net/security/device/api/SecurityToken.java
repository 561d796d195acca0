/*
 * Plain stand-in for the device-risk SDK's token result: code 10000 means token holds a token.
 */
package net.security.device.api;

public class SecurityToken {
    public int code;
    public String token;
}
