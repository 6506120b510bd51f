package com.syrivel.android.statistics.infrastructure.decorator;

import static com.syrivel.android.statistics.StatisticsTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.login.domain.WebRequestListener;
import com.syrivel.android.login.infrastructure.LoginFactory;
import com.syrivel.android.login.infrastructure.LoginResponseListener;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolverDecorator;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionFactoryDecorator;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.plugin.pushnotification.Client;
import com.syrivel.atouch.infrastructure.runtime.Decorator;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.stubs.login.LoginServer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The registered statistic decorators make smart actions, scans and logins send their statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticDecoratorsTest {

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // Page-bound statistics such as OPEN_WEB take this id as their origin.
        ATouchApplication.setStatisticCurrentPageId("exhibitor_12");
        sent(application);
    }

    @Test
    public void smartActionsAndScansSendTheirStatisticWhenTheyRun() {
        final List<String> run = new ArrayList<String>();
        // Proxy factory: every factory method returns an action that records the method name and
        // its arguments when executed. A no-argument method gets null args, which the action turns
        // into an empty list, as in "newOpenMapAction[]".
        SmartActionFactory standard = (SmartActionFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { SmartActionFactory.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, final Method method, final Object[] args) {
                        return new SmartAction() {
                            @Override
                            public void execute(Context context) {
                                run.add(method.getName() + Arrays.asList(args == null ? new Object[0] : args));
                            }

                            // Delegating makes both execute overloads leave the same record, so
                            // the decorators may call either one.
                            @Override
                            public void execute(Context context, Bundle extras) {
                                execute(context);
                            }
                        };
                    }
                });
        // Wraps the proxy in every SmartActionFactoryDecorator implementation known to the plugin
        // runtime.
        SmartActionFactory factory = (SmartActionFactory) Decorator.decorate(standard)
                .withImplementationsOf(SmartActionFactoryDecorator.class);
        String url = "http://127.0.0.1:8703/resources/brochure.pdf";
        // Building an action without executing it sends nothing, so the statistic is tied to
        // execution.
        factory.newShortListExhibitorAction("12");
        assertEquals(Collections.emptyList(), sent(application));

        factory.newOpenWebAction(url).execute(application, new Bundle());
        factory.newUnShortListSessionAction("7").execute(application);
        factory.newOpenMapAction().execute(application);
        // Only two of the three executed actions send a statistic; opening the map sends none, yet
        // the next assertion shows all three ran.
        assertEquals(Arrays.asList("OPEN_WEB from exhibitor_12 [" + url + ", ]",
                "REMOVE_FROM_SHORT_LIST from exhibitor_12 [7, ]"), sent(application));
        assertEquals(Arrays.asList("newOpenWebAction[" + url + "]", "newUnShortListSessionAction[7]",
                "newOpenMapAction[]"), run);

        // Resolver stub that accepts every code and reports it resolved, recording each resolve
        // call.
        QrCodeResponseResolver resolver = new QrCodeResponseResolver(false, false, application) {
            @Override
            public boolean validatesConditions(String qrCode) {
                return true;
            }

            @Override
            public QRCodeState resolve(String qrCode) {
                run.add("resolve " + qrCode);
                return QRCodeState.RESOLVED;
            }
        };
        // Each decorator wraps the result of the previous one, so the last one found ends up
        // outermost.
        for (QrCodeResponseResolverDecorator decorator : PluginFactory.implementationsOf(QrCodeResponseResolverDecorator.class)) {
            resolver = decorator.decorate(application, resolver);
        }
        assertEquals(QRCodeState.RESOLVED, resolver.handle("pga2017://openExhibitor/12"));
        // The scan statistic has the fixed origin QRCodeScanner rather than the current page id.
        assertEquals(Collections.singletonList("DO_QR_SCAN from QRCodeScanner [pga2017://openExhibitor/12, ]"),
                sent(application));
        // Index 3 because the three executed smart actions were recorded first.
        assertEquals("resolve pga2017://openExhibitor/12", run.get(3));
    }

    @Test
    public void eachLoginAttemptOutcomeAndLogoutIsSentOnce() throws Exception {
        LoginProvider provider = LoginService.createProvider(application);
        final List<String> results = new ArrayList<String>();
        // Records the outcome of this first attempt, which the later logIn calls append to.
        provider.login(new LoginListener() {
            @Override
            public void onSuccess() {
                results.add("logged");
            }

            @Override
            public void onError() {
                results.add("not logged");
            }
        });
        // the login page opens; closed without logging in, the attempt fails
        ActivityController<Activity> loginPage = Robolectric.buildActivity(Activity.class,
                shadowOf(application).getNextStartedActivity()).setup();
        // Closing the login page without logging in ends the attempt with onError, the first entry
        // in results.
        loginPage.get().finish();
        loginPage.destroy();
        // Logging out sends its own statistic, even though this attempt never logged in.
        provider.logout();
        assertEquals(Arrays.asList("LOGIN_ATTEMPT_ACTION from LoginModule [, ]",
                "LOGOUT_SUCCESS_ACTION from LoginModule [, ]"), sent(application));

        // Local login server on port 8711 with its sample accounts; stopping it in finally frees
        // the port even when a login times out.
        LoginServer server = new LoginServer(8711, LoginServer.sampleAccounts()).start();
        try {
            logIn("ann@example.com", "visit2017", results);
            logIn("ann@example.com", "wrong", results);
        } finally {
            server.stop();
        }
        // "not logged" comes from the provider's listener; "success" and "failed" come from the
        // web listeners of the two logIn calls.
        assertEquals(Arrays.asList("not logged", "success", "failed"), results);
        assertEquals(Arrays.asList("LOGIN_SUCCESS_ACTION from LoginModule [, ]",
                "LOGIN_FAILURE_ACTION from LoginModule [, ]"), sent(application));
    }

    @Test
    public void aPushNotificationSendsItsStatisticWhenShownAndWhenOpened() throws Exception {
        Bundle message = new Bundle();
        message.putString("alert", "Hall B opens at 9");
        message.putString("isModal", "no");
        // Showing the message as a notification sends DISPLAYED with the alert text as the first
        // parameter.
        new Client(application).onMessage(message);
        assertEquals(Collections.singletonList("PUSH_NOTIFICATION_DISPLAYED from PushNotification [Hall B opens at 9, ]"),
                sent(application));

        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fires the content intent of the first posted notification; idling the main looper
        // delivers it, which sends CLICKED.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("PUSH_NOTIFICATION_CLICKED from PushNotification [Hall B opens at 9, ]"),
                sent(application));
    }

    /**
     * Starts one login, then waits until a listener adds a result. The main looper is idled on
     * each pass so responses posted to it are delivered. The assertion fails after ten seconds.
     */
    private void logIn(String login, String password, final List<String> results) throws Exception {
        int before = results.size();
        LoginFactory.newLogin(login, password).startLogin(application, new LoginResponseListener(application,
                new WebRequestListener() {
                    @Override
                    public void onSuccessResponse(String jsonResponse) {
                        results.add("success");
                    }

                    @Override
                    public void onLoginFailedResponse() {
                        results.add("failed");
                    }

                    @Override
                    public void onInitialisationFail() {
                        results.add("no answer");
                    }
                }));
        long end = System.currentTimeMillis() + 10000;
        while (results.size() == before) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
