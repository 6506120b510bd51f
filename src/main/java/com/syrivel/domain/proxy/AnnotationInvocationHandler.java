/*
 * Wraps an object behind a dynamic proxy of one interface. Each call on the proxy is passed by
 * reflection to the wrapped object and then followed by the commands the resolver returns for that
 * method and its arguments. Instances are made only through createProxy.
 */
package com.syrivel.domain.proxy;

import com.syrivel.domain.command.Command;
import com.syrivel.domain.commandresolver.MethodCommandResolver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Proxies an interface: each call goes to the target, then the commands the resolver finds for the
 * called method run. A call that throws runs no command.
 */
public class AnnotationInvocationHandler implements InvocationHandler {

    private final Object target;
    private final MethodCommandResolver resolver;

    private AnnotationInvocationHandler(Object target, MethodCommandResolver resolver) {
        this.target = target;
        this.resolver = resolver;
    }

    @SuppressWarnings("unchecked")
    public static <T> T createProxy(T target, Class<T> type, MethodCommandResolver resolver) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new AnnotationInvocationHandler(target, resolver));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers of the proxy see the exception the target
            // itself threw.
            throw e.getCause();
        }
        // Calls to methods declared by Object, such as equals, hashCode and toString, reach the
        // target but never trigger commands.
        if (method.getDeclaringClass() != Object.class) {
            for (Command command : resolver.resolve(method, args)) {
                command.execute();
            }
        }
        return result;
    }
}
