/*
 * Runs user logout through a background sync service and fires login and logout events to page
 * listeners. The constructor binds to the application's current activity, registers with a page
 * event register and the application's event bus, and calls onAppResume once. If no user is logged
 * in, beginLogout fires the logout event at once. Otherwise it shows a spinner, calls onLogout
 * through the PreLogoutTask plugin implementations and starts the logout sync service, keeping its
 * intent. When a finished-sync event matches that intent's action and timestamp, the spinner is
 * removed and, on the main thread, the logout is completed or the user is asked whether to force
 * it.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.syrivel.android.R;
import com.syrivel.android.common.dialog.ProgressDialogUtil;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.domain.login.PreLogoutTask;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.domain.Constants;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.infrastructure.android.event.OnLoginEvent;
import com.syrivel.infrastructure.android.event.OnLogoutEvent;
import com.syrivel.infrastructure.android.event.OnUserDataSyncFinishedEvent;
import com.syrivel.infrastructure.android.event.PageEventListenerRegister;
import com.syrivel.infrastructure.android.intent.SynchronizerIntentFactory;
import com.squareup.otto.Subscribe;

public class LoginLogoutUtils {

    /**
     * Created in beginLogout and replaced by the result of ProgressDialogUtil.delete when the
     * matching sync finishes.
     */
    private ProgressDialog dialog;

    /**
     * The application's current activity, not necessarily the context passed in. Dialogs, services
     * and handlers all use it.
     */
    private final Context context;

    private final LoginLogoutEvents events;

    /**
     * Intent of the logout sync started by beginLogout. While it is null, no sync event matches.
     */
    private Intent syncIntent;

    private IEventListenerRegister listenerRegister;

    public LoginLogoutUtils(Context context, LoginLogoutEvents events) {
        this.context = ATouchApplication.asAtouchApp(context).getCurrentAcivity();
        this.events = events;
        setListenerRegister(new PageEventListenerRegister());
        // This bus registration is what delivers the @Subscribe methods below. Without it, neither
        // sync results nor resume events arrive.
        ATouchApplication.asAtouchApp(context).registerOnEventBus(this);
        doAppResume();
    }

    public void beginLogout() {
        LoginProvider provider = LoginService.createProvider(context);

        if (!provider.isLogged()) {
            postLogoutEvent();
        } else {
            createProgressDialog();

            // Perform onLogout for all pre logout task implementation
            ((PreLogoutTask) PluginFactory.implementationsOf(PreLogoutTask.class).each()).onLogout(context);

            syncIntent = SynchronizerIntentFactory.buildLogout(context);
            context.startService(syncIntent);
        }
    }

    @Subscribe
    public void onSyncFinished(OnUserDataSyncFinishedEvent event) {
        // Events from other syncs are ignored. Only one whose action and timestamp equal those of
        // syncIntent is handled.
        if (syncMatchesIntent(event.getAction(), event.getTimeStamp())) {
            deleteProgressDialog();
            if (event.isSuccess()) {
                onSynchronizationSuccess(event.getAction());
            }
            else {
                onSyncronizationError(event.getAction());
            }
        }

    }

    private void createProgressDialog() {
        dialog = ProgressDialogUtil.create(context, Constants.EMPTY_STRING, context.getString(R.string.logout_progress_message));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }

    private void deleteProgressDialog() {
        dialog = ProgressDialogUtil.delete(dialog);
    }

    @Subscribe
    public void onResume(OnResumeEvent event) {
        doAppResume();
    }

    private void doAppResume() {
        if (events != null) {
            events.onAppResume();
        }
    }

    /**
     * A missing timestamp extra reads as 0, and then it matches only an event whose timestamp is
     * 0.
     */
    private boolean syncMatchesIntent(String action, long timestamp) {
        return (syncIntent != null) &&
                (syncIntent.getLongExtra("com.syrivel.extra.TIMESTAMP", 0) == timestamp) &&
                (syncIntent.getAction().equals(action));
    }

    private void onSynchronizationSuccess(String action) {
        // Posting through a handler on the main looper runs the logout on the main thread,
        // whichever thread delivered the event.
        new Handler(context.getMainLooper()).post(new Runnable() {
            public void run() {
                finalizeLogout();
            }
        });
    }

    private void onSyncronizationError(String action) {
        // Failures of other sync actions are ignored, so the user stays logged in with no message.
        if (action.equals("com.syrivel.intent.action.ACTION_LOGOUT")) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                public void run() {
                    showLogoutErrorMessage();
                }
            });
        }
    }

    /**
     * OK starts the delete-sync service and logs out anyway. Cancel does nothing, so the user
     * stays logged in.
     */
    private void showLogoutErrorMessage() {

        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setMessage(context.getString(R.string.not_sync_force_logout))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent deleteSyncIntent = SynchronizerIntentFactory.buildDeleteSync(context);
                        context.startService(deleteSyncIntent);
                        finalizeLogout();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create().show();
    }

    /**
     * The provider's logout call returns before OnLogoutEvent is fired, so listeners run after it.
     */
    private void finalizeLogout() {
        LoginProvider loginProvider = LoginService.createProvider(context);
        loginProvider.logout();
        postLogoutEvent();
    }

    private void postLogoutEvent() {
        // Each fire is followed by onAppResume, so the caller's callback runs after both logout
        // and login.
        listenerRegister.fire(new OnLogoutEvent());
        doAppResume();
    }

    public void postLoginEvent() {
        listenerRegister.fire(new OnLoginEvent());
        doAppResume();
    }

    /**
     * Unregisters from any earlier register before registering with the new one, so this object is
     * never left registered with two.
     */
    private void setListenerRegister(IEventListenerRegister listenerRegister) {
        if (this.listenerRegister != null) {
            this.listenerRegister.unregister(this);
        }
        this.listenerRegister = listenerRegister;
        this.listenerRegister.register(this);
    }

    public static interface LoginLogoutEvents {
        void onAppResume();
    }
}
