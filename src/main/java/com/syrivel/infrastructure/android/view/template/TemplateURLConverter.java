/*
 * Turns a URL clicked inside a template page into an intent invocation and runs it on the given
 * context. buildIntentFromUrl lower-cases the URL and checks it against the web smart-action names
 * first, handing any match to the smart-action builder. Otherwise it tries a fixed chain of scheme
 * prefixes in order and falls back to a generic go-to-page invocation. Survey schemes check
 * connectivity first; when offline they show a toast and return a shared empty invocation.
 * invokeIntentFromUrl then dispatches on the invocation's type.
 */
package com.syrivel.infrastructure.android.view.template;

import android.content.Context;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.intent.TemplateIntentFactory;

public class TemplateURLConverter {

    @Deprecated
    private static final String OPEN_SPEAKER_SURVEY = "(?=speakersurvey:).*";
    @Deprecated
    private static final String OPEN_SESSION_SURVEY = "(?=sessionsurvey:).*";
    @Deprecated
    private static final String OPEN_MAP_REGEXP = "(?=mapportrait:).*";
    @Deprecated
    private static final String OPEN_EXTERNAL_MAP_REGEXP = "(?=geo:).*";
    @Deprecated
    private static final String CONTINUE_AS_GUEST_REGEXP = "(?=continueasguest:).*";
    @Deprecated
    private static final String ADD_EXHIBITOR_TO_AGENDA_REGEXP = "(?=addagendaexhibitor:).*";
    @Deprecated
    private static final String ADD_SESSION_TO_AGENDA_REGEXP = "(?=addagendasession:).*";
    @Deprecated
    private static final String REQUEST_CALLBACK_REGEXP = "(?=requestcallback:).*";
    @Deprecated
    private static final String REQUEST_APPOINTMENT_REGEXP = "(?=requestappointment:).*";
    @Deprecated
    private static final String OPEN_URL_WITH_AUTHENTICATION = "(?=openurlwithauthentication:).*";



    /**
     * Each pattern is a lookahead on the scheme prefix followed by .*, so with String.matches it
     * accepts any lower-cased URL starting with that prefix. For example, "slideto:3" matches
     * while "x-slideto:3" does not.
     */
    private static final String SLIDE_TO_REGEXP = "(?=slideto:).*";

    /**
     * Shared by both offline survey cases and carries no intent of its own.
     */
    private static final TemplateIntentFactory.IntentInvocation EMPTY_INTENT_INVOCATION = new TemplateIntentFactory.IntentInvocation();

    private static TemplateIntentFactory.IntentInvocation buildIntentFromUrl(Context context, String url){
        // The URL is lower-cased, so the prefix checks ignore case. Each builder is still given
        // the original url, not this copy.
        String urlValueCamelCase = url.toLowerCase();
        String smartActionNameForWeb = Constants.EMPTY_STRING;
        // A URL containing dologout anywhere, not only as a prefix, is taken as that action and is
        // not parsed.
        if (urlValueCamelCase.contains("dologout")) {
            smartActionNameForWeb = "dologout";
        } else {
            final SmartActionURLParser.SmartActionURL smartActionURL = SmartActionURLParser.createSmartActionURL(url);
            smartActionNameForWeb = smartActionURL.getSmartActionName().toLowerCase();
        }

        TemplateIntentFactory.IntentInvocation returnVal;
        // A smart action wins if the URL starts with its name and a colon, or if the parsed action
        // name equals it. This gives it priority over every prefix check below.
        for (String smartAction: SmartActionType.WEB_SMART_ACTION_ARRAY) {
            if ((urlValueCamelCase.matches("(?=" + smartAction + ":).*")) || (smartAction.equals(smartActionNameForWeb))) {
                returnVal = TemplateIntentFactory.buildSmartAction(url);
                return returnVal;
            }
        }

        if(urlValueCamelCase.matches(SLIDE_TO_REGEXP)){
            returnVal = TemplateIntentFactory.buildSlideViewTo(context, url);
        }else if(urlValueCamelCase.matches(OPEN_MAP_REGEXP)){
            returnVal = TemplateIntentFactory.buildOpenMapIntent(context, url);
        }else if(urlValueCamelCase.matches(CONTINUE_AS_GUEST_REGEXP)){
            returnVal = TemplateIntentFactory.buildGoToHome(context);
        }else if(urlValueCamelCase.matches(ADD_EXHIBITOR_TO_AGENDA_REGEXP)){
            returnVal = TemplateIntentFactory.buildAddExhibitorToAgendaIntent(context, url);
         }else if(urlValueCamelCase.matches(ADD_SESSION_TO_AGENDA_REGEXP)){
            returnVal = TemplateIntentFactory.buildAddSessionToAgendaIntent(context, url);
        }else if((urlValueCamelCase.matches(REQUEST_APPOINTMENT_REGEXP) || urlValueCamelCase.matches(REQUEST_CALLBACK_REGEXP)) && !LoginService.isUserLogged(context)){
            returnVal = TemplateIntentFactory.buildGoToLoginRequired(context);
        } else if (urlValueCamelCase.matches(OPEN_EXTERNAL_MAP_REGEXP)) {
            returnVal = TemplateIntentFactory.buildOpenExternalMapIntent(url);
        } else if (urlValueCamelCase.matches(OPEN_SESSION_SURVEY)) {
            if (NetworkHelper.isNetworkNotAvailable(context)) {
                returnVal = showNoConnectionDialogAndClose(context);
            } else {
                returnVal = TemplateIntentFactory.buildOpenSessionSurvey(context, url);
            }
        } else if (urlValueCamelCase.matches(OPEN_SPEAKER_SURVEY)) {
            if (NetworkHelper.isNetworkNotAvailable(context)) {
                returnVal = showNoConnectionDialogAndClose(context);
            } else {
                returnVal = TemplateIntentFactory.buildOpenSpeakerSurvey(context, url);
            }
        } else if(urlValueCamelCase.matches(OPEN_URL_WITH_AUTHENTICATION)){
            returnVal = TemplateIntentFactory.buildOpenUrlWithAuthentication(context, url);
        }else {
            returnVal = TemplateIntentFactory.buildGenericGotoPage(context, url);
        }

        return returnVal;
    }

    private static TemplateIntentFactory.IntentInvocation showNoConnectionDialogAndClose(Context context) {
        // The toast appears at once, as a side effect of building the invocation.
        Toast.makeText(context, context.getString(R.string.no_internet_connection_try_again), Toast.LENGTH_SHORT).show();
        return EMPTY_INTENT_INVOCATION;
    }

    public static void invokeIntentFromUrl(Context context, String url) {
        TemplateIntentFactory.IntentInvocation invokation = buildIntentFromUrl(context, url);
        // A null invocation is ignored. Otherwise the type decides whether the intent is started
        // as an activity, sent as a broadcast or started as a service; other types run the
        // invocation's own execute.
        if (invokation != null) {
            switch (invokation.type) {
                case START_ACTIVITY:
                    context.startActivity(invokation.intent);
                    break;
                case BROADCAST_INTENT:
                    context.sendBroadcast(invokation.intent);
                    break;
                case START_SERVICE:
                    context.startService(invokation.intent);
                default:
                    invokation.execute(context);
            }
        }
    }
}
