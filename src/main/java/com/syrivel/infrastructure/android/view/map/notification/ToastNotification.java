/*
 * Shows a string resource as a long toast each time show() is called; nothing is reported back to
 * a caller.
 */
package com.syrivel.infrastructure.android.view.map.notification;

import android.content.Context;
import android.widget.Toast;

import com.syrivel.domain.map.notification.VisualNotification;

/**
 * A passing message of the map, shown as a long toast.
 */
public class ToastNotification implements VisualNotification {

    private final Context context;
    private final int messageID;

    public ToastNotification(Context context, int messageID) {
        this.context = context;
        this.messageID = messageID;
    }

    @Override
    public void show() {
        // The resource-ID overload of makeText is used, so messageID must name a string resource.
        Toast.makeText(context, messageID, Toast.LENGTH_LONG).show();
    }
}
