package com.syrivel.android.geolocation.manual;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationService;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceListener;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.infrastructure.android.view.LocationListView;

/**
 * A Default geolocation service that propose the user to choose manually it's location in the application.
 */
public class DefaultLocationService implements GeolocationService {
    /**
     * The listener to notify when a change occurs in the manual location service
     */
    private GeolocationServiceListener listener;
    private Context context;

    /**
     * Create a location service that lets the user choose manually it's location
     *
     * @param listener the listener that wants to be notified when a change occurs
     * @param context  the context of the location service
     */
    public DefaultLocationService(GeolocationServiceListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public GeolocationService start() {
        return this;
    }

    @Override
    public GeolocationService stop() {
        return this;
    }

    /**
     * Shows a dialog in which the user picks a location. The listener is notified with the selected
     * position, or that the location is unreachable if the dialog is cancelled.
     */
    @Override
    public GeolocationService requestLocation() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                LocationSelectorView mainView = new LocationSelectorView(context, new LocationListView.onItemClickListener() {
                    @Override
                    public void onClick(LocationListView.onItemClickListener.ZoneInfo zoneInfo, String geoZoneName, String geoZoneForeignID, String photoName, String profileURL) {
                        dialog.dismiss();
                        createPositionResolverTask(geoZoneName, geoZoneForeignID).execute();
                    }
                });

                dialog.setContentView(mainView);
                dialog.setTitle(R.string.select_booth_dialog_title);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        listener.onUserLocationUnreachable();

                    }
                });
                dialog.show();
            }
        });
        return this;
    }

    /**
     * Create the task that will create a new position from a geozone.
     *
     * @param geoZoneName         the name of the geozone
     * @param boothForeignObjectId the id of the booth in the selected geozone
     * @return an asynctask that build a position to a geozone
     */
    private AsyncTask<Void, Void, DefaultGeolocationPosition> createPositionResolverTask(
            final String geoZoneName, final String boothForeignObjectId) {

        return new AsyncTask<Void, Void, DefaultGeolocationPosition>() {
            private ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = createProgressDialog();
                progressDialog.show();
            }

            @Override
            protected DefaultGeolocationPosition doInBackground(Void... params) {
                PositionResolver positionResolver = new MapPositionResolver(context);
                MapPosition positionFromBooth = positionResolver.newPositionFromGeozone(
                        boothForeignObjectId, geoZoneName);
                return new DefaultGeolocationPosition(positionFromBooth);
            }

            @Override
            protected void onPostExecute(DefaultGeolocationPosition defaultGeolocationPosition) {
                super.onPostExecute(defaultGeolocationPosition);
                listener.onLocationSelected(defaultGeolocationPosition);
                progressDialog.dismiss();
            }
        };
    }

    /**
     * Create a non-cancelable loading progress dialog
     *
     * @return a progress dialog
     */
    private ProgressDialog createProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Loading...");
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
