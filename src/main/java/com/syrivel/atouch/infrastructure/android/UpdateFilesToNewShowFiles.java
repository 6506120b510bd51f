/*
 * Decides at startup whether stored data belongs to an outdated show. If it does, the app's files,
 * databases, shared_prefs, app_webview and cache directories are emptied and SherpaPreferences is
 * cleared. tryDeleteFilesFromPreviousShow first requires the database to be loaded, then compares
 * the stored show end date with today, and only then deletes.
 */
package com.syrivel.atouch.infrastructure.android;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.common.log.Logger;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;

class UpdateFilesToNewShowFiles {

    private Context context;
    private Logger logger;

    UpdateFilesToNewShowFiles(Context context){
        this.context = context;
        logger = new LoggerFactory().createLoggerFor(this);
    }

    /**
     * Deletes the local show files when the show end date stored in the database is older than the
     * configured maximum number of days.
     *
     * @return true if the files were deleted
     */
    boolean tryDeleteFilesFromPreviousShow() {
        boolean deleted = false;
        if (DatabaseService.databaseIsLoaded(context)) {
            if (canDeleteFilesFromPreviousShow()) {
                deleteAllFiles();
                deleted = true;
            }
        }
        return deleted;
    }

    private boolean canDeleteFilesFromPreviousShow() {
        Calendar previousDate = Calendar.getInstance();
        try {
            // If the query or the parsing throws, previousDate stays at the current time, so days
            // is 0 and nothing is deleted for any non-negative maxDays.
            String sqlEndDate = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_endtime).execForString();
            previousDate.setTime(SimpleDateFormatCache.getSQLDateFormat().parse(sqlEndDate));
        } catch (ParseException exception) {
            logger.debug("Could not parse show end date from DB: "+ exception.getMessage());
        } catch (Exception e) {
            logger.debug("Cold not read show end date from DB: " + e.getMessage());
        }
        Calendar currentDate = Calendar.getInstance();
        long diffInMillis = currentDate.getTimeInMillis() - previousDate.getTimeInMillis();
        // Integer division truncates to whole days: an end date 7.9 days ago counts as 7, so with
        // maxDays 7 nothing is deleted until 8 full days have passed.
        long days = diffInMillis / (24 * 60 * 60 * 1000);
        int maxDays = context.getResources().getInteger(R.integer.maxDaysBetweenOldAndNewShows);
        return days > maxDays;
    }

    private void deleteAllFiles() {
        String path = context.getFilesDir().getPath();
        deleteAllFilesAndSubfolderInSpecificDir(path);
        // Sibling directories are found by replacing "files" in the files path, for example
        // ".../files" becomes ".../databases".
        deleteAllFilesAndSubfolderInSpecificDir(path.replace("files", "databases"));
        deleteAllFilesAndSubfolderInSpecificDir(path.replace("files", "shared_prefs"));
        deleteAllFilesAndSubfolderInSpecificDir(path.replace("files", "app_webview"));
        deleteAllFilesAndSubfolderInSpecificDir(context.getCacheDir().getPath());
        SherpaPreferences preferences = SherpaPreferences.open(context);
        preferences.clearAll();
    }

    private void deleteAllFilesAndSubfolderInSpecificDir(String path){
        File currDir = new File(path);
		try {
            // cleanDirectory removes the directory's contents but keeps the directory itself; an
            // IOException is only logged, so the remaining directories are still processed.
            FileUtils.cleanDirectory(currDir);
		} catch (IOException e) {
			logger.debug("Could not delete files and folders: "+currDir);
		}
    }
}
