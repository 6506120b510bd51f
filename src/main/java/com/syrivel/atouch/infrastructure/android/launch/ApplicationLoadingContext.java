package com.syrivel.atouch.infrastructure.android.launch;

/**
 * Keeps the loading state of the application loader. The first step starts the loading, the
 * next other step ends it, and every step after that does nothing.
 */
public class ApplicationLoadingContext {

    private ApplicationLoadingState state = ApplicationLoadingState.NOT_STARTED;

    private ApplicationLoadingState.Strategy startStrategy;

    public void proceedToNextStep(ApplicationLoadingState.Strategy strategy) {
        state = state.proceed(this, strategy);
    }

    void setStartStrategy(ApplicationLoadingState.Strategy strategy) {
        startStrategy = strategy;
    }

    boolean isStartStrategy(ApplicationLoadingState.Strategy strategy) {
        return startStrategy == strategy;
    }
}
