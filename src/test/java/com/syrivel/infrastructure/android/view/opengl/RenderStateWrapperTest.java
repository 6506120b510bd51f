/*
 * Checks how RenderStateWrapper maps screen points to surface points while scaling, panning with
 * padding, and restoring saved state on a rotated renderer. Each test builds a 200 by 100 surface
 * on a renderer of the given size and reads the mapping back through
 * convertCoordinateFromScreenPoint.
 */
package com.syrivel.infrastructure.android.view.opengl;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.utils.SerializerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RenderStateWrapperTest {

    private static RenderStateWrapper surface(int rendererWidth, int rendererHeight) {
        RenderStateWrapper state = new RenderStateWrapper();
        state.setSurfaceWidth((short) 200);
        state.setSurfaceHeight((short) 100);
        state.setRendererSize(rendererWidth, rendererHeight);
        return state;
    }

    private static void assertScreenShows(RenderStateWrapper state, float screenX, float screenY, float x, float y) {
        GLPointF point = new GLPointF(screenX, screenY);
        state.convertCoordinateFromScreenPoint(point);
        assertEquals(x, point.getX(), 0.01f);
        assertEquals(y, point.getY(), 0.01f);
    }

    @Test
    public void pinchKeepsThePointUnderTheFingersWithinTheScaleLimits() {
        RenderStateWrapper state = surface(400, 200);
        state.setMinScale(2f);
        state.setScale(2f);
        state.centerSurface();
        // At scale 2 the 200 by 100 surface fills the 400 by 200 renderer exactly, so centring
        // puts surface (100, 50) under screen (200, 100).
        assertScreenShows(state, 200, 100, 100, 50);

        state.setScaleOrigin(100, 50);
        // The fingers start on screen (100, 50), which shows surface (50, 25), and move to (120,
        // 60) while pinching to scale 3; the same surface point ends up under them.
        state.setScale(3f, 120, 60);
        assertEquals(3f, state.getScale(), 0f);
        assertScreenShows(state, 120, 60, 50, 25);

        state.setScale(10f);
        assertEquals(RenderStateWrapper.MAX_SCALE, state.getScale(), 0f);
        state.zoomOut();
        state.zoomOut();
        assertEquals(2f, state.getScale(), 0f);
    }

    @Test
    public void halfScreenPaddingLetsAnEdgeReachTheCentreButNoFurther() {
        RenderStateWrapper state = surface(400, 200);
        state.setScale(2f);
        state.centerOnSurfacePoint(0, 0);
        assertScreenShows(state, 0, 0, 0, 0);

        // 100 and 200 are half the renderer's 200-pixel height and half its 400-pixel width. With
        // this padding the corner (0, 0) can reach the screen centre, while without it the corner
        // stayed at screen (0, 0).
        state.setPadding(100, 200);
        state.centerOnSurfacePoint(0, 0);
        assertScreenShows(state, 200, 100, 0, 0);

        state.setTranslatePivot(200, 100);
        // Dragging the pivot from (200, 100) to (400, 300) would push the corner past the centre,
        // so the corner stays at the centre. Dragging to (0, 0) moves 200 by 100 screen pixels,
        // which at scale 2 is 100 by 50 on the surface.
        state.translateTo(400, 300);
        assertScreenShows(state, 200, 100, 0, 0);
        state.translateTo(0, 0);
        assertScreenShows(state, 200, 100, 100, 50);
    }

    @Test
    public void savedStateKeepsTheCentreAndScaleOnARotatedScreen() {
        RenderStateWrapper state = surface(400, 200);
        state.setPadding(100, 200);
        state.focusOnSurfacePoint(150, 60, 3f);
        IBundle bundle = SerializerFactory.createEmptyBundle();
        state.saveState(bundle);

        RenderStateWrapper rotated = surface(200, 400);
        rotated.setPadding(200, 100);
        // The bundle keeps the focused surface point and the scale, so on the 200 by 400 renderer
        // point (150, 60) is back at the centre (100, 200) at scale 3.
        rotated.restoreState(bundle);
        assertEquals(3f, rotated.getScale(), 0f);
        assertScreenShows(rotated, 100, 200, 150, 60);

        rotated.reset();
        rotated.setPadding(200, 100);
        // After reset, restoring the saved offset leaves the scale at 1, not the saved 3.
        rotated.restoreSavedOffset();
        assertEquals(1f, rotated.getScale(), 0f);
    }
}
