/*
 * Host side of the observers: it launches settings activities and receives status changes, and the
 * request codes let onActivityResult tell the settings screens apart.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Intent;

public interface PermissionCallbacks {
    int DEVICE_LOCATION_SETTINGS_REQUEST_CODE = 100;
    int APP_LOCATION_SETTINGS_REQUEST_CODE = 200;
    int NOTIFICATION_SETTINGS_REQUEST_CODE = 300;

    void execActivityForResult(Intent intent, int requestCode);

    void onBluetoothStatusChanged(int status);

    void onLocationStatusChanged();

    void onNotificationStatusChanged();
}
