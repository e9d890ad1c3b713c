/*
 * Stand-in for Aliyun device security's device token, written for this project from its callers
 * (not the vendor's code): a result code and, on success, the token.
 */
package net.security.device.api;

public final class SecurityToken {

    public final int code;
    public final String token;

    public SecurityToken(int code, String token) {
        this.code = code;
        this.token = token;
    }
}
