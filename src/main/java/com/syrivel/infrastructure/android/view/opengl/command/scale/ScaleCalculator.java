package com.syrivel.infrastructure.android.view.opengl.command.scale;

/**
 * Works out a scale when a command runs, on the GL thread, where the renderer size is known.
 */
public interface ScaleCalculator {

    float calculateScale();
}
