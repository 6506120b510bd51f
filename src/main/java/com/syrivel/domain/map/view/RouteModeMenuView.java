package com.syrivel.domain.map.view;

import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.map.presenter.RouteModeMenuPresenter;

/**
 * The menu of the smart route: the booth count, the current and next booth, previous and next buttons.
 */
public interface RouteModeMenuView {

    void setPresenter(RouteModeMenuPresenter presenter);

    void setRouteSize(int routeSize);

    /**
     * @param next null when the current booth is the last
     */
    void setCurrentBooth(Booth current, Booth next, int currentIndex);
}
