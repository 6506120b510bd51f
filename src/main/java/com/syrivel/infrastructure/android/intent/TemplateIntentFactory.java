/*
 * Turns template action URLs of the form "name:value", mostly already lower-cased, into
 * IntentInvocation objects. Each object holds an Intent and a dispatch type (broadcast or start
 * activity) for the caller to act on. The two regexes split a URL into its page name and its
 * parameter, and most builders pass those parts to NavigationIntentFactory or AgendaIntentFactory.
 * buildSmartAction instead overrides execute to broadcast by itself, and buildSlideViewTo acts at
 * once and returns null. buildOpenMapIntent also queries SQLite for booth data and sends a view
 * statistic while it builds.
 */
package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.InternalWebViewActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.utils.ActivTouchItem;

public class TemplateIntentFactory {
    /**
     * Lookahead match of the alphanumeric run just before a colon, so "speakers:42" yields
     * "speakers". A URL with no colon gives no match.
     */
    private static final String PAGE_NAME_REGEXP = "[a-zA-Z0-9]*(?=:)";
    /**
     * Lookbehind match of everything after the first colon that follows an alphanumeric character,
     * so "booth:17" yields "17".
     */
    private static final String ID_PARAM_REGEXP = "(?<=([a-zA-Z0-9]:)).*";

