/*
 * Application class that starts app-wide services and keeps navigation state for the process.
 * onCreate first checks whether data from a previous show must be wiped. It then starts crash
 * reporting, logging and the image loader, lets plugin listeners register on a static event bus,
 * and runs the plugin startup task. Screens report opened pages through addPageToNavigationHistory
 * and go back through popPreviousPageId, both working on one capped stack of page ids. Each page
 * change is posted on the bus as an OnOpenPageEvent.
 */
package com.syrivel.atouch.infrastructure.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.domain.crashreport.CrashReporter;
import com.syrivel.atouch.domain.crashreport.CrashReporterFactory;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.task.ApplicationStartupTask;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.IAndroidApplication;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.AbstractIntentConsumer;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.NavigationIntentReceiverUtil;
import com.syrivel.infrastructure.android.event.BaseEventBus;
import com.syrivel.infrastructure.android.io.BitmapCache;
import com.syrivel.infrastructure.android.scheduler.TaskFactory;

import java.util.NoSuchElementException;
import java.util.Stack;

public class ATouchApplication extends Application implements IAndroidApplication, Application.ActivityLifecycleCallbacks {

    public static final String GENERIC_PAGE_ID = "Application";
    public static final String INVALID_HISTORY_PAGE_ID = "";
    public static final int MAX_HISTORY_HEAP = 20;
    /**
     * 1024 * 1024 * 30 = 31,457,280 bytes, that is 30 MiB of disk cache for images.
     */
    private final Integer IMAGE_LOADER_DISK_CACHE_SIZE_IN_BYTES = 1024 * 1024 * 30;
    public final BitmapCache bitmapCache = new BitmapCache();
    /**
     * Static and kept apart from the navigation history; it starts as GENERIC_PAGE_ID and changes
     * only through setStatisticCurrentPageId.
     */
    private static String statisticCurrentPageId = GENERIC_PAGE_ID;
    /**
     * Static, so code that never holds the application instance shares the same bus through
     * getApplicationEventBus.
     */
    private static final BaseEventBus eventBus = new BaseEventBus("ATouchApplicationBus");
    /**
     * Page ids with the current page on top; after each addPageToNavigationHistory call it holds
     * at most MAX_HISTORY_HEAP - 1 entries.
     */
    private final Stack<String> historyOfPages = new Stack<String>();
    private final TaskFactory taskFactory = new TaskFactory();
    public static boolean pageHasSlideView = false;
    private boolean backButtonPressed;
    private static boolean isDebuggable = false;
    private boolean applicationLoaded = false;
    private AbstractIntentConsumer navigationIntentConsumer;
    private boolean currentPageIsLoginPage = false;
    private static boolean updateLocalFilesFromAssets = false;
    private Activity currentActivity;

    public static ATouchApplication asAtouchApp(Context context) {
        // Throws ClassCastException if the application context is not an ATouchApplication.
        return (ATouchApplication) context.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install is called here so that classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        UpdateFilesToNewShowFiles updateFilesToNewShowFiles = new UpdateFilesToNewShowFiles(getApplicationContext());
        // The result goes into the static flag that needToUpdateLocalFilesFromAssets reads and
        // disableUpdateLocalFilesFromAssets clears.
        updateLocalFilesFromAssets = updateFilesToNewShowFiles.tryDeleteFilesFromPreviousShow();

        setupCrashReport();
        Logger.getLogger().init(this);
        initImageLoader(getApplicationContext());

        // True when the FLAG_DEBUGGABLE bit is set in the application flags.
        isDebuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        ((ApplicationEventListener) PluginFactory.implementationsOf(ApplicationEventListener.class).each()).registerTo(this, eventBus);
        ((ApplicationStartupTask) PluginFactory.implementationsOf(ApplicationStartupTask.class).each()).run(this);
        // Registered last, so currentActivity starts being tracked only after the plugin listeners
        // and the startup task have been handled.
        this.registerActivityLifecycleCallbacks(this);
    }

    public void initImageLoader(Context context) {
        // LIFO processing serves the most recently queued image first. Disk file names are MD5
        // hashes of the image key, and only one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(IMAGE_LOADER_DISK_CACHE_SIZE_IN_BYTES)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    private void setupCrashReport() {
        CrashReporterFactory crashReporterFactory = PluginFactory.createCrashReporterFactory();
        CrashReporter crashReporter = crashReporterFactory.createCrashReporter();
        crashReporter.startCrashReport(this);
    }

    public void sendException(Exception e) {
        // A reporter is built through the plugin factory on each call, and it sends the exception
        // with the application context.
        CrashReporterFactory crashReporterFactory = PluginFactory.createCrashReporterFactory();
        CrashReporter crashReporter = crashReporterFactory.createCrashReporter();
        crashReporter.sendExceptionCrashReport(getApplicationContext(), e);
    }

