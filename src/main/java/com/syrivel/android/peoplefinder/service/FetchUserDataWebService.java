/*
 * Fetches a sharer's data and photo over HTTP through HttpUtil. fetchUserData fills the userinfo
 * URL template with the shared-location ID and the show code, and getPhoto opens a stream for a
 * given URL. Instances come from ShareServiceFactory, because the constructor is package-private.
 */
package com.syrivel.android.peoplefinder.service;

import android.content.Context;
import android.content.res.Resources;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.peoplefinder.R;

import java.io.IOException;
import java.io.InputStream;

public class FetchUserDataWebService {

    private Context context;

    FetchUserDataWebService(Context context){
        this.context = context;
    }

    public String fetchUserData(String userSharedLocationID) {
        // Stays empty on IOException, and FetchUserDataAsyncTask treats an empty reply as failure.
        String resultString="";
        try {
            Resources res = context.getResources();
            String url = String.format(res.getString(R.string.userinfo_webservice_url),
                    userSharedLocationID,
                    res.getString(R.string.show_code));

            resultString = HttpUtil.get(url);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * Unlike fetchUserData, I/O errors propagate here. The caller owns the returned stream, and
     * DownloadPhotoAsyncTask closes it in its finally block.
     */
    public InputStream getPhoto(String url) throws IOException {
        return HttpUtil.getByte(url);
    }

}
