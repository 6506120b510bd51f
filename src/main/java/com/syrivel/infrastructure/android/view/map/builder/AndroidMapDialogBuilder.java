/*
 * The two fixed dialogs wrap string resources in OkCancelDialog and AndroidProgressDialog. The
 * booth dialog is built here as an anonymous Dialog. Its exhibitor list is read from the
 * MetaPointService when the dialog is created, while the marker of an empty booth is read only
 * when it is shown. Choosing an item turns the exhibitor into a smart-action intent and pushes a
 * switch-activity event on the bus instead of starting an activity itself.
 */
package com.syrivel.infrastructure.android.view.map.builder;

import android.content.Context;
import android.content.DialogInterface;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.map.dialog.AndroidProgressDialog;
import com.syrivel.infrastructure.android.view.map.dialog.OkCancelDialog;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;

import java.util.List;

/**
 * The dialogs of the map as Android alert dialogs. Picking an exhibitor in a booth's dialog asks
 * the map activity, over the bus, to open the exhibitor's page.
 */
public class AndroidMapDialogBuilder implements MapDialogBuilder {

    /**
     * Prefix of the smart action, to which the exhibitor id is appended; exhibitor 12 gives
     * "exhibitorDetail/12".
     */
    static final String EXHIBITOR_DETAIL_SMART_ACTION = "exhibitorDetail/";

    private final Context context;
    private final ViewEventFactory eventFactory;
    private final EventBus eventBus;
    private final MetaPointService metaPointService;

    public AndroidMapDialogBuilder(Context context, ViewEventFactory eventFactory, EventBus eventBus, MetaPointService metaPointService) {
        this.context = context;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.metaPointService = metaPointService;
    }

    @Override
    public Dialog createSmartRouteInstructionAlert(OkCancelDialogHandler handler) {
        return new OkCancelDialog(context, R.string.map_smart_route_instruction_message_title, R.string.map_smart_route_instruction_message, handler);
    }

    @Override
    public ProgressDialog createRetrieveLocationProgressDialog(DismissDialogHandler handler) {
        return new AndroidProgressDialog(context, R.string.map_retrieve_location_message, handler);
    }

    /**
     * The exhibitors of the booth; a booth without any shows the name and description of its
     * marker, or else that it has no exhibitor.
     */
    @Override
    public Dialog createBoothExhibitorsDialog(final String boothForeignID) {
        // The list is read once and captured by the dialog, so showing the same dialog twice shows
        // the same list; the click handler indexes this same list.
        final List<Exhibitor> exhibitors = metaPointService.getBoothExhibitors(boothForeignID);
        return new Dialog() {
            @Override
            public void show() {
                // The title is the booth label with the booth's foreign id; the cancel button has
                // no listener, so it only dismisses.
                android.app.AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(context)
                        .setTitle(context.getString(R.string.booth, boothForeignID))
                        .setNegativeButton(R.string.cancel, null);
                if (exhibitors.isEmpty()) {
                    Marker marker = metaPointService.getMetaPoint(boothForeignID);
                    // Without a marker, the message says the booth has no exhibitor; with one, it
                    // is the marker name with its description on the next line.
                    builder.setMessage(marker == null ? context.getString(R.string.map_booth_no_exhibitor) : marker.getName() + "\n" + marker.getDescription());
                } else {
                    // Item positions match list positions, so the which index of a click picks the
                    // same exhibitor from exhibitors.
                    String[] names = new String[exhibitors.size()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = exhibitors.get(i).getName();
                    }
                    builder.setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String action = EXHIBITOR_DETAIL_SMART_ACTION + exhibitors.get(which).getId();
                            // The bus carries the intent to the map activity, which does the
                            // switch; the dialog holds only a context, not the activity.
                            eventBus.push(eventFactory.createOnSwitchActivityRequestedEvent(NavigationIntentFactory.newSmartActionIntent(action, context)));
                        }
                    });
                }
                // The alert is built and shown anew on each show call; nothing keeps it between
                // calls.
                builder.create().show();
            }
        };
    }
}
