/*
 * Draws floorplans on an OpenGL surface through a ShapeRenderer and shows the user's location
 * marker. The constructor starts geolocation through a MapEventListener, then sets up the renderer
 * and the font, background and shape assets. Floorplans are built on demand by identifier. Each
 * new floorplan rebuilds the shape provider and the marker, resets the transform, and rescales the
 * view to fit. Map availability is kept in mapVisible and reported to the MapLayout listener only
 * when it changes, and non-forced changes are suppressed for 500 ms after a resume that had a
 * floorplan loaded.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationService;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.CompiledShapeProviderFactory;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.ShapeRenderer;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledTextPolygon;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.FilterFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;
import com.syrivel.infrastructure.android.view.opengl.text.GLFont;
import com.syrivel.infrastructure.android.view.opengl.text.GLFontLoader;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

class MapRenderer extends TextureRenderer {

	/**
	 * Length of the window after resume during which unforced availability changes are dropped.
	 */
	private static final long INTERVAL_AFTER_RESUME_MS = 500L;
	
	private GeolocationService geolocationService;
	private ShapeRenderer renderer;
	private RenderStateWrapper rendererWrapper;
	private AllMapShapesProvider allShapesProvider;
	private MapEventListener appEventListener;
	private MapLayout.GeolocationServiceEventListener mapServiceEventListener;
	
	private CompiledShapeProvider floorPlan;
	private ShapeProviderBuilder<CompiledShapeProvider> floorPlanProvider;

	/**
	 * Last availability reported to the listener. Calls that would not change it are ignored.
	 */
	private boolean mapVisible;

	private ShapeFactory shapeFactory;
	private GLText  mapText;
	private MapLocationMarker marker;

	/**
	 * Set only in onResume when a floorplan exists. While it stays zero, the window always counts
	 * as expired.
	 */
	private long lastResumeTimeStamp;
	private MetaPointFilter metaPointFilter;
	
	//ctor
	public MapRenderer(Context context, MapLayout.GeolocationServiceEventListener listener) {
		super(context);
		initEventHandlers();
		// Must come before the asset setup, because initBackground writes its colour through the
		// renderer.
		initRenderer();
		initMapGraphicAssets();
		// The listener is still null before this line, so availability changes during construction
		// reach no one.
		mapServiceEventListener = listener;
		renderer.resume();	
	}
	
	private void initEventHandlers() {
		appEventListener = new MapEventListener(this);

		// Attaches the MapEventListener and starts the service in a single chain. The returned
		// service is kept for pause and resume.
		geolocationService = PluginAbstractFactory.newGeoLocationService().newGeoLocalizationBinder(getContext()).attach(appEventListener).start();
	}
	
	private void initRenderer() {
		rendererWrapper = new RenderStateWrapper();
		renderer = new ShapeRenderer(rendererWrapper);	
		setRenderer(renderer);

	}

	private void initMapGraphicAssets() {
		initBackground();
		initFont();

		floorPlanProvider = CompiledShapeProviderFactory.newBuilder(getContext());
		metaPointFilter = FilterFactory.createMetaPointFilter();

		shapeFactory = new ShapeFactory(getContext()); 
	}

	

	private void initBackground() {
		int mapTextColor = getContext().getResources().getColor(R.color.map_background_color);
		setSurfaceBackgroundColor(mapTextColor);
	}

	private void initFont() {
		// Loads the bitmap font from the named asset. The same GLText is reused for every
		// floorplan.
		GLFont glFont = GLFontLoader.loadMapFont(getContext(),"map_font.bff");
		mapText = new GLText(glFont);
		mapText.setColor(getContext().getResources().getColor(R.color.map_booth_text_color));
	}

	@Override
	public void onPause() {
		setGeolocationStarted(false);
		// Not forced, so it takes effect only once the post-resume window has expired.
		notifyGeolocationAvailabilityChanged(false, false);
		super.onPause();
	}

	@Override
	public void onResume() {
		setGeolocationStarted(true);
		// The marker exists only after a floorplan has been loaded, so this guard keeps the resets
		// below away from a null marker.
		if (floorPlan != null) {
			shapeFactory.resetFactory();
			mapText.reset();
			marker.reset();
			// Opens the post-resume window used by timeoutAfterPauseExpired.
			lastResumeTimeStamp = System.currentTimeMillis();
			rendererWrapper.centerOnSurfacePoint(marker.getCurrentPosition().x, marker.getCurrentPosition().y);
		}
		// Redraws the stored position through the same path as a live callback, before the surface
		// resumes.
		displaySavedUserPosition(getContext());
		super.onResume();
	}

	public void displaySavedUserPosition(Context context) {
		GeolocationPosition geolocationPosition = MapPositionPersistentStorage.load(context);
		GeolocationConstants.PositionType type = MapPositionPersistentStorage.getType(context);
		// Only these two stored types are replayed. Live fixes come from the restarted service.
		if(type == GeolocationConstants.PositionType.I_AM_HERE) {
			appEventListener.onLocationSelected(geolocationPosition);
		} else if(type == GeolocationConstants.PositionType.LAST_KNOWN){
			appEventListener.onLocationLost(geolocationPosition);
		}
	}
	
	private void setGeolocationStarted(boolean started) {
		if(started)
			geolocationService.start();
		else 
			geolocationService.stop();
	}

	void notifyGeolocationAvailabilityChanged(boolean forceCancel, boolean forceNotify) {
		// The forceCancel argument is the new visibility. Example: mapVisible is false and (true,
		// false) arrives 200 ms after a resume; the call is ignored. The same call at 600 ms sets
		// mapVisible to true and notifies the listener.
		if(mapVisible != forceCancel && (timeoutAfterPauseExpired() || forceNotify)) {
			mapVisible = forceCancel;
			// here we set map visibility -> true if user position is good, false otherwise
			// also handle the notifications
			if(mapServiceEventListener != null) {
				mapServiceEventListener.onGeolocationAvailabilityChanged(mapVisible);
			}
		}
	}

	private boolean timeoutAfterPauseExpired() {
		// A strict comparison, so exactly 500 ms still counts as inside the window.
		return (System.currentTimeMillis() - lastResumeTimeStamp) > INTERVAL_AFTER_RESUME_MS;
	}
	
	private void setSurfaceWidth(short surfaceWidth) {
		rendererWrapper.setSurfaceWidth(surfaceWidth);
	}	
	
	private void setSurfaceHeight(short surfaceHeight){
		rendererWrapper.setSurfaceHeight(surfaceHeight);
	}

	private void setSurfaceBackgroundColor(int surfaceBackgroundColor){
		renderer.setBackgroundColor(surfaceBackgroundColor);
	}

	boolean loadFloorplan(String floorplanID){
		boolean loaded;
		// Asking for the floorplan that is already loaded returns false and rebuilds nothing.
		if(floorPlan != null && floorPlan.getName().equals(floorplanID)) {
			loaded = false;
		} else {
			// allShapesProvider must wrap the new floorplan before updateShapeProvider reads its
			// size.
			floorPlan = floorPlanProvider.buildShapeProviderForIdentifier(floorplanID);
			allShapesProvider = new AllMapShapesProvider(floorPlan);
			updateShapeProvider();
			loaded = true;
		}

		return loaded;
	}

	private void updateShapeProvider() {
		// The text, image and marker shapes are installed before the provider is handed to the
		// renderer.
		initShapeProvider(); 
		renderer.setShapeProvider(allShapesProvider);
		// Clears the previous floorplan's transform before the new size and scale are applied.
		rendererWrapper.reset();
		setSurfaceWidth(allShapesProvider.getMapWidth());
		setSurfaceHeight(allShapesProvider.getMapHeight());
		scaleTile();
	}
	
	private void scaleTile() {
		
		// Example: a renderer width of 1080 and a map width of 2160 give 0.5. An ideal diameter of
		// 270 gives 4, so the scale is 2.0. The float cast keeps the first division fractional.
		float tileFitMapRatio = (float) rendererWrapper.getRendererWidth() / floorPlan.getMapWidth();
		float tileFitRadiusRatio = rendererWrapper.getRendererWidth() /appEventListener.getIdealZoomRadiusInPixels();

		float ratioToFit = tileFitMapRatio * tileFitRadiusRatio;
		rendererWrapper.setScale(ratioToFit);
	}

	private void initShapeProvider() {
		CompiledTextPolygon compiledText = shapeFactory.createCompiledPolygon();
		compiledText.setText(mapText);		
		allShapesProvider.setCompiledTextPolygon(compiledText);
		
		// If there were filters other than the META_POINT filter type, we would need to add them to the OpenGLCompiledImage generator here 
		CompiledMetaPointOpenGLShape compiledImage = shapeFactory.createEmtpyCompiledImage(metaPointFilter);		
		allShapesProvider.setCompiledImageShape(compiledImage);
		// Removing the old marker first means each floorplan carries exactly one marker.
		allShapesProvider.removeAllMarkerShapes();
		marker = new MapLocationMarker(shapeFactory, rendererWrapper);
		allShapesProvider.addMarkerShape(marker);
	}
	
	void updateMapPosition(GeolocationPosition position ){
		// MapEventListener always loads a floorplan before calling this, and loading is what
		// creates the marker.
		marker.update(position);
	}
	
	void updateMapPositionLost(GeolocationPosition position ){
		// Updates the existing marker with the last known position after the fix is lost.
		marker.positionLost(position);
	}

}
