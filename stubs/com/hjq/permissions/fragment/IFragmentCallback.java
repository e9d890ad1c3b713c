/*
 * Stand-in for XXPermissions' fragment callback, written for this project (not the library's code):
 * what the request fragment hands the system's answer to.
 */
package com.hjq.permissions.fragment;

public interface IFragmentCallback {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
