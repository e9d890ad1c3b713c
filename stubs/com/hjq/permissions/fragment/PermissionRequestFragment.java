/*
 * Part of the XXPermissions stand-in, written for this project (not the library's code): a headless
 * fragment that asks the system for runtime permissions and hands the answer to its callback.
 */
package com.hjq.permissions.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

@SuppressWarnings("deprecation")
public final class PermissionRequestFragment extends Fragment {

    private static final String ARG_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 0x5A1;

    private IFragmentCallback callback;
    private boolean requested;

    /** Adds the fragment to the activity; it asks once it is created. */
    public static void request(Activity activity, String[] permissions, IFragmentCallback callback) {
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_PERMISSIONS, permissions);
        fragment.setArguments(args);
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // Recreated by the system without its caller: nobody waits for an answer.
            detach();
            return;
        }
        if (!requested) {
            requested = true;
            requestPermissions(getArguments().getStringArray(ARG_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        IFragmentCallback target = callback;
        callback = null;
        detach();
        if (target != null) {
            target.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void detach() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
