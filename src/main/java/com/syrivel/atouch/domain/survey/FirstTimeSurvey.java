package com.syrivel.atouch.domain.survey;

/**
 * A survey shown once, when the application is loaded for the first time. {@link #NULL} stands
 * for no survey: the loader checks for it and then never loads it.
 */
public interface FirstTimeSurvey {

    FirstTimeSurvey NULL = new FirstTimeSurvey() {
        @Override
        public void load() {
            throw new UnsupportedOperationException("There is no first time survey to load");
        }
    };

    /**
     * Shows the survey.
     */
    void load();
}
