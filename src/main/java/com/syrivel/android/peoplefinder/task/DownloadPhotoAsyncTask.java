/*
 * Downloads a sharer's photo in two stages and reports the outcome to a DownloadResultStrategy. In
 * the background, the photo at photoURL is streamed into a folder under the download path, in a
 * file named by the MD5 hash of the URL. onPostExecute then copies that file into the same-named
 * folder under the release root and deletes the downloaded copy. Both stages derive the folder and
 * file name the same way, so the two must stay in step. The strategy is called once, with false if
 * either stage failed.
 */
package com.syrivel.android.peoplefinder.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.peoplefinder.R;
import com.syrivel.android.peoplefinder.decorator.PeopleFinderPushNotificationEventDecorated;
import com.syrivel.android.peoplefinder.service.FetchUserDataWebService;
import com.syrivel.android.peoplefinder.service.ShareServiceFactory;
import com.syrivel.common.io.IOUtils;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadPhotoAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;

    private String photoURL;
	private DownloadResultStrategy resultStrategy;


	public DownloadPhotoAsyncTask(Context context, DownloadResultStrategy resultStrategy, String photoURL) {
		this.context = context;
		this.resultStrategy = resultStrategy;

        this.photoURL = photoURL;
	}

	@Override
	protected Boolean doInBackground(Void... param) {
        FetchUserDataWebService fetchService = ShareServiceFactory.newFetchUserDataWebService(context);
        // Stays false unless the copy and close both finish; any exception leaves it false.
        Boolean success = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = fetchService.getPhoto(photoURL);

            String path = FileUtil.concatFileName(
                    FileUtils.getDownloadFolderPath(context),
                    context.getString(R.string.shared_location_folder_name));
            // The same URL always yields the same file name, so downloading it again overwrites
            // the earlier file.
            final String photoID = HashUtil.hashMD5(photoURL);
            createFolder(path);
            // The folder is created first because FileOutputStream cannot create missing
            // directories.
            out = new FileOutputStream(FileUtil.concatFileName(path, photoID));

            IOUtils.copy(in, out);
            out.flush();
            // Closing inside the try lets a close failure count as a failed download; the finally
            // calls cover the exception path.
            out.close();
            success= true;

	    } catch (final Exception e) {
            e.printStackTrace();
		    Logger.getLogger().w(PeopleFinderPushNotificationEventDecorated.class, "Unable to download file " + photoURL + ": ", e);
	    } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
		return success;
	}


	@Override
	protected void onPostExecute(Boolean success) {
        // Runs on the UI thread after doInBackground. On failure the move is skipped and false
        // passes straight to the strategy.
        if(success) {
            InputStream in = null;
            OutputStream out = null;
            try {
                // move the file
                final String photoID = HashUtil.hashMD5(photoURL);
                // The source path is rebuilt exactly as in doInBackground, so it points at the
                // file just downloaded.
                String path = FileUtil.concatFileName(
                        FileUtils.getDownloadFolderPath(context),
                        context.getString(R.string.shared_location_folder_name));
                String fileIn = FileUtil.concatFileName(path, photoID);
                in = new FileInputStream(fileIn);
                path = FileUtil.concatFileName(
                        FileUtils.getReleaseRootPath(context),
                        context.getString(R.string.shared_location_folder_name));
                createFolder(path);
                out = new FileOutputStream(FileUtil.concatFileName(path, photoID));

                IOUtils.copy(in, out);
                in.close();
                out.flush();
                out.close();
                // The downloaded copy is deleted only after the copy completes; if copying throws,
                // the file stays and success becomes false.
                deleteFile(fileIn);
            }
            catch(Exception ex) {
                ex.printStackTrace();
                success = false;
            }
            finally {
                closeQuietly(in);
                closeQuietly(out);
            }
        }
		resultStrategy.onDownloadFinished(success);
	}

    private void deleteFile(String fileIn) {
        File file = new File(fileIn);
        file.delete();
    }

    /**
     * The mkdirs result is not checked; a failed create surfaces later as an exception when the
     * output stream opens.
     */
    private void createFolder(String path) {
        File myFile = new File(path);
        if (!myFile.exists()) {
            myFile.mkdirs();
        }
}

    /**
     * Null-tolerant close for finally blocks where a stream may never have opened; close errors
     * are swallowed so they cannot replace the result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing more can be done here
            }
        }
    }


}
