/*
 * Stand-in for SolarEngine's initialization callback, written for this project from its callers
 * (not the vendor's code). code is 0 on success.
 */
package com.reyun.solar.engine;

public interface OnInitializationCallback {

    void onInitializationCompleted(int code);
}
