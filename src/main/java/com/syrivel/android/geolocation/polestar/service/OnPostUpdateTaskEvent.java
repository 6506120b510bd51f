package com.syrivel.android.geolocation.polestar.service;

/**
 * Posted on the application bus once a content update has been applied, so the NAO client
 * restarts with the new configuration.
 */
public class OnPostUpdateTaskEvent {
}
