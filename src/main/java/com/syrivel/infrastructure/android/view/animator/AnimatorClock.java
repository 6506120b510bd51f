/*
 * Drives every registered Animator from one background thread, calling animate on each about every
 * 80 ms while the application is in the foreground. The constructor subscribes the instance to the
 * application event bus, and the foreground flag that the bus handler sets is read by the
 * animation loop, so going to background ends the loop. stopClock interrupts and joins whatever
 * thread startClock created, then resets every animator.
 */
package com.syrivel.infrastructure.android.view.animator;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.OnAppInForeground;
import com.syrivel.domain.view.animator.Animator;
import com.syrivel.infrastructure.android.event.BaseEventBus;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Time flow synchronize all animators. And it will make animators only run if application on Foreground.
 */
@Deprecated
public class AnimatorClock {
    private static final int DEFAULT_REFRESH_RATE_IN_MILLISECONDS = 80;

    /**
     * Volatile because the event bus handler writes it while the animation thread reads it; once
     * it is false the loop exits and the thread ends, so a later foreground event alone does not
     * start animation again.
     */
    private volatile boolean isAppInForeground = true;
    /**
     * Copy-on-write, so add and remove from other threads never disturb the loop's iteration,
     * which runs over a snapshot.
     */
    private final List<Animator> animators = new CopyOnWriteArrayList<Animator>();
    private Thread animationThread;

    public AnimatorClock() {
        BaseEventBus eventBus = ATouchApplication.getApplicationEventBus();
        eventBus.register(this);
    }

    public void startClock() {
        animationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isAppInForeground) {
                        for (Animator animator : animators) {
                            animator.animate();
                        }
                        Thread.sleep(DEFAULT_REFRESH_RATE_IN_MILLISECONDS);
                    }
                } catch (InterruptedException e) {
                    // Do nothing because we want to stop this thread
                }
            }
        });
        animationThread.start();
    }

    public void stopClock() {
        if (animationThread != null) {
            animationThread.interrupt();
            try {
                // Joining waits for the loop to finish, so resetAnimation below cannot overlap a
                // last animate call.
                animationThread.join();
            } catch (InterruptedException e) {
                // Do nothing because we want to stop this thread
            }
        }

        for (Animator animator : animators) {
            animator.resetAnimation();
        }
    }

    public void addAnimator(Animator animator) {
        animators.add(animator);
    }

    public void removeAnimator(Animator animator) {
        animators.remove(animator);
    }

    @Subscribe
    public void OnAppGoInBackgroundORForeGround(OnAppInForeground event) {
        isAppInForeground = event.isForeground();
    }
}
