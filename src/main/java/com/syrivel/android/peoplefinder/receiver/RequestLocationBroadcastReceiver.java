/*
 * Reacts to a broadcast carrying a target user ID by loading the last stored map position, turning
 * it into a MapPosition labelled with the "my position" button string, and handing it to
 * ShareLocationAsyncTask, which sends it to the share service on a background thread.
 */
package com.syrivel.android.peoplefinder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.peoplefinder.R;
import com.syrivel.android.peoplefinder.task.ShareLocationAsyncTask;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;

public class RequestLocationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Extra key that ShareLocationBroadcastReceiver writes the target ID under; both sides must
     * use this constant for the lookup to match.
     */
    public static final String TARGET_USER_ID = "TargetUserID";
    public void onReceive(Context context, Intent intent) {

        final String targetUserID = intent.getStringExtra(TARGET_USER_ID);

        GeolocationPosition geolocationPosition = MapPositionPersistentStorage.load(context);
        MapPosition mapPosition = MapPosition.newPosition(
                geolocationPosition.getX(),
                geolocationPosition.getY(),
                geolocationPosition.getFloorplan(),
                context.getString(R.string.map_wayfinding_my_position_button));

        // The ID goes in as the only execute argument, and ShareLocationAsyncTask reads just
        // userIDs[0].
        new ShareLocationAsyncTask(context, mapPosition).execute(targetUserID);
    }

}
