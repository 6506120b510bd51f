/*
 * Fixes the current booth, next booth and current index at construction and passes all three
 * unchanged to each listener's onCurrentNextBoothChanged, so every listener sees the same values.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.map.listener.CurrentNextBoothChangedListener;

/**
 * Delivered to CurrentNextBoothChangedListener.onCurrentNextBoothChanged.
 */
public class OnCurrentNextBoothChangedEvent implements Event<CurrentNextBoothChangedListener> {

    private final Booth current;
    private final Booth next;
    private final int currentIndex;

    /**
     * No checks: null booths or any index reach listeners as given.
     */
    public OnCurrentNextBoothChangedEvent(Booth current, Booth next, int currentIndex) {
        this.current = current;
        this.next = next;
        this.currentIndex = currentIndex;
    }

    @Override
    public void sendTo(CurrentNextBoothChangedListener listener) {
        listener.onCurrentNextBoothChanged(current, next, currentIndex);
    }
}
