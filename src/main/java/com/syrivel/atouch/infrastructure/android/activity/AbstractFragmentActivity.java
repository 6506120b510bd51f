/*
 * Base fragment-hosting activity with the same lifecycle reporting as the plain activity base.
 * Each of create, start, resume, pause and stop posts an event to the application before calling
 * the superclass method. The activity is registered on the application's event bus in onStart and
 * unregistered in onStop. Transitions slide left on create and right on back navigation. It has no
 * permission handling.
 */
package com.syrivel.atouch.infrastructure.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.OnCreateEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.common.log.Logger;

public abstract class AbstractFragmentActivity extends FragmentActivity {
    /**
     * Set once in the constructor, before any lifecycle method can use it.
     */
    private Logger logger;

    public AbstractFragmentActivity() {
        LoggerFactory loggerFactory = new LoggerFactory();
        logger = loggerFactory.createLoggerFor(this);
    }

    /**
     * Throws ClassCastException if the running application is not an ATouchApplication.
     */
    protected ATouchApplication getATouchApplication() {
        return (ATouchApplication) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The event carries the concrete subclass type, so listeners can tell which screen was
        // created.
        postApplicationEvent(new OnCreateEvent(this.getClass()));
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        logger.debug("onCreate called");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back navigation runs first; the slide-right animation and the page-id pop follow it.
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
        logger.debug("onResume called");
        super.onResume();
    }

    @Override
    protected void onStart() {
        postApplicationEvent(new OnStartEvent());
        ATouchApplication application = getATouchApplication();
        // Registration lasts only until the matching unregister in onStop.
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

    private void postApplicationEvent(Object event) {
        ATouchApplication application = getATouchApplication();
        application.postApplicationEvent(event);
    }
}
