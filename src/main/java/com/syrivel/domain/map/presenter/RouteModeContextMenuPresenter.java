/*
 * Builds the context menu for a booth tapped in route mode and hands it to the
 * MapViewContextMenuFactory to show. Each item wraps its action in a Runnable that runs only when
 * picked. The exhibitors item is always offered; marking as visited is offered only when the
 * current route in the shared RouteModeUIModel has a stop at that booth, and picking it records
 * the visit through a newly created VisitableBoothDataProvider, then redraws the stop the route
 * cursor is on.
 */
package com.syrivel.domain.map.presenter;

import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.factory.MapContextMenuItem;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.model.RouteModeUIModel;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.domain.map.service.MapUIService;

import java.util.ArrayList;
import java.util.List;

/**
 * The context menu of a booth in route mode: its exhibitors, and for a stop of the route, marking
 * it visited.
 */
public class RouteModeContextMenuPresenter {

    private final MapUIService mapService;
    private final MapDialogBuilder dialogBuilder;
    private final RouteModeUIModel model;
    private final VisitableLocationRenderer renderer;
    private final MapViewContextMenuFactory contextMenuFactory;

    public RouteModeContextMenuPresenter(MapUIService mapService, MapDialogBuilder dialogBuilder, RouteModeUIModel model,
                                         VisitableLocationRenderer renderer, MapViewContextMenuFactory contextMenuFactory) {
        this.mapService = mapService;
        this.dialogBuilder = dialogBuilder;
        this.model = model;
        this.renderer = renderer;
        this.contextMenuFactory = contextMenuFactory;
    }

    /**
     * The parameter is final because the anonymous Runnables capture it.
     */
    public void createBoothContextMenu(final String boothForeignID) {
        List<MapContextMenuItem> items = new ArrayList<>();
        // Added first, so it heads the menu, since items are shown in list order.
        items.add(new MapContextMenuItem(MapContextMenuItem.Type.SHOW_BOOTH_EXHIBITORS, new Runnable() {
            @Override
            public void run() {
                dialogBuilder.createBoothExhibitorsDialog(boothForeignID).show();
            }
        }));

        Route route = model.getCurrentRoute();
        // indexOfStop searches only the stops, so the booth the user stands in gets no visited
        // item; a null route gets none either.
        if (route != null && route.indexOfStop(boothForeignID) >= 0) {
            items.add(new MapContextMenuItem(MapContextMenuItem.Type.MARK_AS_VISITED, new Runnable() {
                @Override
                public void run() {
                    // A provider is created on each pick rather than held by the presenter.
                    VisitableBoothDataProvider boothProvider = mapService.getProviderFactory().createVisitableBoothProvider();
                    boothProvider.markBoothAsVisited(boothForeignID);
                    // Redraws the stop under the route cursor, not necessarily the booth just
                    // marked.
                    redrawCurrentStop();
                }
            }));
        }
        contextMenuFactory.showBoothContextMenu(boothForeignID, items);
    }

    /**
     * Reads the model again, so it uses the route at pick time, which may differ from the one the
     * menu was built with; a route without stops yields a NullVisitableLocation, whose draw does
     * nothing.
     */
    private void redrawCurrentStop() {
        Route route = model.getCurrentRoute();
        if (route != null) {
            route.getRouteCursor().getCurrentLocation().draw(renderer, route);
        }
    }
}
