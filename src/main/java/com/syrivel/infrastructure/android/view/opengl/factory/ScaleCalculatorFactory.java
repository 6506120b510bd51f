package com.syrivel.infrastructure.android.view.opengl.factory;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.command.scale.ScaleCalculator;

/**
 * Scale calculators for the focus commands.
 */
public class ScaleCalculatorFactory {

    /**
     * The scale at which the bounds fill the given share of the renderer on the tighter axis. A
     * share of 0 or less, or bounds with no width and no height, keep the current scale. For
     * example, bounds 100 wide on a 1000 px renderer with a share of 0.6 give 6.
     */
    public ScaleCalculator createScreenAndBoundProportionalCalculator(final RenderStateWrapper renderState, final RectF bounds, final float screenProportion) {
        return new ScaleCalculator() {
            @Override
            public float calculateScale() {
                float scale = renderState.getScale();
                if (screenProportion > 0) {
                    float horizontal = bounds.width() > 0 ? renderState.getRendererWidth() * screenProportion / bounds.width() : Float.MAX_VALUE;
                    float vertical = bounds.height() > 0 ? renderState.getRendererHeight() * screenProportion / bounds.height() : Float.MAX_VALUE;
                    float fit = Math.min(horizontal, vertical);
                    if (fit != Float.MAX_VALUE) {
                        scale = fit;
                    }
                }
                return scale;
            }
        };
    }

    public ScaleCalculator createSimpleScale(final float scale) {
        return new ScaleCalculator() {
            @Override
            public float calculateScale() {
                return scale;
            }
        };
    }
}
