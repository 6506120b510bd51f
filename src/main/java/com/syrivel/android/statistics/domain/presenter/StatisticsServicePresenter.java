package com.syrivel.android.statistics.domain.presenter;

import com.syrivel.android.statistics.domain.listener.StatisticEventSenderListener;
import com.syrivel.android.statistics.domain.model.StatisticEvent;
import com.syrivel.android.statistics.domain.provider.StatisticEventProvider;
import com.syrivel.android.statistics.domain.sender.DelayedPushRequestSender;
import com.syrivel.android.statistics.domain.sender.StatisticEventSender;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.OnFinishLoadingApp;
import com.syrivel.infrastructure.android.event.BaseEventBus;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Implement logic of {@link com.syrivel.android.statistics.infrastructure.service.StatisticsService}
 * Listen intent has been received by service and notify logic component.
 */
public class StatisticsServicePresenter {

    private StatisticEventProvider eventProvider;
    private DelayedPushRequestSender requestSender;
    private StatisticEventSender statisticEventSender;
    /**
     * Guards against overlapping sends. It is false only between starting a send and either
     * listener callback.
     */
    private boolean isSendingFinished;
    private int recordsToProcess;

    public StatisticsServicePresenter(StatisticEventProvider eventProvider,
                                      DelayedPushRequestSender requestSender,
                                      StatisticEventSender statisticEventSender) {
        this.eventProvider = eventProvider;
        this.requestSender = requestSender;
        this.statisticEventSender = statisticEventSender;
        // Starts with a full batch and no send in flight.
        setRecordsToProcessNextTime(StatisticEventProvider.ALL_RECORDS);
        setSendingFinished(true);
        registerToEventBus();
    }

    /**
     * When sending statistic finished successfully ({@link StatisticEventSenderListener}),
     * let next push statistics be performed of all records.
     * Otherwise delay next sending attempt, processing maximum 10% of all records one time.
     */
    private void setRecordsToProcessNextTime(int recordsToProcess) {
        if (recordsToProcess == StatisticEventProvider.ALL_RECORDS) {
            this.recordsToProcess = StatisticEventProvider.ALL_RECORDS;
        } else {
            // Example: a failure with 150 queued records gives 15, which is raised to
            // MIN_SAFE_COUNT 20. A failure with 500 gives 50.
            this.recordsToProcess = recordsToProcess / StatisticEventProvider.DIVIDER;
            if (this.recordsToProcess < StatisticEventProvider.MIN_SAFE_COUNT) {
                this.recordsToProcess = StatisticEventProvider.MIN_SAFE_COUNT;
            }
        }
    }

    private void setSendingFinished(boolean sendingFinished) {
        isSendingFinished = sendingFinished;
    }

    /**
     * When notify about new statistic event received, this event
     * will be push to event queue
     *
     * @param event event that should be send to back-end.
     */
    public void onReceiveNewEvent(final StatisticEvent event) {
        eventProvider.pushEvent(event);
    }

    /**
     * When system request service to push statistic, perform all
     * stored event to back-end and schedule next push request.
     */
    public void onReceivedPushRequest() {
        // Rescheduling happens even when pushAllStat skips because a send is still running, so
        // push requests keep recurring.
        pushAllStat();
        requestSender.scheduleNextPushRequest();
    }

    private void pushAllStat() {
        // Skips while a previous send has not reported back, so batches never overlap.
        if (isSendingFinished) {
            setSendingFinished(false);
            // recordsToProcess is ALL_RECORDS after a success or at start. Otherwise it is the
            // reduced batch size.
            List<StatisticEvent> events = eventProvider.getEvents(recordsToProcess);
            StatisticEventSenderListener listener = createSenderListener();
            statisticEventSender.sendStatistics(events, listener);
        }
    }

    private void registerToEventBus() {
        BaseEventBus eventBus = ATouchApplication.getApplicationEventBus();
        eventBus.register(this);
    }

    @Subscribe
    public void onFinishLoadingAppEvent(OnFinishLoadingApp event) {
        // Starts the first alarm once the app has loaded. Later alarms are scheduled by
        // onReceivedPushRequest.
        requestSender.scheduleNextPushRequest();
    }

    private StatisticEventSenderListener createSenderListener() {
        return new StatisticEventSenderListener() {
            @Override
            public void onSuccessfullySendStat(int recordsInQueue) {
                // Only the count reported by the sender is erased, not the whole store.
                setRecordsToProcessNextTime(StatisticEventProvider.ALL_RECORDS);
                eventProvider.erase(recordsInQueue);
                setSendingFinished(true);
            }

            @Override
            public void onSendStatFailed(int recordsOnQueue) {
                // A failure keeps the events queued and shrinks the next batch instead of retrying
                // all of them.
                setRecordsToProcessNextTime(recordsOnQueue);
                setSendingFinished(true);
            }
        };
    }

}
