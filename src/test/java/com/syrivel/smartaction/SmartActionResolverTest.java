/*
 * Checks which factory method, with which arguments, the resolver picks for each form of link. The
 * resolver is built on a dynamic proxy of the factory. Its handler writes the called method's name
 * and argument list into the shared call field and returns SmartAction.NULL. resolve() reads that
 * field right after each link, so every assertion sees the call its own link made.
 */
package com.syrivel.smartaction;

import static org.junit.Assert.assertEquals;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;

/**
 * How a link becomes a factory call: which action, with which argument.
 */
public class SmartActionResolverTest {

    private String call;

    private final SmartActionResolver resolver = new SmartActionResolver((SmartActionFactory) Proxy.newProxyInstance(
            SmartActionFactory.class.getClassLoader(), new Class<?>[] { SmartActionFactory.class },
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // Proxy passes null args to a method without parameters; the empty array makes
                    // that call read newDoNothingAction[] instead of null.
                    call = method.getName() + Arrays.toString(args == null ? new Object[0] : args);
                    return SmartAction.NULL;
                }
            }));

    /**
     * call is never reset, so a link that reaches no factory method would report the previous
     * link's call.
     */
    private String resolve(String link) {
        resolver.resolve(link);
        return call;
    }

    @Test
    public void linksOfEveryFormReachTheirAction() {
        assertEquals("newOpenExhibitorAction[42]", resolve("pga2017://exhibitorDetail/42"));
        assertEquals("newOpenProductAction[7]", resolve("http://show.example/app/landing/sa/productdetail?id=7"));
        assertEquals("newDoNothingAction[]", resolve("pga2017://donothing"));
        // A path ending in .pdf picks the PDF action; the same path followed by ?dl=1 falls to the
        // web action.
        assertEquals("newOpenPDFAction[http://files/guide.pdf]", resolve("pga2017://openweb/http://files/guide.pdf"));
        assertEquals("newOpenWebAction[http://files/guide.pdf?dl=1]", resolve("pga2017://openweb/http://files/guide.pdf?dl=1"));
        // An unknown host becomes a page name, kept as written, with the path segment as its
        // argument.
        assertEquals("newOpenPageWithActionName[HallPlan, 3]", resolve("pga2017://HallPlan/3"));
    }

    @Test
    public void shareAndGoToHomeGetTheirArgument() {
        assertEquals("newShareAction[agenda]", resolve("pga2017://share/agenda"));
        assertEquals("newGoToHomeAction[2]", resolve("pga2017://gotohome/2"));
    }
}
