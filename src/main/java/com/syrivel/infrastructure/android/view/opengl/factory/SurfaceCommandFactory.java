/*
 * Each method captures its arguments in an anonymous Command and reads nothing from the render
 * state until execute runs. So values that depend on the state, such as the current scale, the
 * renderer size or the surface point under a screen point, are taken when the queued command runs.
 * A drag needs its pivot command queued before its translate commands.
 */
package com.syrivel.infrastructure.android.view.opengl.factory;

import com.syrivel.domain.command.Command;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.command.scale.ScaleCalculator;

/**
 * Commands that change the render state. A surface queues them and runs them on the GL thread
 * before the next frame.
 */
public class SurfaceCommandFactory {

    /**
     * Must execute before the translate commands of the same drag, since translateTo measures from
     * the pivot and the translation stored here.
     */
    public Command createSetTranslatePivot(final RenderStateWrapper renderState, final float screenX, final float screenY) {
        return new Command() {
            @Override
            public void execute() {
                renderState.setTranslatePivot(screenX, screenY);
            }
        };
    }

    /**
     * The point is absolute, not a delta: running two commands with the same point gives the same
     * translation as running one.
     */
    public Command createTranslateCommand(final RenderStateWrapper renderState, final float screenX, final float screenY) {
        return new Command() {
            @Override
            public void execute() {
                renderState.translateTo(screenX, screenY);
            }
        };
    }

    /**
     * The screen point is turned into a surface point with the scale and translation at execute
     * time, not at creation.
     */
    public Command createFocusOnScreenPointCommand(final RenderStateWrapper renderState, final float newScale, final float screenX, final float screenY) {
        return new Command() {
            @Override
            public void execute() {
                renderState.focusOnScreenPoint(screenX, screenY, newScale);
            }
        };
    }

    public Command createCenterSurfacePoint(final RenderStateWrapper renderState, final float x, final float y) {
        return new Command() {
            @Override
            public void execute() {
                renderState.centerOnSurfacePoint(x, y);
            }
        };
    }

    /**
     * calculateScale runs inside execute, so a calculator that uses the renderer size sees its
     * size at that moment.
     */
    public Command createFocusOnSurfacePointCommand(final RenderStateWrapper renderState, final ScaleCalculator scaleCalculator, final float x, final float y) {
        return new Command() {
            @Override
            public void execute() {
                renderState.focusOnSurfacePoint(x, y, scaleCalculator.calculateScale());
            }
        };
    }

    /**
     * A bundle without the scale key leaves the state unchanged; otherwise the values are also
     * kept for later calls to restoreSavedOffset.
     */
    public Command createRestoreStateCommand(final RenderStateWrapper renderState, final IBundle savedState) {
        return new Command() {
            @Override
            public void execute() {
                renderState.restoreState(savedState);
            }
        };
    }

    /**
     * Each run multiplies the scale by ZOOM_STEP, clamped to MAX_SCALE: 1, then 2, then 4, then 4
     * again.
     */
    public Command createZoomInCommand(final RenderStateWrapper renderState) {
        return new Command() {
            @Override
            public void execute() {
                renderState.zoomIn();
            }
        };
    }

    /**
     * Each run divides the scale by ZOOM_STEP, never below the minimum scale.
     */
    public Command createZoomOutCommand(final RenderStateWrapper renderState) {
        return new Command() {
            @Override
            public void execute() {
                renderState.zoomOut();
            }
        };
    }
}
