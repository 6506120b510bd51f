package com.syrivel.atouch.infrastructure.android.statistic;

/**
 * One statistic event, ready to be sent.
 */
public interface Statistic {

    void send();
}
