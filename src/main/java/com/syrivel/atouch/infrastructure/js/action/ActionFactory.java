/*
 * Static factory with one method per bridge action name, each creating a new handler on every
 * call. The decorator calls each method once while registering its bridge handlers. Every method
 * returns its action typed as JSActionHandler, so callers see only the handler type and never the
 * concrete action class.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

public class ActionFactory {

    public static JSActionHandler newLogin(Context context) {
        return new LoginAction(context);
    }

    public static JSActionHandler newLogout(Context context) {
        return new LogoutAction(context);
    }

    public static JSActionHandler newSmartAction(Context context) {
        return new SmartActionAction(context);
    }

    /**
     * The only action that needs more than the context: the template ID is fixed when the action
     * is created.
     */
    public static JSActionHandler newStatistic(Context context, String templateID) {
        return new StatisticAction(context, templateID);
    }

    public static JSActionHandler newUserID(Context context) {
        return new UserIDAction(context);
    }

    public static JSActionHandler newUser(Context context) {
        return new UserAction(context);
    }

    public static JSActionHandler newGetTemplateData(Context context) {
        return new GetTemplateDataAction(context);
    }

    public static JSActionHandler newCreateUserData(Context context) {
        return new CreateUserDataAction(context);
    }

    public static JSActionHandler newFindUserData(Context context) {
        return new FindUserDataAction(context);
    }

    public static JSActionHandler newDeleteUserData(Context context) {
        return new DeleteUserDataAction(context);
    }
}
