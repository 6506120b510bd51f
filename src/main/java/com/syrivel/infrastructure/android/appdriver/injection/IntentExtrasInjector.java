package com.syrivel.infrastructure.android.appdriver.injection;

import android.app.Activity;
import android.os.Bundle;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;

import java.lang.reflect.Field;

/**
 * Fills the fields a receiver annotates with {@link InjectIntentExtraString} from the extras of
 * the activity's intent: each gets the extra named by the annotation, as a string, or null when
 * the intent has no such extra.
 */
public class IntentExtrasInjector {

    private final Activity activity;

    public IntentExtrasInjector(Activity activity) {
        this.activity = activity;
    }

    public void injectDependencies(IntentExtrasReceiver receiver) {
        Bundle extras = activity.getIntent().getExtras();
        for (Class<?> type = receiver.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                InjectIntentExtraString annotation = field.getAnnotation(InjectIntentExtraString.class);
                if (annotation != null) {
                    inject(receiver, field, extraAsString(extras, annotation.value()));
                }
            }
        }
        receiver.onInjectionDone();
    }

    private static String extraAsString(Bundle extras, String key) {
        Object value = extras == null ? null : extras.get(key);
        return value == null ? null : value.toString();
    }

    private static void inject(Object receiver, Field field, String value) {
        try {
            field.setAccessible(true);
            field.set(receiver, value);
        } catch (IllegalAccessException e) {
            Logger.getLogger().e(IntentExtrasInjector.class, "Unable to inject " + field.getName(), e);
        }
    }
}
