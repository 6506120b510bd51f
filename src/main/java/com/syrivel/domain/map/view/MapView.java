package com.syrivel.domain.map.view;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.Rect;

/**
 * The floorplan view.
 */
public interface MapView {

    /**
     * Shows the floorplan; the presenter is told once it is shown.
     */
    void loadFloorplan(String floorplan);

    void centerMap(float x, float y);

    /**
     * Frames the rectangle so that it fills the given share of the view.
     */
    void focusOnRect(Rect rect, float surfaceProportion);

    void focusOnBooth(String boothID);

    void clearBoothSelection();

    void load(IBundle bundle);

    void save(IBundle bundle);

    void loadExpensiveObject(IObjectBundle bundle);

    void saveExpensiveObject(IObjectBundle bundle);
}
