/*
 * A GLSurfaceView that draws shapes through a ShapeRenderer and keeps its view state (scale,
 * offset, size, padding, minimum scale) in a RenderStateWrapper. Touch input goes to a
 * FingerGesture that calls this class back as its listener. Drags, zoom buttons, focusing,
 * centering and state restore become Commands from SurfaceCommandFactory; they are queued and
 * executed when the renderer calls onBeforeRender. Scale changes from pinching or setScale are
 * pushed to the EventBus, and whenever the wrapper reports a change, the gesture's scale is
 * resynced from it. Single taps are converted to surface coordinates in pooled GLPointF objects
 * before reaching the SurfaceClickListener.
 */
package com.syrivel.infrastructure.android.view.opengl;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.command.Command;
import com.syrivel.domain.command.runner.CommandRunner;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.memory.IPoolObjectFactory;
import com.syrivel.infrastructure.android.memory.Pool;
import com.syrivel.infrastructure.android.view.opengl.command.scale.ScaleCalculator;
import com.syrivel.infrastructure.android.view.opengl.factory.ScaleCalculatorFactory;
import com.syrivel.infrastructure.android.view.opengl.factory.SurfaceCommandFactory;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.AllShapesProvider;

import java.util.EventListener;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.opengles.GL10;

public class ShapeSurfaceView extends GLSurfaceView implements FingerGesture.FingerGestureListener, RenderStateWrapper.OnChangedListener, ShapeRenderer.RendererListener, CommandRunner {

    private FingerGesture fingerGesture;
    private ShapeRenderer renderer;
	private RenderStateWrapper rendererWrapper;
	private ScaleCalculatorFactory scaleFactory = new ScaleCalculatorFactory();
    private SurfaceClickListener surfaceClickListener;
    /**
     * Reused for tap coordinates so taps do not allocate; every point acquired in onClick is
     * released at the end of that call.
     */
    private Pool<GLPointF> pointPool;

    /**
     * A LinkedBlockingQueue is thread-safe, so commands can be offered from the UI thread while
     * the renderer drains the queue.
     */
    private Queue<Command> onRenderCommandQueue = new LinkedBlockingQueue<>();
	private final EventFactory eventFactory;
	private SurfaceCommandFactory commandFactory;
    private EventBus eventBus;

    public ShapeSurfaceView(Context context, EventFactory eventFactory, SurfaceCommandFactory commandFactory, EventBus eventBus) {
        super(context);
        this.eventFactory = eventFactory;
        this.commandFactory = commandFactory;
        this.eventBus = eventBus;
        initSurface(context);
    }
    
    public float getRenderHeight(){
        return rendererWrapper.getRendererHeight();
    }
    
    public float getRenderWidth(){
        return rendererWrapper.getRendererWidth();
    }

	public float getMinScale() {
		return rendererWrapper.getMinScale();
	}

    public void centerSurface() {
        rendererWrapper.centerSurface();
    }

	public void setSurfaceWidth(short surfaceWidth) {
		rendererWrapper.setSurfaceWidth(surfaceWidth);
	}

	public void setSurfaceHeight(short surfaceHeight) {
		rendererWrapper.setSurfaceHeight(surfaceHeight);
	}

    public void restoreSavedOffset() {
		rendererWrapper.restoreSavedOffset();
    }

    /**
     * Drains the queue in FIFO order before the frame is drawn. Commands offered during the drain
     * are also run in this pass.
     */
    @Override
    public void onBeforeRender() {
        while (!onRenderCommandQueue.isEmpty()) {
            final Command command = onRenderCommandQueue.poll();
            command.execute();
        }
    }

    @Override
    public void onAfterRender(GL10 gl, RenderStateWrapper renderStrategy) {

    }

    @Override
    public void onSurfaceCreated(GL10 gl) {
    }

    private void initSurface(final Context context) {
        rendererWrapper = new RenderStateWrapper();
        renderer = new ShapeRenderer(rendererWrapper);
        renderer.setRendererListener(this);
        setRenderer(renderer);
        // Continuous mode redraws every frame, so the command queue is drained on each frame.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        // Registers for wrapper changes, which arrive in onStrategyChanged.
        rendererWrapper.addStrategyListener(this);
        // This view is both the view whose touches are read and the listener that receives the
        // gestures.
        fingerGesture = new FingerGesture(this, this);
        pointPool = new Pool<>(new IPoolObjectFactory<GLPointF>() {
            @Override
            public GLPointF createObject(Object... parameters) {
                return new GLPointF(0, 0);
            }
        }, 3);
    }

	public void setSurfacePadding(float verticalPadding, float horizontalPadding) {
		rendererWrapper.setPadding(verticalPadding, horizontalPadding);
	}

    public void setShapeProvider(final AllShapesProvider allShapesProvider) {
        renderer.setShapeProvider(allShapesProvider);
		// The render state is reset when the shape provider changes, so the new shapes start from
		// the wrapper's initial state.
		rendererWrapper.reset();
        this.requestRender();
    }

	public void setSurfaceBackgroundColor(int surfaceBackgroundColor) {
		renderer.setBackgroundColor(surfaceBackgroundColor);
	}


    public void setSurfaceClickListener(SurfaceClickListener surfaceClickListener) {
        this.surfaceClickListener = surfaceClickListener;
    }

    /**
     * The same minimum is given to the gesture and to the wrapper, so the pinch clamp and the
     * renderer's limit match.
     */
    public void setMinZoomScale(float minZoomLevel) {
        this.fingerGesture.setMinZoom(minZoomLevel);
        rendererWrapper.setMinScale(minZoomLevel);
    }

