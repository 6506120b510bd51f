/*
 * Checks that events built by EventFactory reach a listener on an AndroidEventBus synchronously,
 * so the received list is complete as soon as each push returns. The Recorder writes one string
 * per callback into a shared list. The final assertion fixes both which events arrive and their
 * order.
 */
package com.syrivel.domain.map.event;

import static org.junit.Assert.assertEquals;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.infrastructure.android.utils.AndroidEventBus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory events delivered by the synchronous map bus.
 */
public class EventFactoryTest {

    /**
     * Filled by Recorder callbacks in delivery order and compared as a whole at the end.
     */
    private final List<String> received = new ArrayList<>();

    private class Recorder implements SearchLocationSelectedListener, UserLocationSelectedListener {
        @Override
        public <T extends EventBus> void listenTo(T eventBus) {
            eventBus.register(OnSearchLocationSelectedEvent.class, this);
            eventBus.register(OnBoothSelectionClearedEvent.class, this);
            // The search event class is registered a second time, yet the expected list holds one
            // search entry, so each event must still reach this listener only once.
            eventBus.register(OnSearchLocationSelectedEvent.class, this);
        }

        @Override
        public void onSearchLocationSelected(MapPosition position, SharedLocation sharedLocation, boolean isSavedState) {
            received.add("search " + position.getForeignID() + " " + isSavedState);
        }

        @Override
        public void onSearchLocationCleared() {
            received.add("cleared");
        }

        /**
         * No user-position event class is registered, so this callback should not run and "user"
         * is absent from the expected list even though that event is pushed.
         */
        @Override
        public void onUserLocationSelected(GeolocationPosition position, boolean shouldLoadFloor, boolean isSavedState) {
            received.add("user");
        }
    }

    @Test
    public void eventsReachTheListenersOfTheirClassOnceAndInOrder() {
        EventFactory factory = new EventFactory();
        EventBus bus = new AndroidEventBus().plug(new Recorder());

        bus.push(factory.newSearchLocationSelectedEvent(MapPosition.newPosition(1, 2, "hall1", "Booth B101", "B101"), null, true));
        bus.push(factory.newUserPositionSelectedEvent(GeolocationPosition.NULL, true, false));
        bus.push(factory.newOnBoothSelectionClearedEvent());

        assertEquals("[search B101 true, cleared]", received.toString());
    }
}
