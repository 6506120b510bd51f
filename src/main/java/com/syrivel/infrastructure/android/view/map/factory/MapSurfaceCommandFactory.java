/*
 * Wraps calls on the surface view and the shapes provider in Command objects, so nothing happens
 * when a command is made, only when it is executed. Each command captures its arguments; the scale
 * and padding commands read the surface's render size at execute time, and the shape commands
 * change either the provider's normal list or its marker list. To fit a floor plan, the minimum
 * scale must be set before scaling to it, since the scale command reads the minimum when it runs.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.domain.command.Command;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.infrastructure.android.view.opengl.factory.SurfaceCommandFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

/**
 * The surface commands of the map: fitting a floor plan to the screen and adding or removing
 * shapes between two frames.
 */
public class MapSurfaceCommandFactory extends SurfaceCommandFactory {

    /**
     * The minimum scale shows the whole floor plan on the screen. An empty floor plan keeps the
     * minimum.
     */
    public Command createSetMinScaleCommand(final ShapeSurfaceView surfaceView, final AllMapShapesProvider shapesProvider) {
        return new Command() {
            @Override
            public void execute() {
                // Both sides must be positive: a zero size would make one ratio a division by
                // zero.
                if (shapesProvider.getMapWidth() > 0 && shapesProvider.getMapHeight() > 0) {
                    float horizontal = surfaceView.getRenderWidth() / shapesProvider.getMapWidth();
                    float vertical = surfaceView.getRenderHeight() / shapesProvider.getMapHeight();
                    // The smaller of the width ratio and the height ratio is kept, so the side of
                    // the plan that is long relative to the screen fits and the other side has
                    // room to spare.
                    surfaceView.setMinZoomScale(Math.min(horizontal, vertical));
                }
            }
        };
    }

    public Command createScaleToMinScaleCommand(final ShapeSurfaceView surfaceView) {
        return new Command() {
            @Override
            public void execute() {
                // Takes whatever minimum the surface holds at execution time, not at creation.
                surfaceView.setScale(surfaceView.getMinScale());
            }
        };
    }

    /**
     * Half the screen of padding lets any point of the floor plan reach the middle of the screen.
     */
    public Command createSetPaddingToHalfOfSurface(final ShapeSurfaceView surfaceView) {
        return new Command() {
            @Override
            public void execute() {
                // The vertical half goes first, then the horizontal half; a 1080 × 1920 render
                // area gives 960 and 540.
                surfaceView.setSurfacePadding(surfaceView.getRenderHeight() / 2, surfaceView.getRenderWidth() / 2);
            }
        };
    }

    public Command createCenterSurfaceCommand(final ShapeSurfaceView surfaceView) {
        return new Command() {
            @Override
            public void execute() {
                surfaceView.centerSurface();
            }
        };
    }

    public Command createAddShapeCommand(final OpenGLShape shape, final AllMapShapesProvider shapesProvider) {
        return new Command() {
            @Override
            public void execute() {
                shapesProvider.addShape(shape);
            }
        };
    }

    public Command createAddMarkerShapeCommand(final OpenGLShape shape, final AllMapShapesProvider shapesProvider) {
        return new Command() {
            @Override
            public void execute() {
                shapesProvider.addMarkerShape(shape);
            }
        };
    }

    /**
     * The remove commands take the provider first and the shape second, the reverse of the add
     * commands.
     */
    public Command createRemoveShapeCommand(final AllMapShapesProvider shapesProvider, final OpenGLShape shape) {
        return new Command() {
            @Override
            public void execute() {
                shapesProvider.removeShape(shape);
            }
        };
    }

    public Command createRemoveMarkerShapeCommand(final AllMapShapesProvider shapesProvider, final OpenGLShape shape) {
        return new Command() {
            @Override
            public void execute() {
                shapesProvider.removeMarkerShape(shape);
            }
        };
    }
}
