/*
 * Two named font ids, not consecutive: 2131296256 and 2131296258.
 */
package com.callelor.moment.home;

public abstract class HomeFontIds {

    public static int bangfontwanku = 2131296256;
    public static int zi_bang_wan_ku = 2131296258;
}
