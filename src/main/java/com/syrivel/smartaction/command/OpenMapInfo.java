/*
 * Broadcasts a fixed action string to request the map info view, with no data attached.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;

public class OpenMapInfo implements SmartAction {
    /**
     * The action string receivers must register for to get this request.
     */
    public static final String OPEN_MAP_INFO = "com.syrivel.action.OPEN_MAP_INFO";


    @Override
    public void execute(Context context) {
        Intent intent = new Intent(OPEN_MAP_INFO);
        context.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // Extras are ignored; both overloads send the same bare broadcast.
        execute(context);
    }
}
