/*
 * Sends a map position to another user in the background and shows the outcome as a toast.
 * doInBackground creates a ShareLocationRequest for the first user ID and wraps the position in a
 * SharedUserLocation from SharedLocationUtils' factory. That location shares itself through the
 * request, and the request's success flag becomes the task's result, from which onPostExecute
 * picks the success or error string.
 */
package com.syrivel.android.peoplefinder.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.peoplefinder.R;
import com.syrivel.android.peoplefinder.service.ShareLocationRequest;
import com.syrivel.android.peoplefinder.service.ShareServiceFactory;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationFactory;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedUserLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.view.Toaster;

public class ShareLocationAsyncTask extends AsyncTask<String, Void, Boolean> {

    private Context context;
    private MapPosition position;

    public ShareLocationAsyncTask(Context context, MapPosition position) {
        this.context = context;
        this.position = position;
    }

    @Override
     protected Boolean doInBackground(String... userIDs) {
        // Only userIDs[0] is used; RequestLocationBroadcastReceiver passes exactly one ID.
        ShareLocationRequest shareService = ShareServiceFactory.newShareLocationRequest(context, userIDs[0]);
        SharedLocationFactory sharedLocationFactory = SharedLocationUtils.newFactory();
        SharedUserLocation sharedUserLocation = sharedLocationFactory.newSharedLocation(position);
        sharedUserLocation.share(context, shareService);
        // Read after share returns; if share never calls send, the flag is still false and the
        // error message shows.
        return shareService.hasBeenSuccessfullySend();
    }


    @Override
    protected void onPostExecute(Boolean success) {
        // The value is never null, because doInBackground boxes a primitive boolean, so unboxing
        // it here cannot throw.
        String message = success?
                context.getString(R.string.sharelocation_success_message) :
                context.getString(R.string.sharelocation_error_message);
        Toaster toaster = new Toaster(context);
        toaster.setMessage(message);
        toaster.show();
	}

}
