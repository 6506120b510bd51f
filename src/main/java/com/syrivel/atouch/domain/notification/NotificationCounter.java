package com.syrivel.atouch.domain.notification;

import android.content.Context;

/**
 * Counts the notifications a menu item shows in its badge.
 */
public interface NotificationCounter {

    /**
     * Stands for "no counter": an item with it gets no badge.
     */
    NotificationCounter NULL = new NotificationCounter() {
        @Override
        public int count(Context context) {
            return 0;
        }
    };

    int count(Context context);
}
