package com.syrivel.infrastructure.android.view.map.animation;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Slides the user's mark from where it is to a new position, and grows or shrinks its accuracy
 * disc on the way. A new move starts from wherever the running one has got to.
 */
public class UserLocationShapeAnimation {

    public static final long DURATION_MS = 500L;

    private final UserLocationShape shape;
    private ValueAnimator animator;

    public UserLocationShapeAnimation(UserLocationShape shape) {
        this.shape = shape;
    }

    public UserLocationShape getShape() {
        return shape;
    }

    /**
     * @param immediately true to jump to the position with no animation
     */
    public void animateTo(final float x, final float y, final float accuracy, final boolean lastKnown, boolean immediately) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (immediately) {
            shape.moveTo(x, y, accuracy, lastKnown);
        } else {
            final float startX = shape.getX();
            final float startY = shape.getY();
            final float startAccuracy = shape.getAccuracy();
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(DURATION_MS);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (Float) animation.getAnimatedValue();
                    shape.moveTo(startX + (x - startX) * fraction, startY + (y - startY) * fraction,
                            startAccuracy + (accuracy - startAccuracy) * fraction, lastKnown);
                }
            });
            animator.start();
        }
    }
}
