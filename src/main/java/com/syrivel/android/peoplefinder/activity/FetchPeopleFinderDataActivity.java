/*
 * Shows a cancellable progress dialog and looks up the stored shared location entry for the ID in
 * the launching intent. If the entry exists, control passes to the decorated intent carried in the
 * same intent. If the lookup fails, a download task starts instead. A successful download also
 * leads to the decorated intent, while a failed one shows a toast and closes. Every exit goes
 * through finish, which dismisses the dialog, and cancelling the dialog also finishes.
 */
package com.syrivel.android.peoplefinder.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.syrivel.android.peoplefinder.R;
import com.syrivel.android.peoplefinder.dataprovider.UserDataReader;
import com.syrivel.android.peoplefinder.task.DownloadResultStrategy;
import com.syrivel.android.peoplefinder.task.FetchUserDataAsyncTask;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.view.Toaster;

/**
 * Shows a progress dialog while the shared location data is loaded, or
 * downloaded when it is not stored yet, then processes the decorated intent.
 */
public class FetchPeopleFinderDataActivity extends Activity implements
        DialogInterface.OnCancelListener {

    /**
     * Extra key for the shared location ID; ShareLocationFetchDataIntentDecorator writes it and
     * onCreate reads it back.
     */
    public static final String SHARE_LOCATION_ID_INTENT_KEY = "SHARE_LOCATION_ID";

    // ------------------------------------------------------------------------
    // Android Life Cycle
    // ------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before the lookup starts, so it stays up through both the local
        // query and a possible download.
        this.displayProcessDialog();

        // This is null when the extra is absent; UserDataReader then turns it into target ID 0
        // through NumberUtils.toInt.
        String userSharedLocationID = getIntent().getStringExtra(
                SHARE_LOCATION_ID_INTENT_KEY);

        // The result comes back through the strategy built below: onSuccess continues at once, and
        // onFail falls back to a download.
        new UserDataReader(this).onLoadSharedLocation(userSharedLocationID,
                createOnLoadSharedLocationResultStrategy(userSharedLocationID));
    }

    private void displayProcessDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog
                .setTitle(getString(R.string.sharelocation_lookup_dialog_title));
        progressDialog
                .setMessage(getString(R.string.sharelocation_lookup_dialog_content));
        // Cancelable, so the back key reaches onCancel, which ends the activity.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(this);
        progressDialog.show();
    }

    /**
     * The ID is captured here so onFail can hand it to the download without reading the intent
     * again.
     */
    private UserDataProvider.ResultStrategy<SharedLocationData> createOnLoadSharedLocationResultStrategy(
            final String sharedLocationID) {
        return new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(SharedLocationData sharedLocationData) {
                processNextIntent();
            }

            @Override
            public void onFail() {
                fetchUserData(sharedLocationID, createDownloadResultStrategy());
            }
        };
    }

    private void fetchUserData(String userSharedLocationID,
            DownloadResultStrategy resultStrategy) {
        // The ID is passed as the task's single parameter, and the outcome is reported through
        // resultStrategy.
        new FetchUserDataAsyncTask(this, resultStrategy)
                .execute(userSharedLocationID);
    }

    private DownloadResultStrategy createDownloadResultStrategy() {
        return new DownloadResultStrategy() {
            @Override
            public void onDownloadFinished(boolean isSuccess) {
                // On failure the decorated intent is never processed; the user only sees the
                // toast, and the activity closes.
                if (isSuccess) {
                    processNextIntent();
                } else {
                    Toaster toaster = Toaster.newFailedMessage(
                            FetchPeopleFinderDataActivity.this,
                            R.string.cannot_display_sharedLocation);
                    toaster.show();
                    finish();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void processNextIntent() {
        // The key must match the one ShareLocationFetchDataIntentDecorator uses when it stores the
        // decorated intent; getParcelableExtra returns null for an unknown key.
        DecoratedIntent decoratedIntent = getIntent().getParcelableExtra(
                "DECORATE_INTENT_KEY");
        decoratedIntent.processIntent(FetchPeopleFinderDataActivity.this);
        // Closing right after processing keeps this activity off the back stack and, through
        // finish, dismisses the dialog.
        finish();
    }

    // ------------------------------------------------------------------------
    // Private instance variable & constant
    // ------------------------------------------------------------------------

    private ProgressDialog progressDialog;

    // ------------------------------------------------------------------------
    // Release resources
    // ------------------------------------------------------------------------

    @Override
    public void finish() {
        // Guard for a finish that runs before displayProcessDialog has created the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling only finishes the activity; any later callback calls finish again.
        finish();
    }
}
