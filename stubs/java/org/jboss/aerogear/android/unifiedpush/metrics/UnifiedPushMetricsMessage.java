/*
 * Stand-in for the AeroGear UnifiedPush client 2.x with GCM (org.jboss.aerogear:aerogear-android-push),
 * which the registry does not serve: only the members the app calls.
 */
package org.jboss.aerogear.android.unifiedpush.metrics;

/**
 * Tells the push server that the message with this id was opened.
 */
public class UnifiedPushMetricsMessage {

    private final String messageId;

    public UnifiedPushMetricsMessage(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
