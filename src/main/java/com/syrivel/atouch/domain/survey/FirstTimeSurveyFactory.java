package com.syrivel.atouch.domain.survey;

import android.app.Activity;

/**
 * A plugin that makes the first time survey. With none registered, {@link #NONE} gives
 * {@link FirstTimeSurvey#NULL}.
 */
public interface FirstTimeSurveyFactory {

    FirstTimeSurveyFactory NONE = new FirstTimeSurveyFactory() {
        @Override
        public FirstTimeSurvey createFirstTimeSurvey(Activity activity) {
            return FirstTimeSurvey.NULL;
        }
    };

    FirstTimeSurvey createFirstTimeSurvey(Activity activity);
}
