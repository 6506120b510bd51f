/*
 * Stand-in for the NAO indoor positioning SDK, which the registry does not serve: only what the
 * app calls.
 */
package com.polestar.naosdk.api.external;

/**
 * Stand-in for the NAO SDK: an alert fired when the device enters a geofence; its content is the
 * text set on the geofence (the beacon's foreign id in this app).
 */
public class NaoAlert {

    private final String content;

    public NaoAlert(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
