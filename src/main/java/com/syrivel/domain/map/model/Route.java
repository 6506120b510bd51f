package com.syrivel.domain.map.model;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.visitable.NullVisitableLocation;
import com.syrivel.domain.map.navigation.visitable.VisitableBoothLocation;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.utils.ISerializableFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The smart route: the booths to visit in walking order, and where the route is at. The booth the
 * user stands in, if any, comes first among the booths but is no stop.
 */
public class Route implements Serializable {

    private static final long serialVersionUID = 1L;

    private final VisitableBooth currentUserBooth;
    private final ArrayList<VisitableBooth> stops;
    private final Cursor cursor = new Cursor();

    /**
     * @param currentUserBooth the booth the user stands in, or null
     * @param stops            the booths to visit, in order
     */
    public Route(VisitableBooth currentUserBooth, List<VisitableBooth> stops) {
        this.currentUserBooth = currentUserBooth;
        this.stops = new ArrayList<>(stops);
    }

    /**
     * Reads a saved route back; nothing saved gives the default route.
     */
    public static ISerializableFactory<Route> newSerializerFactory(final Route defaultRoute) {
        return new ISerializableFactory<Route>() {
            @Override
            public Route fromSerializable(Serializable saved) {
                return saved instanceof Route ? (Route) saved : defaultRoute;
            }
        };
    }

    public LocationCursor getRouteCursor() {
        return cursor;
    }

    /**
     * @return the booth the user stands in followed by the stops
     */
    public List<VisitableBooth> getBooths() {
        List<VisitableBooth> booths = new ArrayList<>(stops.size() + 1);
        if (currentUserBooth != null) {
            booths.add(currentUserBooth);
        }
        booths.addAll(stops);
        return booths;
    }

    public List<VisitableBooth> getStops() {
        return Collections.unmodifiableList(stops);
    }

    public VisitableBooth getCurrentUserBooth() {
        return currentUserBooth;
    }

    /**
     * @return the index of the stop at the booth, or -1
     */
    public int indexOfStop(String boothForeignID) {
        for (int i = 0; i < stops.size(); i++) {
            if (stops.get(i).getForeignID().equals(boothForeignID)) {
                return i;
            }
        }
        return -1;
    }

    private class Cursor implements LocationCursor, Serializable {

        private static final long serialVersionUID = 1L;

        private int index;

        @Override
        public boolean moveFirst() {
            index = 0;
            return !stops.isEmpty();
        }

        @Override
        public boolean moveNext() {
            if (index + 1 >= stops.size()) {
                return false;
            }
            index++;
            return true;
        }

        @Override
        public boolean movePrevious() {
            if (index <= 0) {
                return false;
            }
            index--;
            return true;
        }

        @Override
        public VisitableLocation getCurrentLocation() {
            return stops.isEmpty() ? new NullVisitableLocation() : new VisitableBoothLocation(index);
        }
    }
}
