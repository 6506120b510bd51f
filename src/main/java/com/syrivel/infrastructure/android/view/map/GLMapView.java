/*
 * Hosts an OpenGL shape surface that draws one floorplan at a time and sends map taps, zoom
 * buttons, lifecycle pauses and layer visibility changes to it. The constructor builds the surface
 * and loads the font, colours and metapoint filter. A later loadFloorplan call builds the shape
 * provider that most other methods read. Changes to shapes and the viewport go out as commands
 * through surfaceCommandRunner, which is normally the surface itself. executeBatchUpdate swaps
 * that runner for a recorder for a while, so commands issued during the batch are held and run
 * together at the end. The presenter receives clicks and floorplan loads.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.command.Command;
import com.syrivel.domain.command.runner.CommandRunner;
import com.syrivel.domain.command.runner.CommandRunnerListenerDecorator;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnMetapointBecameInvisibleEvent;
import com.syrivel.domain.map.event.OnMetapointBecameVisibleEvent;
import com.syrivel.domain.map.listener.MetaPointVisibilityChangedListener;
import com.syrivel.domain.map.presenter.MapViewPresenter;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.domain.map.view.MapView;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.event.OnZoomInButtonPressedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnZoomOutButtonPressedEvent;
import com.syrivel.infrastructure.android.view.map.factory.MapSurfaceCommandFactory;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;
import com.syrivel.infrastructure.android.view.map.listener.OnZoomButtonPressedListener;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.map.utils.ColorUtils;
import com.syrivel.infrastructure.android.view.opengl.GLPointF;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledTextPolygon;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.FilterFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;
import com.syrivel.infrastructure.android.view.opengl.text.GLFont;
import com.syrivel.infrastructure.android.view.opengl.text.GLFontLoader;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

import java.util.ArrayList;
import java.util.List;

public class GLMapView extends LinearLayout implements ShapeSurfaceView.SurfaceClickListener, OnPauseResumeListener, OnZoomButtonPressedListener, MapView, MetaPointVisibilityChangedListener {


	/**
	 * Passed to focusOnBoundsWithScale when focusing on a booth, in the same role as the
	 * surfaceProportion argument of focusOnRect.
	 */
	private static final float BOOTHS_FOCUS_SCREEN_PROPORTION = 0.6f;
	public static final String MAP_FONT_PATH = "map_font.bff";

	/**
	 * The key under which saveExpensiveObject stores the floorplan provider builder and
	 * loadExpensiveObject reads it back.
	 */
	public static final String CURRENT_PROVIDER_SAVED_KEY = "current.map.provider";

    private MapSurfaceCommandFactory commandFactory;
    /**
     * Points at surfaceView except during executeBatchUpdate, when it points at a recorder. Every
     * command-issuing method reads this field at call time, so it follows that swap.
     */
    private CommandRunner surfaceCommandRunner;

    private ShapeSurfaceView surfaceView;
	/**
	 * Stays null until loadFloorplan runs, so clicks, shape changes and booth lookups need a
	 * floorplan loaded first.
	 */
	private AllMapShapesProvider allShapesProvider;

	private ShapeFactory shapeFactory;
	private BoothSelector boothSelector;

	private GLFont glFont;
	private GLText textFont;
	private MapViewPresenter presenter;

	/**
	 * Holds the identifier passed to the latest loadFloorplan call.
	 */
	String currentFloorplan;
	private ShapeProviderBuilder<CompiledShapeProvider> floorplanProvider;
	private MetaPointFilter metaPointFilter;

	public GLMapView(Context context, ShapeProviderBuilder<CompiledShapeProvider> floorplanProvider, ShapeFactory shapeFactory,
					 MapViewPresenter presenter, EventFactory eventFactory, EventBus eventBus)
	{
		super(context);
		this.presenter = presenter;
		// The presenter gets this view before the surface exists, so it must not call back into
		// the view from setView.
		presenter.setView(this);
		this.floorplanProvider = floorplanProvider;
		this.shapeFactory = shapeFactory;
		commandFactory = new MapSurfaceCommandFactory();
		surfaceView = new ShapeSurfaceView(context, eventFactory, commandFactory, eventBus);
		addView(surfaceView);
		surfaceView.setSurfaceClickListener(this);
        // The surface serves as both view and command runner; this assignment is the default that
        // executeBatchUpdate restores.
        surfaceCommandRunner = surfaceView;
        // initVariables must run before restorePreferences, because restoring layers goes through
        // onMetaPointBecameVisible, which needs metaPointFilter.
        initVariables();
		restorePreferences();
	}

	@Override
	public void listenTo(EventBus eventBus) {
		eventBus.register(OnPauseEvent.class, this);
		eventBus.register(OnResumeEvent.class, this);
		eventBus.register(OnZoomOutButtonPressedEvent.class, this);
		eventBus.register(OnZoomInButtonPressedEvent.class, this);
		eventBus.register(OnMetapointBecameInvisibleEvent.class, this);
		eventBus.register(OnMetapointBecameVisibleEvent.class, this);
	}

	/**
	 * These four commands run in this order through whatever runner is current. If a floorplan is
	 * loaded inside executeBatchUpdate, they are deferred with the rest of the batch.
	 */
	private void initCommands() {
        surfaceCommandRunner.runCommands(commandFactory.createSetMinScaleCommand(surfaceView, allShapesProvider));
        surfaceCommandRunner.runCommands(commandFactory.createScaleToMinScaleCommand(surfaceView));
        surfaceCommandRunner.runCommands(commandFactory.createSetPaddingToHalfOfSurface(surfaceView));
        surfaceCommandRunner.runCommands(commandFactory.createCenterSurfaceCommand(surfaceView));
	}

	@Override
	public void loadFloorplan(String floorplan) {
		currentFloorplan = floorplan; 
		// The selector is reset first so no selection from the previous floorplan carries over.
		// setShapeProvider later hands it the new provider.
		boothSelector.reset();
		CompiledShapeProvider compiledshapeProvider = floorplanProvider.buildShapeProviderForIdentifier(floorplan);
		allShapesProvider = new AllMapShapesProvider(compiledshapeProvider);
		setShapeProvider();
		presenter.onFloorplanLoaded(floorplan);
	}

	/**
	 * The provider is prepared before the surface gets it. Width and height are set before
	 * initCommands because the min-scale and centering commands are built from the surface and
	 * provider.
	 */
	private void setShapeProvider() {
		initShapeProvider();
		surfaceView.setShapeProvider(allShapesProvider);
		surfaceView.setSurfaceWidth(allShapesProvider.getMapWidth());
		surfaceView.setSurfaceHeight(allShapesProvider.getMapHeight());
		surfaceView.requestRender();
		initCommands();
	}

	/**
	 * Each floorplan gets a fresh text polygon using the shared text font, and a fresh image shape
	 * filtered by the shared metaPointFilter. That way layer visibility choices survive a
	 * floorplan change.
	 */
	private void initShapeProvider() {

		CompiledTextPolygon compiledTextPolygon = shapeFactory.createCompiledPolygon();
		compiledTextPolygon.setText(textFont);
		allShapesProvider.setCompiledTextPolygon(compiledTextPolygon);

		CompiledMetaPointOpenGLShape compiledImage = shapeFactory.createEmtpyCompiledImage(metaPointFilter);
		allShapesProvider.setCompiledImageShape(compiledImage);

		boothSelector.setShapeProvider(allShapesProvider);
		allShapesProvider.removeAllOtherShapes();
	}

	private void restorePreferences() {
		SherpaPreferences preferences = SherpaPreferences.open(getContext());
		Short[] layers = preferences.getStoreLayersFilterID();

		// Each layer ID saved in the preferences is turned visible through the same path as an
		// OnMetapointBecameVisibleEvent, and each one triggers a render request.
		for (Short layer : layers) {
			onMetaPointBecameVisible(layer);
		}
	}

	private void initVariables() {
		int color = getContext().getResources().getColor(R.color.map_background_color);

		surfaceView.setSurfaceBackgroundColor(color);
		glFont = GLFontLoader.loadMapFont(getContext(), MAP_FONT_PATH);
		textFont = new GLText(glFont);

		color = getContext().getResources().getColor(R.color.map_booth_text_color);
		// The packed resource colour is split into the separate float channels that
		// GLText.setColor takes.
		textFont.setColor(ColorUtils.getRedFloat(color), ColorUtils.getGreenFloat(color), ColorUtils.getBlueFloat(color));
		metaPointFilter = FilterFactory.createMetaPointFilter();
		boothSelector = new BoothSelector(shapeFactory);
	}

	public GLFont getGlFont() {
		return glFont;
	}

	@Override
	public void onResume(Context context) {
		// Factory and font state are reset before the surface resumes, and the booth selector is
		// reset last.
		shapeFactory.resetFactory();
		textFont.reset();
		surfaceView.onResume();
		boothSelector.resetOnResume();

	}

	@Override
	public void onPause() {
		surfaceView.onPause();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return surfaceView.onTouchEvent(event);
	}

	@Override
	public void onClick(GLPointF position) {
		// Other shapes are tested first. If one is hit and the presenter reports it handled, booth
		// lookup is skipped. Otherwise, whether nothing was hit or the presenter declined, the
		// booth shape under the point is looked up and its foreign ID passed to onGeozoneClicked.
		Integer geozoneIndex = allShapesProvider.getOtherShapeByPos(position.getX(), position.getY());
		Boolean handled = false;
		if (geozoneIndex != null) {
			handled = presenter.onShapeClicked(position.getX(), position.getY(), getContext());
		}

		if (!handled) {
			geozoneIndex = allShapesProvider.getBootShapeByPos(position.getX(), position.getY());
			if (geozoneIndex != null) {
				String foreignID = allShapesProvider.getShapeForeignID(geozoneIndex);
				presenter.onGeozoneClicked(foreignID, getContext());
			}
		}
	}

	public void addShape(OpenGLShape openGLShape) {
        Command command = commandFactory.createAddShapeCommand(openGLShape, allShapesProvider);
        surfaceCommandRunner.runCommands(command);
	}

    public void addMarkerShape(OpenGLShape openGLShape) {
        Command command = commandFactory.createAddMarkerShapeCommand(openGLShape, allShapesProvider);
        surfaceCommandRunner.runCommands(command);
    }

	/**
	 * Returns PointF.NULL_POINT for an unknown ID. Otherwise it returns the centre of the
	 * polygon's bounds: bounds (10,20)-(30,60) give (20,40).
	 */
	public PointF findBoothCenter(String boothForeignID) {
		Integer shapeIndex = allShapesProvider.getShapeByForeignID(boothForeignID);
		PointF pointF = PointF.NULL_POINT;
		if (shapeIndex != null) {
			RectF rectF = allShapesProvider.getPolygonBounds(shapeIndex);
			pointF = new PointF(rectF.centerX(), rectF.centerY());
		}
		return pointF;
	}

	public void removeShape(OpenGLShape openGLShape) {
        Command command = commandFactory.createRemoveShapeCommand(allShapesProvider, openGLShape);
        surfaceCommandRunner.runCommands(command);
	}

    public void removeMarkerShape(OpenGLShape openGLShape) {
        Command command = commandFactory.createRemoveMarkerShapeCommand(allShapesProvider, openGLShape);
        surfaceCommandRunner.runCommands(command);
    }

    @Override
	public void onZoomInButtonPressed() {
		surfaceView.zoomIn();
	}

	@Override
	public void onZoomOutButtonPressed() {
		surfaceView.zoomOut();
	}

    @Override
    public void clearBoothSelection() {
		boothSelector.clearSelect();
        surfaceView.requestRender();
    }

	@Override
	public void centerMap(float x, float y) {
		surfaceView.centerSurfacePoint(x, y);
	}

	@Override
	public void load(IBundle bundle) {
		surfaceView.restoreState(bundle);
		boothSelector.restoreState(bundle);
	}

	@Override
	public void save(IBundle bundle) {
		surfaceView.saveState(bundle);
		boothSelector.saveState(bundle);
	}

	@Override
	public void loadExpensiveObject(IObjectBundle bundle) {
		if (bundle.containKey(CURRENT_PROVIDER_SAVED_KEY)) {
			// The cast is unchecked. The provider is replaced only when the key is present, so a
			// bundle without it leaves the constructor's builder in place.
			floorplanProvider = (ShapeProviderBuilder<CompiledShapeProvider>) bundle.get(CURRENT_PROVIDER_SAVED_KEY);
		}
	}

	@Override
	public void saveExpensiveObject(IObjectBundle bundle) {
		bundle.put(CURRENT_PROVIDER_SAVED_KEY, floorplanProvider);
	}

	@Override
	public void focusOnBooth(String boothID) {
		// An unknown booth ID leaves the viewport unchanged.
		Integer shapeIndex = allShapesProvider.getShapeByForeignID(boothID);
		if (shapeIndex != null) {
			RectF rectF = allShapesProvider.getPolygonBounds(shapeIndex);
			surfaceView.focusOnBoundsWithScale(rectF, BOOTHS_FOCUS_SCREEN_PROPORTION);
		}
	}

	@Override
	public void focusOnRect(Rect rect, float surfaceProportion) {
		// Copies the domain Rect into an Android RectF with the same left, top, right and bottom.
		RectF rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
		surfaceView.focusOnBoundsWithScale(rectF, surfaceProportion);
	}

	@Override
	public void onMetaPointBecameVisible(short metaPointId) {
		metaPointFilter.showMetaPoint(metaPointId);
		surfaceView.requestRender();
	}


	@Override
	public void onMetaPointBecameInvisible(short metaPointId) {
		metaPointFilter.hideMetaPoint(metaPointId);
		surfaceView.requestRender();
	}

	/**
	 * The runner returned here runs nothing itself: each command given to it through the listener
	 * is appended to destinationCommand.
	 */
	private CommandRunner createCommandRunnerListener(final List<Command> destinationCommand) {
        return new CommandRunnerListenerDecorator(new CommandRunnerListenerDecorator.CommandRunnerListener() {
            @Override
            public void onCommandRun(Command command) {
                destinationCommand.add(command);
            }
        });
    }

	// Collects the commands issued by the runnable and runs them on the surface together afterwards.
	public void executeBatchUpdate(Runnable runnable) {
		final List<Command> pausedCommand = new ArrayList<Command>();
        // From here until the swap back, addShape, removeShape and the other command-issuing calls
        // made by the runnable only append to pausedCommand.
        surfaceCommandRunner = createCommandRunnerListener(pausedCommand);
		runnable.run();
        surfaceCommandRunner = surfaceView;
        // The recorded commands run in the order they were issued, in one runCommands call on the
        // surface.
        surfaceCommandRunner.runCommands(pausedCommand.toArray(new Command[0]));
	}
}
