package com.syrivel.domain.map.navigation;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.model.Route;

/**
 * Draws the stop the smart route is at.
 */
public interface VisitableLocationRenderer {

    void renderBooth(VisitableBooth booth, int index, Route route);
}
