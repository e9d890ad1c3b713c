/*
 * Stand-in for Aliyun device security's init listener, written for this project from its callers
 * (not the vendor's code).
 */
package net.security.device.api;

public interface SecurityInitListener {

    void onInitFinish(int code);
}
