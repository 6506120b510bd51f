package com.syrivel.atouch.infrastructure.runtime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wraps an object in the registered decorator plugins. A decorator plugin has a method
 * {@code decorate(X objectToDecorate)} that returns the wrapped object; each registered decorator
 * wraps the result of the one before it.
 */
public final class Decorator {

    private final Object object;

    private Decorator(Object object) {
        this.object = object;
    }

    public static Decorator decorate(Object object) {
        return new Decorator(object);
    }

    /**
     * @return the object wrapped by every registered implementation of the decorator interface,
     *         or the object itself when there is none
     */
    public Object withImplementationsOf(Class<?> decoratorType) {
        Object decorated = object;
        for (Object decorator : PluginFactory.implementationsOf(decoratorType)) {
            decorated = invokeDecorate(decorator, decorated);
        }
        return decorated;
    }

    private static Object invokeDecorate(Object decorator, Object objectToDecorate) {
        for (Method method : decorator.getClass().getMethods()) {
            if ("decorate".equals(method.getName()) && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].isInstance(objectToDecorate)) {
                try {
                    return method.invoke(decorator, objectToDecorate);
                } catch (InvocationTargetException exception) {
                    throw new IllegalStateException("Decorator " + decorator.getClass().getName() + " failed",
                            exception.getCause());
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException(exception);
                }
            }
        }
        throw new IllegalArgumentException(decorator.getClass().getName() + " cannot decorate "
                + objectToDecorate.getClass().getName());
    }
}