    @Override
    public void onStrategyChanged() {
        // Keeps FingerGesture's scale equal to the wrapper's after changes made outside a pinch,
        // such as zoom or focus commands, so the next pinch starts from the displayed scale.
        this.fingerGesture.setScale(rendererWrapper.getScale());
        requestRender();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent me) {
        // The gesture handler goes first; only when no drag or zoom is active does GLSurfaceView's
        // default handling run.
        return fingerGesture.processTouchEvent(me) || super.onTouchEvent(me);
    }

    @Override
    public void onScaleChanged(float scale, PointF middlePoint) {
        // Unlike drags, the pinch scale and pivot are applied to the wrapper directly rather than
        // through the command queue.
        rendererWrapper.setScale(scale, middlePoint.x, middlePoint.y);
		eventBus.push(eventFactory.newViewScaleChangedEvent(scale));
    }

    @Override
    public void onZoomStart(float currentScale, PointF currentMidPoint) {
        rendererWrapper.setScaleOrigin(currentMidPoint.x, currentMidPoint.y);
    }

    @Override
    public void onDragStart(float currentPointX, float currentPointY) {
        // The pivot is queued on the first move, and each later move queues a translate to the
        // current point; lastX and lastY are not used.
        Command setTranslatePivot = commandFactory.createSetTranslatePivot(rendererWrapper, currentPointX, currentPointY);
        executeCommand(setTranslatePivot);
    }

    @Override
    public void onDragging(float lastX, float lastY, float currentPointX, float currentPointY) {
        Command translate = commandFactory.createTranslateCommand(rendererWrapper, currentPointX, currentPointY);
        executeCommand(translate);
    }

    @Override
    public void onClick(float clickPointX, float clickPointY) {
        // The pooled point is converted to surface coordinates. The listener must not keep it,
        // because it is released right after the call.
        GLPointF point = getPointOfScreenFromPool(clickPointX, clickPointY);
        if (surfaceClickListener != null) {
            surfaceClickListener.onClick(point);
        }
        pointPool.release(point);
    }

    @Override
    public void onDoubleClick(float clickPointX, float clickPointY) {
        // A double tap doubles the current scale around the tapped point; for example, 1.5 becomes
        // 3.
        focusOnScreenPoint(clickPointX, clickPointY, rendererWrapper.getScale() * 2);
    }

    private GLPointF getPointOfScreenFromPool(float x, float y) {
        GLPointF point = pointPool.acquire();
        point.reset();
        point.setX(x);
        point.setY(y);
        rendererWrapper.convertCoordinateFromScreenPoint(point);
        return point;
    }

    private void focusOnScreenPoint(float clickPointX, float clickPointY, float newScale) {
		Command command = commandFactory.createFocusOnScreenPointCommand(rendererWrapper, newScale, clickPointX, clickPointY);
		executeCommand(command);
    }

    public void centerSurfacePoint(float x, float y){
		Command command = commandFactory.createCenterSurfacePoint(rendererWrapper, x, y);
		executeCommand(command);
    }


    /**
     * Focuses on the centre of the bounds, with a scale computed from the screen, the bounds and
     * screenProportion.
     */
    public void focusOnBoundsWithScale(RectF bounds, float screenProportion) {
        ScaleCalculator scale = scaleFactory.createScreenAndBoundProportionalCalculator(rendererWrapper, bounds, screenProportion);
        focusOnSurfacePoint(bounds.centerX(), bounds.centerY(), scale);
    }

    public void focusOnBoundsWithScale(RectF bounds) {
        focusOnBoundsWithScale(bounds, 0);
    }

    private void focusOnBounds(RectF bounds, float scaleToApply) {
        ScaleCalculator scale = scaleFactory.createSimpleScale(scaleToApply);
       focusOnSurfacePoint(bounds.centerX(), bounds.centerY(), scale);
    }

    public void focusOnSurfacePoint(float focusPointX, float focusPointY, ScaleCalculator scaleToApply) {
		Command command = commandFactory.createFocusOnSurfacePointCommand(rendererWrapper, scaleToApply, focusPointX, focusPointY);
		executeCommand(command);
    }

    /**
     * Saving reads the wrapper immediately, while restoring goes through the queue, so it applies
     * only after any commands queued before it.
     */
    public void saveState(IBundle bundle) {
		rendererWrapper.saveState(bundle);
    }

    public void restoreState(IBundle savedInstanceState) {
		Command restoreStateCommand = commandFactory.createRestoreStateCommand(rendererWrapper, savedInstanceState);
        executeCommand(restoreStateCommand);
    }

	@Override
	public void onResume() {
		super.onResume();
		renderer.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		renderer.pause();
	}

	public void setScale(Float scale) {
		rendererWrapper.setScale(scale);
		eventBus.push(eventFactory.newViewScaleChangedEvent(scale));
	}

    public void executeCommand(Command command) {
        runCommands(command);
    }

	/**
	 * Nothing runs here. All commands are queued in the given order, followed by one render
	 * request; executeCommand is the single-command form.
	 */
	@Override
    public void runCommands(final Command ... command) {
        for(Command com: command) {
            onRenderCommandQueue.offer(com);
        }
        requestRender();
    }

    public void zoomIn() {
		Command zoomInCommand = commandFactory.createZoomInCommand(rendererWrapper);
		executeCommand(zoomInCommand);
    }

    public void zoomOut() {
        Command zoomOutCommand = commandFactory.createZoomOutCommand(rendererWrapper);
		executeCommand(zoomOutCommand);
    }

    public interface SurfaceClickListener extends EventListener {
        void onClick(GLPointF point);
    }
}
