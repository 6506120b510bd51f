/*
 * Replaces the contents of the root with the map layout set for route mode, then creates the
 * presenter, its factories and the GL map view. It wires these to one another and plugs the view
 * and presenter into the event bus. The menu component, dialog builder, context menu factory and
 * presenter share one event bus and one view event factory.
 */
package com.syrivel.infrastructure.android.view.map.viewbuilder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.navigation.builder.RouteBuilder;
import com.syrivel.domain.map.presenter.GlMapViewRouteModePresenter;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.proxy.AnnotationInvocationHandler;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.CompiledShapeProviderFactory;
import com.syrivel.infrastructure.android.utils.MethodCommandResolverFactory;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.map.RouteModeMapComponent;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapDialogBuilder;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapNotificationBuilder;
import com.syrivel.infrastructure.android.view.map.factory.AndroidMapViewContextMenuFactory;
import com.syrivel.infrastructure.android.view.map.factory.AndroidRouteShapeFactory;
import com.syrivel.infrastructure.android.view.map.factory.MarkerFactory;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

/**
 * Builds the smart route mode into the root: the map layout with the route bar in place of the
 * search and way-finding bars, and the map view driven by the route presenter.
 */
public class RouteModeViewBuilder implements ViewBuilder {

    private final ViewEventFactory viewEventFactory;
    private final EventBus eventBus;
    private final MapUIService mapService;

    public RouteModeViewBuilder(ViewEventFactory viewEventFactory, EventBus eventBus, MapUIService mapService) {
        this.viewEventFactory = viewEventFactory;
        this.eventBus = eventBus;
        this.mapService = mapService;
    }

    @Override
    public void buildInto(ViewGroup root) {
        // Clearing first makes a second call replace the layout instead of stacking another copy
        // inside the root.
        root.removeAllViews();
        Context context = root.getContext();
        // Inflating with root as the parent attaches the layout, so the findViewById calls below
        // search it.
        LayoutInflater.from(context).inflate(R.layout.map_layout, root);
        // For this mode the search bar, way-finding bar and floor selector are hidden and the map
        // menu is shown.
        root.findViewById(R.id.search_layout).setVisibility(View.GONE);
        root.findViewById(R.id.wayfinding_map_bar_layout).setVisibility(View.GONE);
        root.findViewById(R.id.floor_select_button).setVisibility(View.GONE);
        root.findViewById(R.id.mapMenuView).setVisibility(View.VISIBLE);

        RouteModeMapComponent routeModeMapComponent = new RouteModeMapComponent(root, eventBus, viewEventFactory, mapService);
        routeModeMapComponent.initRouteModeMenuComponent();

        // The dialog builder is wrapped in a proxy from AnnotationInvocationHandler with a
        // resolver from MethodCommandResolverFactory, so the presenter calls the proxy rather than
        // AndroidMapDialogBuilder directly.
        MapDialogBuilder dialogBuilder = AnnotationInvocationHandler.createProxy(
                new AndroidMapDialogBuilder(context, viewEventFactory, eventBus, new MetaPointService(context)),
                MapDialogBuilder.class, MethodCommandResolverFactory.createStatSenderCommandResolver(context));

        // mapContainer in the layout must be a LinearLayout or this cast throws; it is emptied
        // before the new map view is added.
        LinearLayout mapContainer = (LinearLayout) root.findViewById(R.id.mapContainer);
        mapContainer.removeAllViews();
        ShapeFactory shapeFactory = new ShapeFactory(context);
        AndroidRouteShapeFactory routeShapeFactory = new AndroidRouteShapeFactory(shapeFactory);
        MarkerFactory markerFactory = new MarkerFactory(shapeFactory);
        // One position resolver is shared by the route builder and the presenter.
        MapPositionResolver positionResolver = new MapPositionResolver(context);
        GlMapViewRouteModePresenter presenter = new GlMapViewRouteModePresenter(mapService, viewEventFactory, eventBus, routeShapeFactory,
                new AndroidMapNotificationBuilder(context), new RouteBuilder(positionResolver), dialogBuilder, positionResolver,
                new AndroidMapViewContextMenuFactory(root, eventBus, viewEventFactory), markerFactory);
        GLMapView mapView = new GLMapView(context, CompiledShapeProviderFactory.newBuilder(context), shapeFactory, presenter, viewEventFactory, eventBus);
        mapContainer.addView(mapView);
        // The factories need the map view, the view needs the presenter, and the presenter needs
        // the factories, so the view is handed to the factories after it exists.
        routeShapeFactory.setMapView(mapView);
        markerFactory.setMapView(mapView);
        // The view and presenter join the event bus only after all the wiring is done.
        eventBus.plug(mapView);
        eventBus.plug(presenter);
    }
}
