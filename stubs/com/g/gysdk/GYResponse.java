/*
 * Stand-in for GeYan one-tap login's result, written for this project from its callers (not the
 * vendor's code).
 */
package com.g.gysdk;

public final class GYResponse {

    private final boolean success;
    private final int code;
    private final String msg;
    private final String gyuid;
    private final String operator;

    public GYResponse(boolean success, int code, String msg, String gyuid, String operator) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.gyuid = gyuid;
        this.operator = operator;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getGyuid() {
        return gyuid;
    }

    public String getOperator() {
        return operator;
    }
}
