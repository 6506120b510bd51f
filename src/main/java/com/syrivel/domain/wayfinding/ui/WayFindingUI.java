package com.syrivel.domain.wayfinding.ui;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * The route selection screen: a start box, a destination box and a list to pick from.
 */
public interface WayFindingUI {

    void filterList(String s);

    void selectEndBoothBox();

    void selectStartBoothBox();

    void setStartBoothBoxText(String originName, String originForeignId);

    void setEndBoothBoxText(String destinationName, String destinationForeignId);

    String getEndBoothBoxText();

    String getStartBoothBoxText();

    void close();

    void displayIdenticalBoothErrorMessage();

    boolean userPositionAvailable();

    MapPosition getLastUserPosition();

    void switchLocation();

    String getMyPositionExpression();

    void saveLastUserLocation();
}
