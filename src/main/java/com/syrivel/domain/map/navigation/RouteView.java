package com.syrivel.domain.map.navigation;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.utils.Rect;

/**
 * What a stop of the smart route does to the map when the route reaches it.
 */
public interface RouteView {

    void switchFloorplan(String floorplanName);

    /**
     * @param nextBooth null when the current booth is the last
     */
    void setNextBoothLabel(VisitableBooth currentBooth, VisitableBooth nextBooth, int currentBoothIndex);

    void focusOnRect(Rect bounds, float boothWayFindingScreenProportion);

    void focusOnBooth(String foreignID, boolean scaleOnBooth);
}
