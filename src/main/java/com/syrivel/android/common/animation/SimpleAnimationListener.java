package com.syrivel.android.common.animation;

import android.view.animation.Animation;

/**
 * An animation listener that ignores every event, for listeners that need only some of them.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