    public void addPageToNavigationHistory(String pageId, boolean pageHasSlideView) {
        ATouchApplication.pageHasSlideView = pageHasSlideView;

        // A null or empty id clears the history back to the main page only.
        if (isInvalidHistoryPageId(pageId)) {
            currentPageIsLoginPage = false;
            resetNavigationHistory();
        } else {

            currentPageIsLoginPage =
                    getString(R.string.login_required_page_id).equals(pageId) ||
                            getString(R.string.login_required_old_short_login_page).equals(pageId);


            // Login pages are never pushed, and an id equal to the current top is not pushed twice
            // in a row.
            if (!currentPageIsLoginPage && (historyOfPages.empty() || !getCurrentPageId().equals(pageId))) {
                historyOfPages.add(pageId);
            }
        }
        // Each call adds at most one entry, so an equality check is enough: 19 entries plus one
        // new id gives 20, and dropping index 0 brings it back to 19.
        if (historyOfPages.size() == MAX_HISTORY_HEAP) {
            historyOfPages.remove(0);
        }
        backButtonPressed = false;

        // A login page is announced by its own id because it is not on the stack; otherwise the
        // event carries whatever is now on top.
        if (currentPageIsLoginPage) {
            eventBus.post(new OnOpenPageEvent(pageId));
        } else {
            eventBus.post(new OnOpenPageEvent(getCurrentPageId()));
        }

    }

    public static boolean isInvalidHistoryPageId(String pageId) {
        return StringUtil.isNullOrEmpty(pageId);
    }

    /**
     * Drops the top page and returns the new top; for example [main, A, B] becomes [main, A] and A
     * is returned. The back flag is set before anything else and stays set on failure. With one
     * entry, that entry is removed and INVALID_HISTORY_PAGE_ID is returned. With no entries,
     * lastElement throws NoSuchElementException, the stack is unchanged and
     * INVALID_HISTORY_PAGE_ID is returned.
     */
    public String popPreviousPageId() {
        String pageId = INVALID_HISTORY_PAGE_ID;
        try {
            backButtonPressed = true;
            historyOfPages.remove(historyOfPages.lastIndexOf(historyOfPages.lastElement()));
            pageId = historyOfPages.lastElement();
        } catch (NoSuchElementException nseEx) {
            //Page id not found
        }
        return pageId;
    }

    public boolean cameFromBack() {
        return backButtonPressed;
    }

    public boolean previousPageDoesntExist() {
        return isInvalidHistoryPageId(peekPreviousPageId());
    }

    /**
     * Returns the entry just below the top without changing the stack, or INVALID_HISTORY_PAGE_ID
     * when fewer than two entries exist.
     */
    public String peekPreviousPageId() {
        String pageId = INVALID_HISTORY_PAGE_ID;
        if (historyOfPages.size() >= 2) {
            pageId = historyOfPages.get(historyOfPages.size() - 2);
        }
        return pageId;
    }

    public String getCurrentPageId() {

        // With an empty history, the current page is reported as GENERIC_PAGE_ID.
        return historyOfPages.empty() ? GENERIC_PAGE_ID : historyOfPages.lastElement();
    }

    public void resetNavigationHistory() {
        historyOfPages.clear();
        // After a reset, the main page id from resources is the only entry.
        historyOfPages.add(getString(R.string.main_page_id));
    }

    public AbstractIntentConsumer getNavigationIntentConsumer() {
        // Built on the first request and reused for all later calls.
        if (navigationIntentConsumer == null) {
            navigationIntentConsumer = NavigationIntentReceiverUtil.buildNavigationIntentConsumerChain();
        }
        return navigationIntentConsumer;
    }

    @Override
    public TaskFactory getTaskFactory() {
        return taskFactory;
    }

    public void registerOnEventBus(Object objectToRegister) {
        eventBus.register(objectToRegister);
    }

    public void unregisterFromEventBus(Object registeredObject) {
        eventBus.unregister(registeredObject);
    }

    /**
     * Post an event to registered listeners
     *
     * @param event to be broadcasted
     */
    public void postApplicationEvent(Object event) {
        eventBus.post(event);
    }

    public void setApplicationAsLoaded() {
        applicationLoaded = true;
    }

    public boolean applicationLoaded() {
        return applicationLoaded == true;
    }

    public boolean applicationNotLoaded() {
        return !applicationLoaded();
    }

    public static String getStatisticCurrentPageId() {
        return statisticCurrentPageId;
    }

    public static void setStatisticCurrentPageId(String statisticCurrentPageId) {
        ATouchApplication.statisticCurrentPageId = statisticCurrentPageId;
    }

    public static BaseEventBus getApplicationEventBus() {
        return eventBus;
    }


    public static boolean needToUpdateLocalFilesFromAssets() {
        return updateLocalFilesFromAssets;
    }

    public static void disableUpdateLocalFilesFromAssets() {
        ATouchApplication.updateLocalFilesFromAssets = false;
    }

    public static boolean isApplicationDebuggable() {
        return isDebuggable;
    }

    public Activity getCurrentAcivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the resume callback sets this field, so it keeps the last resumed activity even
        // after that activity pauses or is destroyed.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
