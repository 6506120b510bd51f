package com.syrivel.domain.map.notification;

/**
 * A message shown to the user.
 */
public interface VisualNotification {

    void show();
}
