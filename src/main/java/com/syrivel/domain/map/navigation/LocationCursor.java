package com.syrivel.domain.map.navigation;

import com.syrivel.domain.map.navigation.visitable.VisitableLocation;

/**
 * Walks the stops of a route. A new cursor is on the first stop.
 */
public interface LocationCursor {

    /**
     * @return false when the route has no stop
     */
    boolean moveFirst();

    /**
     * @return false at the last stop, where the cursor stays
     */
    boolean moveNext();

    /**
     * @return false at the first stop, where the cursor stays
     */
    boolean movePrevious();

    VisitableLocation getCurrentLocation();
}
