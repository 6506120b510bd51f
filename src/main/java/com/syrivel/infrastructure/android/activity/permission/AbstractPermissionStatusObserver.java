/*
 * Base for observers that each report whether one capability is on and whether its feature is
 * packaged, sharing one context and one callback. Subclasses use isSelfPermissionGranted for
 * runtime permission checks. They use showAppSettings to open the system app-details screen
 * through the callback, so the host launches the activity and gets the result back under the given
 * request code.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;

abstract class AbstractPermissionStatusObserver {
    private final Context context;
    private final PermissionCallbacks callback;

    AbstractPermissionStatusObserver(Context context, PermissionCallbacks callback) {
        this.context = context;
        this.callback = callback;
    }

    Context getContext() {
        return this.context;
    }

    PermissionCallbacks getCallback() {
        return callback;
    }

    abstract boolean isEnabled();

    abstract boolean isFeatureIncluded();

    boolean isSelfPermissionGranted(String permission) {
        return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    void showAppSettings(int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), "Permissions");
        intent.setData(uri);
        // Launching through the callback lets the result come back to the host under requestCode.
        getCallback().execActivityForResult(intent, requestCode);
    }
}
