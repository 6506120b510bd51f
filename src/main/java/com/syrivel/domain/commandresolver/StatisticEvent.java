package com.syrivel.domain.commandresolver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an interface method whose calls send a statistic event when the interface is proxied with
 * a statistic sender resolver.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StatisticEvent {

    /**
     * Name of the statistic event type.
     */
    String type();

    /**
     * Where the event comes from.
     */
    String from() default "Map";

    /**
     * Index of the argument sent as the event value; -1 sends an empty value.
     */
    int valueArgument() default -1;
}
