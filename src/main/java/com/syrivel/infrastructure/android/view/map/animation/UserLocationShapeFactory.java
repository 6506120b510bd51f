package com.syrivel.infrastructure.android.view.map.animation;

/**
 * Implemented by the shape factories that can draw the user's position.
 */
public interface UserLocationShapeFactory {

    UserLocationShape newUserLocationShape();
}
