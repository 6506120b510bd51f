package com.syrivel.domain.view.animator;

/**
 * Something animated step by step by the AnimatorClock.
 */
public interface Animator {

    /**
     * Draws the next step of the animation.
     */
    void animate();

    /**
     * Goes back to the first step.
     */
    void resetAnimation();
}
