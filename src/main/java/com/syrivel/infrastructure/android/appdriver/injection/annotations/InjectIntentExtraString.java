package com.syrivel.infrastructure.android.appdriver.injection.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a String field of a page view that is filled with the string extra of this name from the
 * activity's intent before the view registers.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectIntentExtraString {

    String value();
}
