package com.syrivel.infrastructure.android.view.map.animation;

import com.syrivel.domain.map.shape.DynamicShape;

/**
 * The mark of the user's position: a dot, with a disc for the accuracy.
 */
public interface UserLocationShape extends DynamicShape {

    /**
     * @param lastKnown true when the position is only the last one known (no live fix)
     */
    void moveTo(float x, float y, float accuracy, boolean lastKnown);

    float getX();

    float getY();

    float getAccuracy();
}