    public static IntentInvocation buildSmartAction(final String url) {
        return new IntentInvocation(){
            @Override
            public void execute(Context context) {
                context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(url.replaceFirst(":","/"), context));
            }
        };
    }

    public static IntentInvocation buildGoToHome(Context context) {
        IntentInvocation invokation = new IntentInvocation();
        invokation.intent = NavigationIntentFactory.buildGoToHomePageIntent(context);
        invokation.type = ActivTouchItem.IntentType.BROADCAST_INTENT;
        return invokation;
    }

    public static IntentInvocation buildSlideViewTo(Context context, String url) {
        // Slides at once when the context is a PageFragmentActivity and does nothing otherwise.
        // Either way the caller gets null and has nothing to dispatch.
        if (context instanceof PageFragmentActivity) {
            PageFragmentActivity fa = (PageFragmentActivity) context;
            String id = StringUtils.resolveMatchedString(url.toLowerCase(), ID_PARAM_REGEXP);
            fa.slideTo(id);
        }
        return null;
    }

    public static IntentInvocation buildOpenMapIntent(Context context, String urlToLowerCase) {
        String boothId = StringUtils.resolveMatchedString(urlToLowerCase, ID_PARAM_REGEXP);
        String targetPageId = context.getString(R.string.root_map_portrait_page_id);
        // Both queries bind the booth id to ":id". The hall id is appended to the root map page
        // id, so a root id "map" and hall "3" target page "map3".
        String exhibitHallId = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_exhibithallid).addStringParam(":id", boothId).execForString();
        String boothForeignObjectId = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_foreignobjectid).addStringParam(":id", boothId).execForString();
        // The statistic is sent while the intent is built, not when it is dispatched.
        sendViewBoothStatistics(context, urlToLowerCase);
        IntentInvocation result = buildBroadcastIntentInvokation();
        // The booth's foreign object id goes in as the "id" page parameter.
        result.intent = NavigationIntentFactory.buildGoToPageIntent(context, targetPageId+ exhibitHallId, boothForeignObjectId);
        return result;
    }

    private static void sendViewBoothStatistics(Context context, String url) {
        // Re-resolves the booth id with the same regex and string the caller used.
        String boothId = StringUtils.resolveMatchedString(url, ID_PARAM_REGEXP);
        StatisticSender.sendFromCurrentPage(context, EventStatType.VIEW_BOOTH, boothId);
    }

    private static String resolveTargetPageId(String urlToLowerCase) {
        String targetPageName = StringUtils.resolveMatchedCaseInsensitiveString(urlToLowerCase, PAGE_NAME_REGEXP);
        // Falls back to "mainMenu" when no page name precedes a colon.
        if (targetPageName.length() == 0) {
            targetPageName = "mainMenu";
        }
        return targetPageName;
    }



    public static IntentInvocation buildAddExhibitorToAgendaIntent(Context context, String urlToLowerCase) {
        // Uses the case-insensitive resolver, unlike buildSlideViewTo and buildOpenMapIntent.
        String idParamValue = StringUtils.resolveMatchedCaseInsensitiveString(urlToLowerCase, ID_PARAM_REGEXP);
        IntentInvocation result = buildBroadcastIntentInvokation();
        result.intent = AgendaIntentFactory.buildAddExhibitorToAgendaIntent(context, idParamValue);
        return result;
    }



    public static IntentInvocation buildAddSessionToAgendaIntent(Context context, String urlToLowerCase) {
        String idParamValue = StringUtils.resolveMatchedCaseInsensitiveString(urlToLowerCase, ID_PARAM_REGEXP);
        IntentInvocation result = buildBroadcastIntentInvokation();
        result.intent = AgendaIntentFactory.buildAddSessionToAgendaIntent(context, idParamValue);
        return result;
    }

    public static IntentInvocation buildGenericGotoPage(Context context, String urlToLowerCase) {
        String targetPageId = resolveTargetPageId(urlToLowerCase);
        String idParamValue = StringUtils.resolveMatchedCaseInsensitiveString(urlToLowerCase, ID_PARAM_REGEXP);
        IntentInvocation result = buildBroadcastIntentInvokation();
        // The sticky three-argument builder sends the parameter under the name "id".
        result.intent = NavigationIntentFactory.buildStickyGoToPageIntent(context, targetPageId, idParamValue);
        return result;
    }

    public static IntentInvocation buildGoToLoginRequired(Context context) {
        IntentInvocation result = buildBroadcastIntentInvokation();
        result.intent = NavigationIntentFactory.buildGoToLoginPageIntent(context);
        return result;
    }

    private static IntentInvocation buildBroadcastIntentInvokation() {
        IntentInvocation result = new IntentInvocation();
        // Shared setup for broadcast results. Callers must still set intent, which starts as null.
        result.type = ActivTouchItem.IntentType.BROADCAST_INTENT;
        return result;
    }

    public static IntentInvocation buildOpenExternalMapIntent(String url) {
        IntentInvocation result = new IntentInvocation();
        result.type = ActivTouchItem.IntentType.START_ACTIVITY;
        // The URL is parsed as given and opened by whatever app handles ACTION_VIEW for it.
        result.intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        return result;
    }

    public static IntentInvocation buildOpenUrlWithAuthentication(Context context, String url) {
        IntentInvocation result = new IntentInvocation();
        Intent intent = new Intent(context, InternalWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Removes the marker regardless of case, so "OpenUrlWithAuthentication:docs/page" leaves
        // "docs/page".
        String cleanUrl = StringUtils.replaceWithIgnoreCase(url, "openurlwithauthentication:", "");
        intent.putExtra("targetParameterValue", cleanUrl);
        result.type = ActivTouchItem.IntentType.START_ACTIVITY;
        result.intent = intent;
        return result;
    }

    public static IntentInvocation buildOpenSessionSurvey(Context context, String templateUri) {
        return buildOpenSurveyInvokationIntent(context, templateUri, R.string.survey_session_page_id);
    }

    public static IntentInvocation buildOpenSpeakerSurvey(Context context, String templateUri) {
        return buildOpenSurveyInvokationIntent(context, templateUri, R.string.survey_speaker_page_id);
    }

    private static IntentInvocation buildOpenSurveyInvokationIntent(Context context, String urlToLowerCase, int surveySpeakerPageIdResId) {
        IntentInvocation result = buildBroadcastIntentInvokation();
        // Takes everything after the first colon, so "sessionsurvey:12" gives "12". Without a
        // colon, indexOf returns -1 and the whole string is kept.
        String actionParameter = urlToLowerCase.substring(urlToLowerCase.indexOf(":") + 1);
        result.intent = NavigationIntentFactory.buildStickyGoToPageIntent(context, context.getString(surveySpeakerPageIdResId), "id", actionParameter);
        return result;
    }


    public static class IntentInvocation {

        /**
         * UNKNOWN stays only in the base instance and in buildSmartAction's subclass. Every other
         * builder here sets it.
         */
        public ActivTouchItem.IntentType type = ActivTouchItem.IntentType.UNKNOWN;
        public Intent intent;

        /**
         * Does nothing in the base class. buildSmartAction overrides it so the invocation sends
         * its own broadcast.
         */
        public void execute(Context context) {
        }
    }
}
