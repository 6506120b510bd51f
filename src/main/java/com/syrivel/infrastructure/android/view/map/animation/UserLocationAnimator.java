package com.syrivel.infrastructure.android.view.map.animation;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.factory.BrowsingModeShapeFactory;

/**
 * Keeps the user's mark on the map: made on the first position, moved (animated) to each next
 * one, and laid again on the map when asked to force the update (after a floor plan load). A
 * factory that cannot draw the user's position leaves the map without the mark.
 */
public class UserLocationAnimator {

    private final UserLocationShapeFactory shapeFactory;
    private UserLocationShapeAnimation animation;
    private boolean visible;

    public UserLocationAnimator(BrowsingModeShapeFactory browsingModeShapeFactory) {
        this.shapeFactory = browsingModeShapeFactory instanceof UserLocationShapeFactory ? (UserLocationShapeFactory) browsingModeShapeFactory : null;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (animation != null) {
            animation.getShape().setVisible(visible);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * @param lastKnown    the position is the last one known, not a live fix
     * @param forceUpdate  lay the mark on the map again and jump to the position
     */
    public void playAnimationTo(GeolocationPosition position, boolean lastKnown, boolean forceUpdate) {
        if (shapeFactory == null || position == GeolocationPosition.NULL) {
            return;
        }
        boolean created = false;
        if (animation == null) {
            animation = new UserLocationShapeAnimation(shapeFactory.newUserLocationShape());
            created = true;
        }
        UserLocationShape shape = animation.getShape();
        if (created || forceUpdate) {
            shape.clear();
            shape.draw();
        }
        shape.setVisible(visible);
        animation.animateTo(position.getX(), position.getY(), position.getAccuracy(), lastKnown, created || forceUpdate);
    }
}
