/*
 * Renders the hall_a floor plan into a GLRecorder, which counts draw calls per mode and the
 * textures uploaded, while a recording presenter logs load and click callbacks to calls so taps
 * can be checked by booth id. newMapView plugs each view into the shared event bus, loads the
 * floor plan and resumes it; the tests draw a frame at a chosen pixel size before tapping. One
 * test checks the fitted floor drawing and booth taps, including after focusing a booth; the other
 * checks a layer filter and its removal by bus event, a drag after focusing, and state saved and
 * loaded into a new view drawn at another size.
 */
package com.syrivel.infrastructure.android.view.map;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnMetapointBecameInvisibleEvent;
import com.syrivel.domain.map.presenter.MapViewPresenter;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.view.MapView;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.CompiledShapeProviderFactory;
import com.syrivel.infrastructure.android.utils.AndroidEventBus;
import com.syrivel.infrastructure.android.utils.SerializerFactory;
import com.syrivel.infrastructure.android.view.opengl.GLRecorder;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GLMapViewTest {

    /**
     * Presenter callbacks in order, such as "loaded hall_a" and then "booth A101".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Collects the draw calls of a frame; counts(mode) gives one count per draw call of that mode
     * in the latest frame.
     */
    private final GLRecorder recorder = new GLRecorder();
    /**
     * One bus is plugged with every map view, so events pushed on it reach each of them.
     */
    private final EventBus eventBus = new AndroidEventBus();
    private Activity activity;

    /**
     * Records only the load, booth and shape callbacks; onShapeClicked always returns false.
     */
    private final MapViewPresenter presenter = new MapViewPresenter() {
        @Override
        public void setView(MapView view) {
        }

        @Override
        public void onFloorplanLoaded(String floorplanID) {
            calls.add("loaded " + floorplanID);
        }

        @Override
        public void onGeozoneClicked(String geozoneForeignID, Context context) {
            calls.add("booth " + geozoneForeignID);
        }

        @Override
        public boolean onShapeClicked(float x, float y, Context context) {
            calls.add("shape");
            return false;
        }

        @Override
        public <T extends EventBus> void listenTo(T bus) {
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private GLMapView newMapView() {
        // Plugging, loading and resuming run in this order; the load already logs "loaded hall_a"
        // before the view is returned.
        GLMapView mapView = new GLMapView(activity, CompiledShapeProviderFactory.newBuilder(activity), new ShapeFactory(activity), presenter, new EventFactory(), eventBus);
        eventBus.plug(mapView);
        mapView.loadFloorplan("hall_a");
        mapView.onResume(activity);
        return mapView;
    }

    private static ShapeSurfaceView surface(GLMapView mapView) {
        // The surface that draws and takes input is the map view's first child.
        return (ShapeSurfaceView) mapView.getChildAt(0);
    }

    private void tap(GLMapView mapView, float screenX, float screenY) {
        // Taps go straight to the surface's onClick in screen pixels, bypassing touch event
        // detection.
        surface(mapView).onClick(screenX, screenY);
    }

    private void touch(GLMapView mapView, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with both times set to the current uptime and no meta state.
        surface(mapView).onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void floorPlanIsFittedDrawnAndTappedByBooth() throws Exception {
        GLMapView mapView = newMapView();
        assertEquals(Arrays.asList("loaded hall_a"), calls);

        // A 400 by 400 frame fits the floor plan before any tap is made.
        recorder.frame(surface(mapView), 400, 400);
        // the floor (three areas and five booths), then each booth's label
        assertEquals(Arrays.asList(48, 24, 24, 24, 36, 24), recorder.counts(GL10.GL_TRIANGLES));
        // One line draw call of 40 in the frame.
        assertEquals(Arrays.asList(40), recorder.counts(GL10.GL_LINES));

        // fitted to 400 px, A101 (21.5 to 64.5) is at 40 to 119 px; the aisle has no booth
        tap(mapView, 80, 80);
        tap(mapView, 200, 160);
        assertEquals(Arrays.asList("loaded hall_a", "booth A101"), calls);

        // Focusing centres the view on A103, so after a new frame the centre tap at 200, 200
        // reports that booth.
        mapView.focusOnBooth("A103");
        recorder.frame(surface(mapView), 400, 400);
        tap(mapView, 200, 200);
        assertEquals("booth A103", calls.get(2));
    }

    @Test
    public void layersDragAndRotationKeepTheirState() throws Exception {
        // Layer 1 is stored as filtered before the view is built, so the first frame draws one
        // triangle strip of 4 for it.
        SherpaPreferences.open(activity).storeLayersFilterID(new Short[]{1});
        GLMapView mapView = newMapView();
        recorder.frame(surface(mapView), 400, 400);
        assertEquals(Arrays.asList(4), recorder.counts(GL10.GL_TRIANGLE_STRIP));
        // the font atlas and the layer's icon
        assertEquals(2, recorder.texturesUploaded);
        // Pushing layer 1 invisible over the bus removes its strip from the next frame.
        eventBus.push(new OnMetapointBecameInvisibleEvent((short) 1));
        recorder.frame(surface(mapView), 400, 400);
        assertEquals(0, recorder.counts(GL10.GL_TRIANGLE_STRIP).size());

        // focused at the largest scale (4), then dragged 200 px to the right
        mapView.focusOnBooth("A103");
        // The gesture runs down, two moves and up, and a frame is drawn after it so the centre tap
        // uses the dragged view, which now lands on A102.
        touch(mapView, MotionEvent.ACTION_DOWN, 100, 200);
        touch(mapView, MotionEvent.ACTION_MOVE, 110, 200);
        touch(mapView, MotionEvent.ACTION_MOVE, 310, 200);
        touch(mapView, MotionEvent.ACTION_UP, 310, 200);
        recorder.frame(surface(mapView), 400, 400);
        tap(mapView, 200, 200);
        assertEquals("booth A102", calls.get(calls.size() - 1));

        // State is saved into an empty bundle and loaded into a fresh view drawn at 600 by 400;
        // its centre, 300, 200, still hits A102, so the position survives the size change.
        IBundle saved = SerializerFactory.createEmptyBundle();
        mapView.save(saved);
        // The second view adds another "loaded hall_a" call, so the assertion reads the last
        // entry.
        GLMapView rotated = newMapView();
        rotated.load(saved);
        recorder.frame(surface(rotated), 600, 400);
        tap(rotated, 300, 200);
        assertEquals("booth A102", calls.get(calls.size() - 1));
    }
}
