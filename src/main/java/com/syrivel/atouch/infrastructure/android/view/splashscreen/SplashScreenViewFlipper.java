package com.syrivel.atouch.infrastructure.android.view.splashscreen;

import android.content.Context;
import android.util.AttributeSet;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.view.ImageViewFlipper;
import com.syrivel.atouch.infrastructure.android.view.splashscreen.parsing.ConfigFileParser;
import com.syrivel.atouch.infrastructure.android.view.splashscreen.parsing.SplashScreenConfigFileCannotBeReadException;
import com.syrivel.atouch.infrastructure.android.view.splashscreen.repository.SplashScreenFactory;

import java.util.Map;

/**
 * Rotates the splash screen images named in the splash config file, each for its display time.
 * Without a readable config or any image in it, the default splash screen is shown. The listener
 * hears each time the last image has been shown.
 */
public class SplashScreenViewFlipper extends ImageViewFlipper {

    /**
     * Told when every splash screen has been shown once more.
     */
    public interface Listener {
        void onAnimationRepeat();
    }

    private static final Listener NO_LISTENER = new Listener() {
        @Override
        public void onAnimationRepeat() {
        }
    };

    private Listener listener = NO_LISTENER;

    public SplashScreenViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The splash screens take this view's layout parameters, which it only has once it is in its
     * parent: they are added, and start turning, when the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        if (getChildCount() == 0) {
            addSplashScreens(getContext());
            startFlipping();
        }
        super.onAttachedToWindow();
    }

    private void addSplashScreens(Context context) {
        SplashScreenFactory splashScreenFactory = new SplashScreenFactory(context);
        try {
            Map<String, Integer> imageNamesAndIntervals = new ConfigFileParser(context).getImageNamesAndIntervals();
            for (Map.Entry<String, Integer> imageNameAndInterval : imageNamesAndIntervals.entrySet()) {
                splashScreenFactory.getSplashScreenView(imageNameAndInterval.getKey(), imageNameAndInterval.getValue())
                        .buildInto(this);
            }
        } catch (SplashScreenConfigFileCannotBeReadException e) {
            Logger.getLogger().w(SplashScreenViewFlipper.class, "Splash screen config cannot be read", e);
        }
        if (getChildCount() == 0) {
            splashScreenFactory.getDefaultSplashScreenView().buildInto(this);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener == null ? NO_LISTENER : listener;
    }

    @Override
    public void showNext() {
        boolean lastScreenShown = getDisplayedChild() == getChildCount() - 1;
        super.showNext();
        if (lastScreenShown) {
            listener.onAnimationRepeat();
        }
    }
}
