package com.syrivel.atouch.domain.geolocalization.peoplefinder;

/**
 * A request that shares the user's location: it collects arguments, then is sent or cancelled.
 */
public interface ShareRequestAggregate {

    ShareRequestAggregate putArg(String paramKey, String paramValue);

    void send();

    void cancel();
}
