/*
 * Checks PluginFactory and Decorator against implementations listed in the test's service
 * registry. each() calls every implementation in registry order and returns the last result, and
 * an exception from one implementation stops the rest. An interface with nothing registered gives
 * default results, and Decorator applies each registered Wrap in turn. The static CALLS list and
 * failing flag are shared with the implementations, which the registry creates, and are reset
 * before each test.
 */
package com.syrivel.atouch.infrastructure.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PluginFactoryTest {

    /** Registered in src/test/resources/META-INF/services: First, then Failing, then Last. */
    public interface Step {
        boolean run(String argument) throws Exception;
    }

    /** Registered for nothing. */
    public interface Unregistered {
        int count();
    }

    /** Registered: Brackets, then Stars. */
    public interface Wrap {
        String decorate(String value);
    }

    /**
     * Static because the registry creates the Step instances. Each run that gets through appends
     * one line.
     */
    static final List<String> CALLS = new ArrayList<String>();

    /**
     * When true, Failing throws before it records anything, so the chain stops after First.
     */
    static boolean failing;

    public static class First implements Step {
        @Override
        public boolean run(String argument) {
            CALLS.add("first " + argument);
            return false;
        }
    }

    public static class Failing implements Step {
        @Override
        public boolean run(String argument) throws Exception {
            if (failing) {
                throw new java.io.IOException("failed on " + argument);
            }
            CALLS.add("failing " + argument);
            return false;
        }
    }

    public static class Last implements Step {
        @Override
        public boolean run(String argument) {
            CALLS.add("last " + argument);
            // Only Last returns true, so a true result from each() shows that the last
            // implementation's result is the one returned.
            return true;
        }
    }

    public static class Brackets implements Wrap {
        @Override
        public String decorate(String value) {
            return "[" + value + "]";
        }
    }

    public static class Stars implements Wrap {
        @Override
        public String decorate(String value) {
            return "*" + value + "*";
        }
    }

    @Before
    public void reset() {
        CALLS.clear();
        failing = false;
    }

    @Test
    public void eachCallsEveryImplementationInRegistryOrderAndReturnsTheLastResult() throws Exception {
        boolean result = PluginFactory.implementationsOf(Step.class).each().run("x");

        // Three lines in registry order, showing that each implementation ran exactly once.
        assertEquals(List.of("first x", "failing x", "last x"), CALLS);
        assertEquals(true, result);
    }

    @Test
    public void eachRethrowsThePluginsOwnExceptionAndStops() {
        failing = true;
        try {
            PluginFactory.implementationsOf(Step.class).each().run("y");
            fail();
        } catch (Exception exception) {
            // The IOException arrives as itself, not wrapped. Failing threw before recording and
            // Last never ran, so CALLS holds only First's line.
            assertEquals(java.io.IOException.class, exception.getClass());
        }
        assertEquals(List.of("first y"), CALLS);
    }

    @Test
    public void withoutImplementationEachAndSingleDoNothing() {
        assertFalse(PluginFactory.implementationsOf(Unregistered.class).iterator().hasNext());
        // With nothing registered, each() and loadSingleImplementationOf still return objects, and
        // their methods give the type's default, here 0 for int.
        assertEquals(0, PluginFactory.implementationsOf(Unregistered.class).each().count());
        assertEquals(0, PluginFactory.loadSingleImplementationOf(Unregistered.class).count());
        // With several registered, loadSingleImplementationOf returns the first in registry order.
        assertSame(First.class, PluginFactory.loadSingleImplementationOf(Step.class).getClass());
    }

    @Test
    public void decoratorWrapsWithEachRegisteredDecoratorInTurn() {
        // Brackets is applied first and Stars wraps its result: page becomes [page], then
        // *[page]*. With no implementation registered, the value comes back unchanged.
        assertEquals("*[page]*", Decorator.decorate("page").withImplementationsOf(Wrap.class));
        assertEquals(42, Decorator.decorate(42).withImplementationsOf(Unregistered.class));
    }
}
