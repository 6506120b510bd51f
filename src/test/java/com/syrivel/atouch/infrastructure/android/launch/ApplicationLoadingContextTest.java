/*
 * Checks that ApplicationLoadingContext runs a strategy only when moving forward: each strategy
 * appends its letter to a shared builder, and the calls S, S, E, E, S leave "SE", so repeated
 * steps and going back to the start after the end are ignored.
 */
package com.syrivel.atouch.infrastructure.android.launch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ApplicationLoadingContextTest {

    private final StringBuilder steps = new StringBuilder();

    private ApplicationLoadingState.Strategy step(final String name) {
        return new ApplicationLoadingState.Strategy() {
            @Override
            public void execute() {
                steps.append(name);
            }
        };
    }

    @Test
    public void startsOnceAndEndsOnce() {
        ApplicationLoadingContext context = new ApplicationLoadingContext();
        ApplicationLoadingState.Strategy start = step("S");
        ApplicationLoadingState.Strategy end = step("E");

        context.proceedToNextStep(start);
        context.proceedToNextStep(start);
        context.proceedToNextStep(end);
        context.proceedToNextStep(end);
        context.proceedToNextStep(start);

        assertEquals("SE", steps.toString());
    }
}
