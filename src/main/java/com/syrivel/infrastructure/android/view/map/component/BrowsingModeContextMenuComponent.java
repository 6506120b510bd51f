/*
 * Answers booth taps from the event bus by building a context menu of runnables and handing it to
 * the menu factory. listenTo must run first: it stores the bus that routeTo pushes way-finding
 * events on and registers for OnGeozoneClickedEvent. Routes from the booth, and routes to it when
 * the user has no stored position, go through WayFindingActivity. That activity is started for a
 * result with WAY_FINDING_TYPE's ordinal as the request code, so the context must be an Activity.
 */
package com.syrivel.infrastructure.android.view.map.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.event.OnGeozoneClickedEvent;
import com.syrivel.domain.map.factory.MapContextMenuItem;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.listener.GeozoneClickedListener;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of a booth tapped in browsing mode: who exhibits there and, with way finding on and a
 * booth the routes can reach, a route to or from it. A route to the booth starts from the
 * position the user gave, when there is one; otherwise the way-finding screen opens with the
 * booth filled in.
 */
public class BrowsingModeContextMenuComponent implements GeozoneClickedListener {

    private final MapViewContextMenuFactory contextMenuFactory;
    private final MapDialogBuilder dialogBuilder;
    private final MapUIService mapService;
    private final boolean wayFindingActivated;
    private final ViewEventFactory eventFactory;
    private final Context context;
    /**
     * Not final because listenTo sets it; it is null until then.
     */
    private EventBus eventBus;

    public BrowsingModeContextMenuComponent(MapViewContextMenuFactory contextMenuFactory, MapDialogBuilder dialogBuilder, MapUIService mapService,
                                            boolean wayFindingActivated, ViewEventFactory eventFactory, Context context) {
        this.contextMenuFactory = contextMenuFactory;
        this.dialogBuilder = dialogBuilder;
        this.mapService = mapService;
        this.wayFindingActivated = wayFindingActivated;
        this.eventFactory = eventFactory;
        this.context = context;
    }

    @Override
    public <T extends EventBus> void listenTo(T eventBus) {
        this.eventBus = eventBus;
        // This registration is what makes onGeozoneClicked run; the same bus also serves routeTo.
        eventBus.register(OnGeozoneClickedEvent.class, this);
    }

    @Override
    public void onGeozoneClicked(final String geozoneForeignID, Context clickContext) {
        // The exhibitors item is always first; route items follow only in the way-finding case, so
        // the menu has either one item or three.
        List<MapContextMenuItem> items = new ArrayList<>();
        items.add(new MapContextMenuItem(MapContextMenuItem.Type.SHOW_BOOTH_EXHIBITORS, new Runnable() {
            @Override
            public void run() {
                dialogBuilder.createBoothExhibitorsDialog(geozoneForeignID).show();
            }
        }));
        // Resolved once per tap and captured by the route-to runnable, so the route uses the
        // position found when the menu opened.
        final MapPosition boothPosition = mapService.resolveGeozonePosition(geozoneForeignID);
        // A booth that resolves to MapPosition.NULL gets no route items, even with way finding on,
        // because a route needs its position.
        if (wayFindingActivated && MapPosition.NULL.notEquals(boothPosition)) {
            items.add(new MapContextMenuItem(MapContextMenuItem.Type.ROUTE_TO_HERE, new Runnable() {
                @Override
                public void run() {
                    routeTo(geozoneForeignID, boothPosition);
                }
            }));
            items.add(new MapContextMenuItem(MapContextMenuItem.Type.ROUTE_FROM_HERE, new Runnable() {
                @Override
                public void run() {
                    // Route from here never uses the stored position: the booth becomes the
                    // origin, and the user picks the destination on the way-finding screen.
                    openWayFinding("ORIGIN", geozoneForeignID);
                }
            }));
        }
        contextMenuFactory.showBoothContextMenu(geozoneForeignID, items);
    }

    private void routeTo(String geozoneForeignID, MapPosition boothPosition) {
        // A stored position of type NONE means the user has given none, so the booth fills the
        // destination and the screen asks for the start.
        if (MapPositionPersistentStorage.getType(context) == GeolocationConstants.PositionType.NONE) {
            openWayFinding("DESTINATION", geozoneForeignID);
        } else {
            GeolocationPosition stored = MapPositionPersistentStorage.load(context);
            // The stored fix becomes the start, on its stored floor plan and named with the
            // my-position label; the booth position is the end.
            MapPosition start = MapPosition.newPosition(stored.getX(), stored.getY(), stored.getFloorplan(),
                    context.getString(R.string.map_wayfinding_my_position_button));
            // The event goes straight onto the bus, so the route is asked for without opening the
            // way-finding screen.
            eventBus.push(eventFactory.newOnWayFindingSelected(start, boothPosition, null, false));
        }
    }

    /**
     * @param end ORIGIN or DESTINATION, the end of the route the booth fills
     */
    private void openWayFinding(String end, String geozoneForeignID) {
        Intent intent = new Intent(context, WayFindingActivity.class);
        // The extra keys join the end with a suffix: end "ORIGIN" gives ORIGIN_NAME, holding the
        // booth label, and ORIGIN_FOREIGN_ID, holding the booth's foreign id.
        intent.putExtra(end + "_NAME", context.getString(R.string.booth, geozoneForeignID));
        intent.putExtra(end + "_FOREIGN_ID", geozoneForeignID);
        ((Activity) context).startActivityForResult(intent, ResultCodeType.WAY_FINDING_TYPE.ordinal());
    }
}
