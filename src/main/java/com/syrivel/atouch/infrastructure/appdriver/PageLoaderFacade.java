package com.syrivel.atouch.infrastructure.appdriver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.infrastructure.plist.XMLNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Loads app-driver pages by id. The page {@code <id>} is the file {@code <id>.xml} (id in lower
 * case) of the localized release folder, which the updater fills from the show archive; a page
 * not released yet is read from the same name in the localized app-driver asset folder.
 */
public class PageLoaderFacade {

    private static final String PAGE_FILE_EXTENSION = ".xml";

    private final Context context;

    /**
     * The context is only kept here: an activity may build its loader before it is attached.
     */
    public PageLoaderFacade(Context context) {
        this.context = context;
    }

    /**
     * Reads and parses the page, then tells the listener on the UI thread: at once when called
     * there, otherwise through the main looper.
     */
    public void loadPage(String pageId, PageLoadListener listener) {
        XMLNode page = null;
        if (pageId != null && pageId.length() > 0) {
            page = readPage(pageId);
        } else {
            Logger.getLogger().w(PageLoaderFacade.class, "No page id to load");
        }
        notifyListener(listener, page);
    }

    /**
     * Reads and parses the page on the calling thread.
     *
     * @return the page, or null when it cannot be read
     */
    public XMLNode loadPageXml(String pageId) {
        return readPage(pageId);
    }

    private XMLNode readPage(String pageId) {
        String fileName = pageId.toLowerCase(Locale.ROOT) + PAGE_FILE_EXTENSION;
        try {
            InputStream inputStream = openPage(fileName);
            try {
                return XMLNode.parse(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            Logger.getLogger().e(PageLoaderFacade.class, "Unable to load the page " + pageId, e);
            return null;
        }
    }

    private InputStream openPage(String fileName) throws IOException {
        File releasedPage = new File(FileUtils.localizedReleaseFilePath(context, fileName));
        if (releasedPage.exists()) {
            return new FileInputStream(releasedPage);
        }
        String assetDir = FileUtils.getLocalizedAssetDirPath(R.string.assets_appdriver_dir, context);
        return context.getAssets().open(FileUtil.concatFileName(assetDir, fileName));
    }

    private void notifyListener(final PageLoadListener listener, final XMLNode page) {
        Runnable notification = new Runnable() {
            @Override
            public void run() {
                if (page != null) {
                    listener.onPageLoaded(page);
                } else {
                    listener.onPageLoadFail();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notification.run();
        } else {
            new Handler(Looper.getMainLooper()).post(notification);
        }
    }
}
