package com.syrivel.android.statistics.domain.sender;

/**
 * Classes which implement this interface allows to push request which will be process by another
 * component. Next request will be send after defined delay.
 * <p/>
 * Stakeholders:
 * - {@link com.syrivel.android.statistics.domain.presenter.StatisticsServicePresenter}
 */
public interface DelayedPushRequestSender {

    /**
     * Each call schedules one future push, so callers must call it again after every push.
     */
    void scheduleNextPushRequest();

}
