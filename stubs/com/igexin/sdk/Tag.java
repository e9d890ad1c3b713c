/*
 * Stand-in for Getui's user tag, written for this project from its callers (not the vendor's code).
 */
package com.igexin.sdk;

public class Tag {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
