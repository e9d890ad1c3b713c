/*
 * Stand-in for XXPermissions, written for this project from its callers (not the library's code).
 * Checks permissions with Context.checkSelfPermission, asks for them through a headless fragment
 * (Activity.requestPermissions), remembers which ones were asked so that "do not ask again" can be
 * told from "never asked", and opens the system settings page for them.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.hjq.permissions.fragment.IFragmentCallback;
import com.hjq.permissions.fragment.PermissionRequestFragment;
import com.hjq.permissions.manifest.AndroidManifestInfo;
import com.hjq.permissions.permission.RuntimePermission;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class XXPermissions {

    private static final String TAG = "XXPermissions";
    private static final String PREFS = "xxpermissions_requested";

    private static Class<? extends OnPermissionDescription> descriptionClass;

    private final Context context;
    private final List<IPermission> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /** Each request builds a new instance of this class to explain itself. */
    public static void setPermissionDescription(Class<? extends OnPermissionDescription> clazz) {
        descriptionClass = clazz;
    }

    public XXPermissions permissions(List<IPermission> list) {
        for (IPermission permission : list) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        return this;
    }

    public void request(final OnPermissionCallback callback) {
        final List<IPermission> granted = new ArrayList<>();
        final List<IPermission> missing = new ArrayList<>();
        for (IPermission permission : permissions) {
            (permission.isGrantedPermission(context, true) ? granted : missing).add(permission);
        }
        final Activity activity = findActivity(context);
        if (missing.isEmpty() || activity == null || activity.isFinishing()) {
            // Nothing to ask, or no screen to ask on: answer with the current state.
            callback.onResult(granted, missing);
            return;
        }
        final OnPermissionDescription description = newDescription();
        Runnable start = new Runnable() {
            @Override
            public void run() {
                startRequest(activity, missing, description, callback);
            }
        };
        if (description == null) {
            start.run();
            return;
        }
        description.askWhetherRequestPermission(activity, missing, start, new Runnable() {
            @Override
            public void run() {
                callback.onResult(granted, missing);
            }
        });
    }

    private void startRequest(final Activity activity, final List<IPermission> missing,
            final OnPermissionDescription description, final OnPermissionCallback callback) {
        AndroidManifestInfo manifest = AndroidManifestInfo.of(activity);
        Set<String> names = new LinkedHashSet<>();
        for (IPermission permission : missing) {
            if (permission instanceof RuntimePermission) {
                for (String name : ((RuntimePermission) permission).getRequestNames()) {
                    if (manifest.declares(name)) {
                        names.add(name);
                    } else {
                        // An undeclared name is only logged and left out of the request in this
                        // stub, unlike XXPermissions, which throws for it when its debug check is
                        // on.
                        Log.w(TAG, name + " is not declared in the manifest");
                    }
                }
            }
        }
        if (description != null) {
            description.onRequestPermissionStart(activity, missing);
        }
        if (names.isEmpty()) {
            // Only the settings screen can grant these here.
            finish(activity, description, callback);
            return;
        }
        markRequested(activity, names);
        PermissionRequestFragment.request(activity, names.toArray(new String[0]), new IFragmentCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                finish(activity, description, callback);
            }
        });
    }

    private void finish(Activity activity, OnPermissionDescription description, OnPermissionCallback callback) {
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> denied = new ArrayList<>();
        for (IPermission permission : permissions) {
            (permission.isGrantedPermission(activity, true) ? granted : denied).add(permission);
        }
        if (description != null) {
            description.onRequestPermissionEnd(activity, permissions);
        }
        callback.onResult(granted, denied);
    }

    private static OnPermissionDescription newDescription() {
        Class<? extends OnPermissionDescription> clazz = descriptionClass;
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create " + clazz.getName(), e);
            return null;
        }
    }

    public static boolean isGrantedPermissions(Context context, List<IPermission> permissions) {
        for (IPermission permission : permissions) {
            if (!permission.isGrantedPermission(context, true)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when one of the permissions is refused for good: it was asked before, is still not
     * granted, and the system no longer wants a rationale shown for it.
     */
    public static boolean isDoNotAskAgainPermissions(Activity activity, List<IPermission> permissions) {
        SharedPreferences asked = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (IPermission permission : permissions) {
            if (permission.isGrantedPermission(activity, true) || !(permission instanceof RuntimePermission)) {
                continue;
            }
            for (String name : ((RuntimePermission) permission).getRequestNames()) {
                if (asked.getBoolean(name, false) && !activity.shouldShowRequestPermissionRationale(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the first settings screen of the first permission that the device can show. */
    public static void startPermissionActivity(Context context, List<IPermission> permissions) {
        List<Intent> intents = new ArrayList<>();
        for (IPermission permission : permissions) {
            intents.addAll(permission.getPermissionSettingIntents(context, true));
        }
        for (Intent intent : intents) {
            if (findActivity(context) == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no screen for " + intent.getAction());
            }
        }
    }

    private static void markRequested(Context context, Set<String> names) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String name : names) {
            editor.putBoolean(name, true);
        }
        editor.apply();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
