/*
 * Consumes GO_TO and GO_TO_PREVIOUS_PAGE broadcasts and turns them into activity launches. The
 * previous-page action pops a page id from the application and opens it as a generic page. GO_TO
 * reads the target id from PAGE_KEY and picks a destination by comparing it, ignoring case, with
 * page ids held in string resources. It falls back to the generic page activity. A null or empty
 * id sends the user home and reports an exception through the application. Launches built here set
 * FLAG_ACTIVITY_NEW_TASK because they start from a receiver context rather than an activity.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.startup.StartupIntentDecorator;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.SearchActivity;
import com.syrivel.infrastructure.android.activity.agenda.AddRequestAppointment;
import com.syrivel.infrastructure.android.activity.agenda.AddRequestCallback;
import com.syrivel.infrastructure.android.activity.agenda.AgendaActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.BroadcastIntentDelegator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;

public class GotoPageIntentConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean canConsumeAction(String broadcastedIntentAction, Intent broadcastedIntent) {
        // Only these two exact action strings are accepted. This comparison is case-sensitive,
        // unlike the page id matching below.
        return "com.syrivel.android.intent.GO_TO".equals(broadcastedIntentAction)
                || "com.syrivel.android.intent.GO_TO_PREVIOUS_PAGE".equals(broadcastedIntentAction);
    }

    @Override
    protected void doConsume(Context context, Intent broadcastedIntent) {
        if("com.syrivel.android.intent.GO_TO_PREVIOUS_PAGE".equals(broadcastedIntent.getAction())) {
            // The popped id goes straight to the generic page activity, skipping the resource
            // matching used for GO_TO.
            String previousPageId = ATouchApplication.asAtouchApp(context).popPreviousPageId();
            redirectOnPage(context , previousPageId, broadcastedIntent) ;
        } else {
            String pageId = broadcastedIntent.getStringExtra("PAGE_KEY");
            // Branch order matters. The map check is a prefix match, so any id beginning with the
            // map root id goes to the map module before the agenda, request, search and survey ids
            // are compared. Those later checks are exact matches that ignore case.
            if (StringUtils.isNullOrEmpty(pageId))
                emergencyRedirectToHomePage(context, pageId);
            else if (context.getString(R.string.app_driver_node_detail_page_id).equalsIgnoreCase(pageId))
                redirectToNoteDetail(context, broadcastedIntent);
            else if (goingToMapModule(context, pageId))
                redirectOnMapModule(context, broadcastedIntent, pageId);
            else if (context.getString(R.string.agenda_page_id).equalsIgnoreCase(pageId))
                redirectOnPersonalAgendaModule(context, broadcastedIntent, pageId);
            else if (context.getString(R.string.request_meeting_page_id).equalsIgnoreCase(pageId))
                redirectOnMeetingRequestModule(context, broadcastedIntent);
            else if (context.getString(R.string.request_request_callback_page_id).equalsIgnoreCase(pageId))
                redirectOnCallbackRequestModule(context, broadcastedIntent);
            else if (context.getString(R.string.search_result_menu_page_id).equalsIgnoreCase(pageId))
                redirectOnSearchActivityResult(context, broadcastedIntent.getStringExtra("query"));
            else if ((context.getString(R.string.survey_session_page_id).equalsIgnoreCase(pageId))
                    || (context.getString(R.string.survey_speaker_page_id).equalsIgnoreCase(pageId))) {
                // Survey pages need the network. Without it only a short toast appears and no page
                // opens.
                if (NetworkHelper.isNetworkNotAvailable(context))
                    Toast.makeText(context, R.string.no_internet_connection_try_again, Toast.LENGTH_SHORT).show();
                else
                    redirectOnPage(context, pageId, broadcastedIntent) ;
            }
            else
                redirectOnPage(context, pageId, broadcastedIntent);
        }
    }

    /**
     * Navigates home first and only then reports the problem, stating whether the id was null or
     * an empty string.
     */
    private void emergencyRedirectToHomePage(Context context, String pageId) {
        redirectToHomePage(context);
        ATouchApplication.asAtouchApp(context).sendException(new GotoPageIntentConsumerException("pageId is " + (pageId == null?"null" : "empty string") + " in broadcastedIntent"));
    }
    private void redirectToHomePage(Context context) {
        NavigationIntentFactory.setHomeActivityDefaultFlagAsClearTop();
        Intent intent = NavigationIntentFactory.buildGoToHomePageIntent(context);
        // The home intent is not started directly. It is first wrapped by the startup decorators
        // and then processes itself.
        decorateIntentWithStartupDecorators(context, intent).processIntent(context);
    }

    private void redirectToNoteDetail(Context context, Intent broadcastedIntent) {
        Intent intent = NoteIntentFactory.buildGoToNoteActivityIntent(context, broadcastedIntent);
        context.startActivity(intent);
    }

    private boolean goingToMapModule(Context context, String pageId) {
        // This is a case-insensitive prefix test, so the root map id itself and any longer id
        // starting with it both count as map pages.
        return StringUtils.stringStartsWithInsensitivePrefix(pageId, context.getString(R.string.root_map_portrait_page_id));
    }

    private void redirectOnMapModule(Context context, Intent broadcastedIntent, String pageId) {
        // The root map page opens as a generic page. Deeper map ids go through MapIntentFactory
        // along with the full page id.
        if(context.getString(R.string.root_map_portrait_page_id).equalsIgnoreCase(pageId))
            redirectOnPage(context , pageId, broadcastedIntent)   ;
        else {
            Intent intent = MapIntentFactory.buildGoToMapIntent(context, broadcastedIntent, pageId);
            context.startActivity(intent);
        }
    }

    private void redirectOnPersonalAgendaModule(Context context, Intent broadcastedIntent, String pageId) {
        Intent intent = new Intent(context, AgendaActivity.class);
        NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(broadcastedIntent, intent);
        // Put after the extras are copied, so the agenda activity ends up with the matched page id
        // under PAGE_KEY.
        intent.putExtra("PAGE_KEY", pageId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void redirectOnMeetingRequestModule(Context context, Intent broadcastedIntent) {
        Intent intent = new Intent(context, AddRequestAppointment.class);
        NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(broadcastedIntent, intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void redirectOnCallbackRequestModule(Context context, Intent broadcastedIntent) {
        Intent intent = new Intent(context, AddRequestCallback.class);
        NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(broadcastedIntent, intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void redirectOnSearchActivityResult(Context context, String query) {
        Intent intent = new Intent(context, SearchActivity.class);
        // A missing query becomes an empty string, so SearchActivity always gets a non-null query
        // extra.
        intent.putExtra("query", query == null ? "" : query);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void redirectOnPage(Context context, String pageId, Intent broadcastedIntent) {
        Intent intent = new Intent(context, PageFragmentActivity.class);
        intent.putExtra("PAGE_KEY", pageId);
        // TAB_ID_KEY is forwarded even when the broadcast lacks it, in which case the new intent
        // carries a null tab id.
        intent.putExtra("TAB_ID_KEY", broadcastedIntent.getStringExtra("TAB_ID_KEY"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The broadcast's other extras go through NavigationIntentReceiverUtil only when its
        // sticky extra is true. Otherwise the page receives just PAGE_KEY and TAB_ID_KEY.
        boolean isSticky = broadcastedIntent.getBooleanExtra("com.syrivel.intent.STICKY", false);
        if(isSticky)
            NavigationIntentReceiverUtil.copyBroacastedIntentExtrasInIntent(broadcastedIntent, intent);
        context.startActivity(intent);
    }

    private DecoratedIntent decorateIntentWithStartupDecorators(Context context, Intent intent) {
        // Wraps the plain intent, then lets every StartupIntentDecorator plugin wrap the previous
        // result in turn. The returned value is the outermost decorator.
        DecoratedIntent decoratedIntent = new BroadcastIntentDelegator(intent);
        for(StartupIntentDecorator startupIntentDecorator :  PluginFactory.implementationsOf(StartupIntentDecorator.class))
            decoratedIntent = startupIntentDecorator.decorate(decoratedIntent, context);
        return decoratedIntent;
    }

    @SuppressWarnings("serial")
    private class GotoPageIntentConsumerException extends Exception {
        GotoPageIntentConsumerException(String message) {
            super(message);
        }
    }
}
