package com.syrivel.atouch.infrastructure.runtime;

import com.syrivel.atouch.domain.crashreport.CrashReporterFactory;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionConverterFactory;
import com.syrivel.atouch.domain.survey.FirstTimeSurveyFactory;
import com.syrivel.atouch.infrastructure.android.ad.ImageResourceProviderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Finds the plugins of the application. A plugin is a class with a public no-argument
 * constructor named in the registry file {@code META-INF/services/<interface name>}; each call
 * makes new instances, in the order of the registry.
 */
public final class PluginFactory {

    private PluginFactory() {
    }

    /**
     * @return the registered implementations of the interface, which may be none
     */
    public static <T> Implementations<T> implementationsOf(Class<T> type) {
        List<T> implementations = new ArrayList<T>();
        for (T implementation : ServiceLoader.load(type, PluginFactory.class.getClassLoader())) {
            implementations.add(implementation);
        }
        return new Implementations<T>(type, implementations);
    }

    /**
     * @return the first registered implementation, or, when there is none, one that does nothing
     */
    public static <T> T loadSingleImplementationOf(Class<T> type) {
        Implementations<T> implementations = implementationsOf(type);
        Iterator<T> iterator = implementations.iterator();
        return iterator.hasNext() ? iterator.next() : implementations.each();
    }

    /**
     * @return the first registered implementation, or the given default when there is none
     */
    static <T> T loadSingleImplementationOf(Class<T> type, T defaultImplementation) {
        Iterator<T> iterator = implementationsOf(type).iterator();
        return iterator.hasNext() ? iterator.next() : defaultImplementation;
    }

    public static CrashReporterFactory createCrashReporterFactory() {
        return loadSingleImplementationOf(CrashReporterFactory.class, CrashReporterFactory.LOG);
    }

    public static FirstTimeSurveyFactory createFirstTimeSurveyFactory() {
        return loadSingleImplementationOf(FirstTimeSurveyFactory.class, FirstTimeSurveyFactory.NONE);
    }

    public static SmartActionConverterFactory newSmartActionUriConverter() {
        return loadSingleImplementationOf(SmartActionConverterFactory.class, SmartActionConverterFactory.IDENTITY);
    }

    public static SharedLocationFactory createSharedLocationFactory() {
        return loadSingleImplementationOf(SharedLocationFactory.class, SharedLocationFactory.NONE);
    }

    /**
     * @return the registered navigation intent decorators, in registry order
     */
    public static Iterable<IntentDecorator> createAllIntentDecorator() {
        return implementationsOf(IntentDecorator.class);
    }

    public static ImageResourceProviderFactory createImageResourceProviderFactory() {
        return loadSingleImplementationOf(ImageResourceProviderFactory.class, ImageResourceProviderFactory.SHOW_DATABASE);
    }

    public static List<PreferenceBuilderFactory> createPreferenceBuilderFactories() {
        return implementationsOf(PreferenceBuilderFactory.class).implementations;
    }

    /**
     * The implementations of one plugin interface.
     */
    public static final class Implementations<T> implements Iterable<T> {

        private final Class<T> type;

        private final List<T> implementations;

        Implementations(Class<T> type, List<T> implementations) {
            this.type = type;
            this.implementations = implementations;
        }

        @Override
        public Iterator<T> iterator() {
            return implementations.iterator();
        }

        /**
         * @return one object of the interface whose every call goes to each implementation in
         *         turn and returns what the last one returned; with no implementation a call does
         *         nothing and returns null, false or 0. An exception thrown by an implementation
         *         is thrown again as it is, and the implementations after it are not called.
         */
        public T each() {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                    new EachInvocationHandler(implementations)));
        }
    }

    private static final class EachInvocationHandler implements InvocationHandler {

        private final List<?> implementations;

        EachInvocationHandler(List<?> implementations) {
            this.implementations = implementations;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] arguments) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return invokeObjectMethod(proxy, method, arguments);
            }
            Object result = defaultValue(method.getReturnType());
            for (Object implementation : implementations) {
                try {
                    result = method.invoke(implementation, arguments);
                } catch (InvocationTargetException exception) {
                    throw exception.getCause();
                }
            }
            return result;
        }

        private Object invokeObjectMethod(Object proxy, Method method, Object[] arguments) {
            String name = method.getName();
            if ("equals".equals(name)) {
                return proxy == arguments[0];
            } else if ("hashCode".equals(name)) {
                return System.identityHashCode(proxy);
            }
            return "each" + implementations;
        }

        private static Object defaultValue(Class<?> type) {
            if (!type.isPrimitive() || type == void.class) {
                return null;
            } else if (type == boolean.class) {
                return false;
            } else if (type == char.class) {
                return '\0';
            } else if (type == long.class) {
                return 0L;
            } else if (type == float.class) {
                return 0f;
            } else if (type == double.class) {
                return 0d;
            } else if (type == byte.class) {
                return (byte) 0;
            } else if (type == short.class) {
                return (short) 0;
            }
            return 0;
        }
    }
}
