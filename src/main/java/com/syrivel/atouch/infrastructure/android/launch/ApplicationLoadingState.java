package com.syrivel.atouch.infrastructure.android.launch;

/**
 * The steps of the application loading: NOT_STARTED, then LOADING once the start strategy ran,
 * then FINISHED once another strategy ended the loading. Each state decides what a new step does.
 */
public enum ApplicationLoadingState {

    NOT_STARTED {
        @Override
        ApplicationLoadingState proceed(ApplicationLoadingContext context, Strategy strategy) {
            context.setStartStrategy(strategy);
            strategy.execute();
            return LOADING;
        }
    },

    /**
     * The start strategy given again (a later onStart) does nothing; any other strategy ends the
     * loading.
     */
    LOADING {
        @Override
        ApplicationLoadingState proceed(ApplicationLoadingContext context, Strategy strategy) {
            if (context.isStartStrategy(strategy)) {
                return LOADING;
            }
            strategy.execute();
            return FINISHED;
        }
    },

    FINISHED {
        @Override
        ApplicationLoadingState proceed(ApplicationLoadingContext context, Strategy strategy) {
            return FINISHED;
        }
    };

    /**
     * Runs the strategy if this state allows it.
     *
     * @return the state the loading is in afterwards
     */
    abstract ApplicationLoadingState proceed(ApplicationLoadingContext context, Strategy strategy);

    /**
     * One step of the loading.
     */
    public interface Strategy {
        void execute();
    }
}
