/*
 * Fetches a sharer's data for a shared-location ID on a background thread, then saves it through
 * UserDataReader. After a successful save, the "sharer_photo_url" field of the entity's JSON
 * decides the next step. A non-empty URL starts DownloadPhotoAsyncTask with the same result
 * strategy, so the photo download reports the final outcome; otherwise success is reported
 * directly. An empty fetch reply or a failed save reports false.
 */
package com.syrivel.android.peoplefinder.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.peoplefinder.dataprovider.UserDataReader;
import com.syrivel.android.peoplefinder.service.FetchUserDataWebService;
import com.syrivel.android.peoplefinder.service.ShareServiceFactory;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

public class FetchUserDataAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Carries the ID from doInBackground to onPostExecute, where it keys the save.
     */
    private String userSharedLocationID;
    private Context context;
	private DownloadResultStrategy resultStrategy;

	public FetchUserDataAsyncTask(Context context, DownloadResultStrategy resultStrategy) {
		this.context = context;
		this.resultStrategy = resultStrategy;
	}

	@Override
	protected String doInBackground(String... sharedLocationID) {
        final FetchUserDataWebService fetchService = ShareServiceFactory.newFetchUserDataWebService(context);
        // Only the first argument is used; execute must receive at least one ID, or indexing
        // throws.
        userSharedLocationID = sharedLocationID[0];
        return fetchService.fetchUserData(sharedLocationID[0]);
	}

	@Override
	protected void onPostExecute(String userData) {

        // An empty string, which fetchUserData returns on IOException, counts as failure.
        if (StringUtils.isNotNullAndNotEmpty(userData)) {
            saveUserData(userSharedLocationID, userData, context);
        }
        else {
            resultStrategy.onDownloadFinished(false);
        }
	}

    private void saveUserData(String userSharedLocationID, final String userDataJSON, final Context context) {
        final UserDataReader userDataReader = new UserDataReader(context);
        userDataReader.onSaveSharedLocation(userSharedLocationID, userDataJSON, createOnSaveUserDataResultStrategy(context));
    }

    private UserDataProvider.ResultStrategy<SharedLocationData> createOnSaveUserDataResultStrategy(final Context context) {
            return new UserDataProvider.ResultStrategy<SharedLocationData>() {

                @Override
                public void onSuccess(SharedLocationData entity) {
                String url = JSONUtils.getFieldFromJSON(entity.getUserDataJSON(), "sharer_photo_url");
                // A missing or empty photo URL leaves nothing more to download, so the chain ends
                // with success.
                if(StringUtils.isNotNullAndNotEmpty(url)){
                        // The shared strategy is handed on, so the photo task reports the result
                        // instead of this callback.
                        new DownloadPhotoAsyncTask(context, resultStrategy, url).execute();
                    }
                    else {
                        resultStrategy.onDownloadFinished(true);
                    }
                }

                @Override
                public void onFail() {
                    resultStrategy.onDownloadFinished(false);
                }
            };
    }

}
