/*
 * Callback for the result of one statistics send; each method receives a record count.
 */
package com.syrivel.android.statistics.domain.listener;

public interface StatisticEventSenderListener {

    void onSuccessfullySendStat(int recordsInQueue);

    void onSendStatFailed(int recordsOnQueue);

}
