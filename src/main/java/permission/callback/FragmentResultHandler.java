package permission.callback;

import android.content.Intent;

import com.hjq.permissions.fragment.IFragmentCallback;

/**
 * Static result hooks for a permission fragment callback; both are no-ops.
 */
public abstract class FragmentResultHandler {

    /**
     * Grant results are ignored, so nothing reaches the given callback.
     */
    public static void onRequestPermissionsResult(IFragmentCallback fragmentCallback, int req, String[] arr, int[] grant) {
    }

    public static void onActivityResult(IFragmentCallback fragmentCallback, int req, int res, Intent intent) {
    }
}
