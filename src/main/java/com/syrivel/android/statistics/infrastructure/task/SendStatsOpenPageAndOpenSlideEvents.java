/*
 * Listens on an event bus for activity start and stop and for page and slide opens, and sends an
 * OPEN_PAGE statistic for each navigation, giving the previous id as origin. It keeps a count of
 * started activities and a stack of visited ids that starts with "Application". When the app comes
 * back from background, it resets the history and resends the last page. A flag then suppresses
 * the page or slide open that follows. registerTo must run first, since it sets the context, the
 * logger and the origin entry that lastElement depends on.
 */
package com.syrivel.android.statistics.infrastructure.task;

import android.content.Context;

import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenSlideEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.log.Logger;
import com.syrivel.infrastructure.android.event.BaseEventBus;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.squareup.otto.Subscribe;

import java.util.Stack;

public class SendStatsOpenPageAndOpenSlideEvents implements ApplicationEventListener {

    private Context context;
    /**
     * Starts minus stops, kept between 0 and Integer.MAX_VALUE.
     */
    private int currentShowingActivityCount = 0;
    /**
     * Set when an activity start counts as a return from background. The next page open clears it,
     * or, for a page with a slide view, the next slide open does.
     */
    private boolean isPageFromBackground = false;
    private final Stack<String> historyOfSlidesAndPages = new Stack<>();
    private Logger logger;

    @Subscribe
    public void onActivityStart(OnStartEvent event) {

        if (currentShowingActivityCount < Integer.MAX_VALUE) {
            currentShowingActivityCount++;
        }

        // Example: after pages A and B the history is [Application, A, B]; all activities stop,
        // and the next start makes the count 1 with size 3, so B is resent with origin
        // "Application". The first start after registration sees size 1 and sends nothing.
        isPageFromBackground = currentShowingActivityCount == 1 && historyOfSlidesAndPages.size() > 1;

        if (isPageFromBackground) {
            // Read before clearHistory, which would discard it.
            String tempPageId = historyOfSlidesAndPages.lastElement();
            clearHistory();
            sendStatsOnOpenPageEvents(tempPageId);
        }
    }

    @Subscribe
    public void onActivityStop(OnStopEvent event) {

        if (currentShowingActivityCount > 0) {
            currentShowingActivityCount--;
        }
    }

    @Subscribe
    public void onOpenPage(OnOpenPageEvent event) {

        // Four cases: flag set without a slide view sends nothing and clears the flag. Flag set
        // with a slide view sends nothing and keeps it. Flag clear with a slide view sends
        // nothing, leaving the slide open to send. Flag clear without a slide view sends the page.
        boolean showingPageAtBackground = isPageFromBackground;
        // A page with a slide view keeps the flag for its slide open event.
        isPageFromBackground = isPageFromBackground && ATouchApplication.pageHasSlideView;
        if (!showingPageAtBackground && !ATouchApplication.pageHasSlideView) {
            sendStatsOnOpenPageEvents(event.getCurrentPageId());
        }
    }

    @Subscribe
    public void onOpenSlide(OnOpenSlideEvent event) {
        sendStatsOnOpenSlideEvents(event.getSlideId());
    }

    private void sendStatsOnOpenSlideEvents(String slideId) {

        // Slide ids are recorded as OPEN_PAGE events too; after a return from background, one
        // slide open is skipped, and the flag is cleared either way.
        if (!isPageFromBackground) {
            sendStatsOnOpenPageEvents(slideId);
        }
        isPageFromBackground = false;
    }

    private void sendStatsOnOpenPageEvents(final String currentPageId) {

        ATouchApplication.setStatisticCurrentPageId(currentPageId);
        // The origin is the previous top of the stack, which is never empty after registerTo,
        // since clearHistory also reseeds it.
        StatisticSender.send(context, EventStatType.OPEN_PAGE, historyOfSlidesAndPages.lastElement(), currentPageId);

        logger.debug("From : " + historyOfSlidesAndPages.lastElement() + " To : " + currentPageId);

        // keep the history bounded
        if (historyOfSlidesAndPages.size() > 20) {
            // With 21 or more entries the stack is reset to the origin before the new id is added,
            // so it never holds more than 21.
            clearHistory();
        }

        historyOfSlidesAndPages.add(currentPageId);
    }

    /**
     * Also used on return from background, so the resent page gets "Application" as its origin.
     */
    private void clearHistory() {
        historyOfSlidesAndPages.clear();
        historyOfSlidesAndPages.add("Application"); //origin entry for the first page or slide
    }

    @Override
    public void registerTo(Context applicationContext, BaseEventBus eventBus) {

        // The context and logger set here are used by every send; a handler that runs before this
        // call would meet a null logger and an empty stack.
        this.context = applicationContext;
        eventBus.register(this);
        LoggerFactory loggerFactory = new LoggerFactory();
        this.logger = loggerFactory.createLoggerFor(this);
        historyOfSlidesAndPages.add("Application"); //origin entry for the first page or slide
    }
}
