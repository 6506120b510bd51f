/*
 * Base activity that reports each lifecycle step to the application as an event and keeps the
 * activity on the application's event bus from onStart until onStop. Each lifecycle override posts
 * its event before calling the superclass method. Screen transitions slide left when the activity
 * is created and slide right on back navigation. A permission manager is created on first use and
 * checked on every resume. The permission callbacks have empty bodies, so subclasses only override
 * the ones they need.
 */
package com.syrivel.atouch.infrastructure.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.OnCreateEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.common.log.Logger;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;

public abstract class AbstractActivity extends Activity implements PermissionCallbacks {
    /**
     * Created once per instance in the constructor, so it is ready before any lifecycle callback
     * runs.
     */
    private final Logger logger;
    /**
     * Stays null until the first getPermissionManager call, which at the latest happens in
     * onResume.
     */
    private PermissionManager permissionManager;

    public AbstractActivity() {
        LoggerFactory loggerFactory = new LoggerFactory();
        logger = loggerFactory.createLoggerFor(this);
    }
    /**
     * Casts the application object, so the app must run with ATouchApplication as its application
     * class or this throws ClassCastException.
     */
    @SuppressWarnings("WeakerAccess")
    protected ATouchApplication getATouchApplication() {
        return (ATouchApplication) getApplication();
    }

    /**
     * Creates the manager on first call and then returns the same instance, passing this activity
     * both as the host and as the callback receiver.
     */
    public PermissionManager getPermissionManager(){
        if (permissionManager == null) {
            permissionManager = new PermissionManager(this, this);
        }
        return permissionManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sends the concrete subclass type, so listeners can tell which screen was created.
        postApplicationEvent(new OnCreateEvent(this.getClass()));
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        logger.debug("onCreate called");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back navigation first; the slide-right animation is then set for
        // that transition, and the application's previous page id is popped.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        ((ATouchApplication) this.getApplicationContext()).popPreviousPageId();
    }

    @Override
    protected void onPause() {
        postApplicationEvent(new OnPauseEvent());
        logger.debug("onPause called");
        super.onPause();
    }

    @Override
    protected void onResume() {
        postApplicationEvent(new OnResumeEvent());
        // Runs on every resume, so the permission page can be shown again after the user comes
        // back from elsewhere.
        getPermissionManager().checkForceShowPermissionPage();
        logger.debug("onResume called");
        super.onResume();
    }

    @Override
    protected void onStart() {
        postApplicationEvent(new OnStartEvent());
        ATouchApplication application = getATouchApplication();
        // Paired with the unregister call in onStop, so the activity gets bus events only while it
        // is started.
        application.registerOnEventBus(this);
        logger.debug("onStart called");
        super.onStart();
    }

    @Override
    protected void onStop() {
        postApplicationEvent(new OnStopEvent());
        ATouchApplication application = getATouchApplication();
        application.unregisterFromEventBus(this);
        logger.debug("onStop called");
        super.onStop();
    }

    /**
     * Every lifecycle event goes through this one method to the application's event posting.
     */
    private void postApplicationEvent(Object event) {
        ATouchApplication application = getATouchApplication();
        application.postApplicationEvent(event);
    }

    /**
     * Empty so that subclasses only override the callbacks they need.
     */
    @Override
    public void onBluetoothStatusChanged(int state) {
        // nop
    }

    @Override
    public void onLocationStatusChanged() {
        // nop
    }

    @Override
    public void onNotificationStatusChanged() {
        // nop
    }

    @Override
    public void execActivityForResult(Intent intent, int requestCode) {
        // nop
    }
}
