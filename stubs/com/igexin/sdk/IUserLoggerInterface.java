/*
 * Stand-in for Getui's debug logger hook, written for this project (not the vendor's code).
 */
package com.igexin.sdk;

public interface IUserLoggerInterface {

    void log(String message);
}
