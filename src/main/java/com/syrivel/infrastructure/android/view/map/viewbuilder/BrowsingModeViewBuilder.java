/*
 * Builds the map's browsing-mode screen inside a given ViewGroup. It clears the root, inflates the
 * map layout, then wires the browsing menu, an OpenGL map view with its presenter, an optional
 * floor selector, and the way-finding, save-finding and context-menu components. Each of the
 * way-finding, save-finding and context-menu components, the map view and its presenter is plugged
 * into the shared EventBus, so they react to bus events instead of holding references to each
 * other. The notification builder is created inside buildInto and kept in a field that initMapView
 * reads, so initMapView has to run after that assignment.
 */
package com.syrivel.infrastructure.android.view.map.viewbuilder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.commandresolver.MethodCommandResolver;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.presenter.GLMapViewBrowsingModePresenter;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.proxy.AnnotationInvocationHandler;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.CompiledShapeProviderFactory;
import com.syrivel.infrastructure.android.utils.MethodCommandResolverFactory;
import com.syrivel.infrastructure.android.view.map.BrowsingModeMapComponent;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapDialogBuilder;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapNotificationBuilder;
import com.syrivel.infrastructure.android.view.map.component.BrowsingModeContextMenuComponent;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.component.WayFindingComponent;
import com.syrivel.infrastructure.android.view.map.factory.AndroidBrowsingModeShapeFactory;
import com.syrivel.infrastructure.android.view.map.factory.AndroidMapViewContextMenuFactory;
import com.syrivel.infrastructure.android.view.map.factory.MarkerFactory;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

public class BrowsingModeViewBuilder implements ViewBuilder {

    private ViewEventFactory viewEventFactory;
    private EventBus eventBus;
    private MapUIService mapService;
    /**
     * Assigned on every buildInto call and shared by the way-finding component and the map
     * presenter; it stays null until buildInto has run.
     */
    private MapNotificationBuilder notificationBuilder;

    public BrowsingModeViewBuilder(ViewEventFactory viewEventFactory, EventBus eventBus, MapUIService mapService) {
        this.viewEventFactory = viewEventFactory;
        this.eventBus = eventBus;
        this.mapService = mapService;
    }

    @Override
    public void buildInto(final ViewGroup root) {
        // Emptying the root first means a repeated buildInto on the same root does not stack a
        // second copy of the map layout.
        root.removeAllViews();

        MapDialogBuilder dialogBuilder = new AndroidMapDialogBuilder(root.getContext(), viewEventFactory, eventBus, new MetaPointService(root.getContext()));
        notificationBuilder = new AndroidMapNotificationBuilder(root.getContext());
        Class<MapDialogBuilder> dialogBuilderClass = MapDialogBuilder.class;
        MethodCommandResolver resolver = MethodCommandResolverFactory.createStatSenderCommandResolver(root.getContext());
        // The dialog builder is wrapped behind the MapDialogBuilder interface together with the
        // resolver from createStatSenderCommandResolver; only the context menu component receives
        // this wrapped instance.
        MapDialogBuilder proxyDialogBuilder = AnnotationInvocationHandler.createProxy(dialogBuilder, dialogBuilderClass, resolver);

        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        // Passing root as the parent attaches the inflated views directly to it, so the init
        // methods below can look up mapContainer and floor_select_button by id.
        inflater.inflate(R.layout.map_layout, root);

        // These calls depend on the layout inflated just above, and initMapView also needs
        // notificationBuilder, which was set before inflation.
        initBrowsingModeMenuComponent(root);
        initMapView(root);
        initFloorSelectButton(root);

        WayFindingComponent wayFindingComponent = new WayFindingComponent(root.getContext(), mapService, viewEventFactory, eventBus, this.notificationBuilder);
        eventBus.plug(wayFindingComponent);

        SaveFindingComponent saveFindingComponent = new SaveFindingComponent(root.getContext());
        eventBus.plug(saveFindingComponent);

        AndroidMapViewContextMenuFactory androidMapViewContextMenuFactory = new AndroidMapViewContextMenuFactory(root, eventBus, viewEventFactory);
        // Read from a boolean resource and handed to the context menu component as its way-finding
        // switch.
        boolean wayFindingActivated = root.getResources().getBoolean(R.bool.feature_way_finding_activated);
        BrowsingModeContextMenuComponent contextMenuComponent = new BrowsingModeContextMenuComponent(
                androidMapViewContextMenuFactory,
                proxyDialogBuilder,
                mapService,
                wayFindingActivated, viewEventFactory,
                root.getContext()
        );
        eventBus.plug(contextMenuComponent);
    }

    /**
     * BrowsingModeMapComponent builds its views on the inflated layout using the bus and event
     * factory; unlike the other components, it is not plugged into the bus here.
     */
    private void initBrowsingModeMenuComponent(View root) {
        BrowsingModeMapComponent browsingModeView = new BrowsingModeMapComponent(root, eventBus, viewEventFactory);
        browsingModeView.buildView();
    }

    private void initMapView(ViewGroup root) {
        LinearLayout mapContainer = (LinearLayout) root.findViewById(R.id.mapContainer);
        // The container is emptied so it holds exactly one GLMapView after each build.
        mapContainer.removeAllViews();

        // One ShapeFactory instance is shared by the way-finding shape factory, the marker factory
        // and the GLMapView.
        ShapeFactory shapeFactory = new ShapeFactory(root.getContext());
        int pathColor = root.getResources().getColor(R.color.map_way_finding_path_color);
        AndroidBrowsingModeShapeFactory wayFindingShapeBuilder = new AndroidBrowsingModeShapeFactory(shapeFactory, pathColor);
        MarkerShapeFactory markerShapeFactory = new MarkerFactory(shapeFactory);
        GLMapViewBrowsingModePresenter browsingModePresenter = new GLMapViewBrowsingModePresenter(root.getContext(), mapService, viewEventFactory, eventBus, wayFindingShapeBuilder, notificationBuilder, markerShapeFactory);
        GLMapView mapView = new GLMapView(root.getContext(), CompiledShapeProviderFactory.newBuilder(root.getContext()), shapeFactory, browsingModePresenter, viewEventFactory, eventBus);
        mapContainer.addView(mapView);
        // The two shape factories need the map view, but the view needs the presenter that is
        // built from those factories. The view is therefore handed to them through setters only
        // after it exists.
        wayFindingShapeBuilder.setMapView(mapView);
        markerShapeFactory.setMapView(mapView);

        // Both the view and its presenter receive bus events; the presenter gets the same eventBus
        // it was constructed with.
        eventBus.plug(mapView);
        eventBus.plug(browsingModePresenter);
    }

    /**
     * The button is optional in the layout, and nothing happens when it is missing. It stays
     * visible only when there is more than one floorplan: with 0 or 1 floorplans it is set to
     * GONE. Tapping it opens the page whose id is stored in map_portrait_page_id.
     */
    private void initFloorSelectButton(final ViewGroup root) {
        View floorSelectButton = root.findViewById(R.id.floor_select_button);
        if (floorSelectButton != null) {
            AndroidFloorplanProvider floorPlans = new AndroidFloorplanProvider(root.getContext());
            if (floorPlans.getFloorplanCount() > 1) {
                floorSelectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The page id is resolved from resources at click time, using the root's
                        // context.
                        String floorSelectPageId = root.getContext().getString(R.string.map_portrait_page_id);
                        PluginAbstractFactory.newSmartActionFactory().newOpenPageAction(floorSelectPageId).execute(root.getContext());
                    }
                });
            } else {
                floorSelectButton.setVisibility(View.GONE);
            }
        }
    }
}
