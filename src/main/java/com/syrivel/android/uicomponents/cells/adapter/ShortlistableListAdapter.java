/*
 * Adds a per-row icon to a data list adapter. Depending on the view attributes' action name, the
 * icon toggles either a session's agenda membership or an entity's shortlist state. newView wraps
 * the inner adapter's view tag in a holder, and bindView fills that holder from the cursor and
 * sets the icon image and click listener. Shortlist state is kept in a cache keyed by row id that
 * overrides the cursor's "shortlist" column. Agenda membership is a map from session id to sherpa
 * key, loaded by query. Clicks first go through a login step, then broadcast a smart-action intent
 * from a background task.
 */
package com.syrivel.android.uicomponents.cells.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.cells.util.LoginDSL;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.view.datalist.DataListAdapter;
import com.syrivel.atouch.infrastructure.view.datalist.DataListViewAttribute;
import com.syrivel.common.Closure;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.data.DataTypeEnum;

import java.util.HashMap;
import java.util.Map;

class ShortlistableListAdapter implements DataListAdapter {
    private Context context;
    /**
     * Maps row id to the last shortlist state shown. Once an id is here, getIsShortlisted reads it
     * instead of the cursor, so a toggle stays visible even if the cursor still holds the old
     * column value.
     */
    private Map<String, Boolean> shortListedCache = new HashMap<String, Boolean>();
    /**
     * Maps session id to the sherpa key of its agenda entry. deleteSessionFromAgenda passes that
     * value to UserDataProvider.delete, and a null lookup means the session is not in the agenda.
     */
    private Map<String, String> sessionsAddedInAgenda = new HashMap<String, String>();

    private static final int NOT_SHORTLISTED = R.drawable.star_off_m;
    private static final int SHORTLISTED = R.drawable.star_m;
    private static final int FEATURED_NOT_SHORTLISTED = R.drawable.star_white_off_m;
    /**
     * Uses the same drawable as SHORTLISTED, so a featured row's on state differs from a plain
     * row's on state only in which constant is stored in holder.res.
     */
    private static final int FEATURED_SHORTLISTED = R.drawable.star_m;
    private static final int ADD_TO_AGENDA_OFF = R.drawable.ic_action_add_to_agenda_off;
    private static final int ADD_TO_AGENDA_ON = R.drawable.ic_action_add_to_agenda_on;
    private final DataListAdapter decoratedAdapter;
    private final DataListViewAttribute attributes;

    /**
     * These listeners are shared by every row. Each one finds its row through the clicked icon's
     * tag, which bindView sets to the row's holder.
     */
    private ShortListButtonListener UNSHORTLIST_LISTENER = new ShortListButtonListener("unshortlist");
    private ShortListButtonListener SHORTLIST_LISTENER = new ShortListButtonListener("shortlist");
    private AddToAgendaButtonListener ADD_TO_AGENDA_LISTENER = new AddToAgendaButtonListener();


    ShortlistableListAdapter(DataListAdapter decoratedAdapter, DataListViewAttribute attributes) {
        this.decoratedAdapter = decoratedAdapter;
        this.attributes = attributes;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The first context seen is kept for queries and dialogs, and the agenda map is loaded
        // once here. After this it is reloaded when a session is removed and on each agenda click.
        if (this.context == null) {
            this.context = context;
            getAllSessionsInAgenda();
        }

        final View view = decoratedAdapter.newView(context, cursor, parent);

        // The holder keeps the inner adapter's tag so that bindView can restore it around the
        // inner bindView call.
        final ShortListedEntityHolder shortListedHolder = new ShortListedEntityHolder(view.getTag());
        shortListedHolder.icon = (ImageView) view.findViewById(R.id.iconContainer);

        view.setTag(shortListedHolder);

        return view;
    }

    private void getAllSessionsInAgenda() {
        // Only lists with the addToAgenda action load anything. The map is cleared first so that
        // sessions removed since the last load drop out. If reading the cursor throws, the
        // exception is printed and the map keeps whatever rows were read before the failure.
        if (attributes.isActionName("addToAgenda")) {
            sessionsAddedInAgenda.clear();
            String requestKey = context.getString(R.string.sql_req_get_all_add_session_to_agenda);
            Cursor cursorOfSessionsInAgenda = SQLiteQueryFactory.buildShowDataCursor(context, requestKey);

            try {
                if (cursorOfSessionsInAgenda.moveToFirst()) {
                    do {
                        sessionsAddedInAgenda.put(SQLiteQueryUtils.getStringFromFieldName(cursorOfSessionsInAgenda, "id"),
                                SQLiteQueryUtils.getStringFromFieldName(cursorOfSessionsInAgenda, "sherpa_key"));
                    } while (cursorOfSessionsInAgenda.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursorOfSessionsInAgenda != null && !cursorOfSessionsInAgenda.isClosed()) {
                    cursorOfSessionsInAgenda.close();
                }
            }
        }
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {

        ShortListedEntityHolder holder = (ShortListedEntityHolder) view.getTag();
        // Makes the icon's tag the holder, which the shared click listeners cast back from
        // v.getTag().
        holder.icon.setTag(holder);
        holder.id = SQLiteQueryUtils.getStringFromFieldName(cursor, "id");
        holder.featured = SQLiteQueryUtils.getBoolean(cursor, "featured");

        initializeState(cursor, holder);

        // The inner adapter reads its own holder from the view tag, so that tag is put back for
        // the call and the outer holder restored afterwards. Without the restore, the next bind's
        // cast to ShortListedEntityHolder would fail.
        view.setTag(holder.decoratedHolder);
        decoratedAdapter.bindView(view, context, cursor);
        view.setTag(holder);
    }

    private void initializeState(Cursor cursor, ShortListedEntityHolder holder) {
        // The agenda branch needs both a SESSION data type and the addToAgenda action.
        // Shortlisting needs only the addToShortList action. If neither applies, this method
        // leaves the icon's image and listener as they were.
        if (attributes.isDataType(DataTypeEnum.SESSION) && attributes.isActionName("addToAgenda")) {
            if (sessionsAddedInAgenda.get(SQLiteQueryUtils.getStringFromFieldName(cursor, "id")) != null) {
                holder.icon.setImageResource(ADD_TO_AGENDA_ON);
            } else {
                holder.icon.setImageResource(ADD_TO_AGENDA_OFF);
            }
            holder.icon.setOnClickListener(ADD_TO_AGENDA_LISTENER);
        } else if (attributes.isActionName("addToShortList")) {
            if (getIsShortlisted(cursor)) {
                displayAsShortlisted(holder);
                saveStateToCache(holder, true);
            } else {
                displayAsNotShortlisted(holder);
                saveStateToCache(holder, false);
            }
        }
    }

    private void saveStateToCache(ShortListedEntityHolder holder, boolean isShortListed) {
        if (shortListedCache.containsKey(holder.id)) {
            shortListedCache.remove(holder.id);
        }

        shortListedCache.put(holder.id, isShortListed);
    }


    private boolean getIsShortlisted(Cursor cursor) {
        // Example: the cursor says shortlist is true for id "7", but the user just unshortlisted
        // it so the cache holds "7"→false. The result is false until that cache entry changes.
        String id = SQLiteQueryUtils.getStringFromFieldName(cursor, "id");

        return shortListedCache.containsKey(id) ?
                shortListedCache.get(id) :
                SQLiteQueryUtils.getBoolean(cursor, "shortlist");
    }

    private void displayAsShortlisted(ShortListedEntityHolder holder) {
        // Only featured rows in lists whose featured style is "background" get the featured
        // drawable. holder.res records the drawable chosen, because switchStateOfShortlisted
        // decides the current state from it.
        if (holder.featured && attributes.isFeaturedStyle("background")) {
            holder.res = FEATURED_SHORTLISTED;
            holder.icon.setImageResource(FEATURED_SHORTLISTED);
        } else {
            holder.res = SHORTLISTED;
            holder.icon.setImageResource(SHORTLISTED);
        }

        saveStateToCache(holder, true);
        // Swapping the listener means the next click on this icon sends the opposite action.
        holder.icon.setOnClickListener(UNSHORTLIST_LISTENER);
    }

    private void displayAsNotShortlisted(ShortListedEntityHolder holder) {
        if (holder.featured && attributes.isFeaturedStyle("background")) {
            holder.res = FEATURED_NOT_SHORTLISTED;
            holder.icon.setImageResource(FEATURED_NOT_SHORTLISTED);
        } else {
            holder.res = NOT_SHORTLISTED;
            holder.icon.setImageResource(NOT_SHORTLISTED);
        }

        saveStateToCache(holder, false);
        holder.icon.setOnClickListener(SHORTLIST_LISTENER);
    }

    private void switchStateOfAddToAgenda(ShortListedEntityHolder holder) {
        // Reloads the agenda map after a deletion so later binds and clicks see the entry gone,
        // then shows the off icon.
        getAllSessionsInAgenda();

        holder.icon.setImageResource(ADD_TO_AGENDA_OFF);
    }

    private void showDeleteDialog(final ShortListedEntityHolder holder) {
        // Only the yes button changes anything: it deletes the entry and then refreshes the map
        // and icon. The no button just dismisses the dialog.
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setMessage(context.getString(R.string.remove_event_from_agenda))
                .setPositiveButton(context.getString(R.string.yesButtonTxt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSessionFromAgenda(holder.id);
                        switchStateOfAddToAgenda(holder);
                    }
                }).setNegativeButton(context.getString(R.string.noButtonTxt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    private void deleteSessionFromAgenda(String id) {
        // Looks up the sherpa key stored for this session id. The deletion, the reminder refresh
        // and the statistic all use this listener's captured context.
        String userLogicalId = sessionsAddedInAgenda.get(id);
        UserDataProvider.delete(context, userLogicalId);
        AgendaService.updateAgendaReminders(context);

        sendStatDeleteSessionFromAgenda(id);
    }

    private void sendStatDeleteSessionFromAgenda(String id) {
        StatisticSender.send(context,
                EventStatType.REMOVE_APPOINTMENT,
                "Agenda",
                attributes.getDataType().toString(),
                id);
    }

    private void switchStateOfShortlisted(ShortListedEntityHolder holder) {
        if ((holder.res == SHORTLISTED) || (holder.res == FEATURED_SHORTLISTED)) {
            displayAsNotShortlisted(holder);
        } else {
            displayAsShortlisted(holder);
        }
    }

    private class ShortListButtonListener implements View.OnClickListener {
        private final String actionName;

        private ShortListButtonListener(String actionName) {
            this.actionName = actionName;
        }

        public void onClick(View v) {
            final Context context = v.getContext();

            final ShortListedEntityHolder shortListedHolder = (ShortListedEntityHolder) v.getTag();

            new LoginDSL().onLoginSuccess(new Closure<Void>() {
                @Override
                public void execute(Void dummy) {
                    new AsyncTask<Void, Void, ShortListedEntityHolder>() {
                        @Override
                        protected ShortListedEntityHolder doInBackground(Void... params) {
                            // The action name is built from actionName, the type prefix, a slash
                            // and the id. For example, "unshortlist" with id "12" gives
                            // "unshortlist" + type + "/12".
                            context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(actionName + shortListedHolder.type + "/" + shortListedHolder.id, context));

                            return shortListedHolder;
                        }

                        @Override
                        protected void onPostExecute(ShortListedEntityHolder holder) {
                            super.onPostExecute(holder);

                            // onPostExecute runs after the broadcast has been sent and flips the
                            // icon based on holder.res. The listener is swapped along with the
                            // icon, so consecutive clicks alternate between the two actions.
                            switchStateOfShortlisted(holder);
                        }
                    }.execute();

                    // The delay-on-resume flag is set right after the task starts, without waiting
                    // for the broadcast to finish.
                    attributes.getApplyDelayOnResume().needDelayOnResume(true);
                }
            }).login(context);
        }
    }

    private class AddToAgendaButtonListener implements View.OnClickListener {
        public void onClick(View v) {
            final Context context = v.getContext();

            final ShortListedEntityHolder shortListedHolder = (ShortListedEntityHolder) v.getTag();

            new LoginDSL().onLoginSuccess(new Closure<Void>() {
                @Override
                public void execute(Void dummy) {
                    // The map is reloaded before deciding, so the choice reflects the agenda as it
                    // stands when the click lands.
                    getAllSessionsInAgenda();
                    new AsyncTask<Void, Void, ShortListedEntityHolder>() {
                        @Override
                        protected ShortListedEntityHolder doInBackground(Void... params) {
                            // Sends the add action only for a session not yet in the agenda.
                            if (sessionsAddedInAgenda.get(shortListedHolder.id) == null) {
                                context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent("addAgendaSession/" + shortListedHolder.id, context));
                            }

                            return shortListedHolder;
                        }

                        @Override
                        protected void onPostExecute(ShortListedEntityHolder holder) {
                            super.onPostExecute(holder);

                            // The map is not reloaded between this check and the earlier one, so
                            // the dialog appears only when the session was already in the agenda
                            // before the click. Clicking a session not in the agenda only sends
                            // the add intent.
                            if (sessionsAddedInAgenda.get(shortListedHolder.id) != null) {
                                showDeleteDialog(holder);
                            }
                        }
                    }.execute();
                }
            }).login(context);
        }
    }

    /**
     * Holds per-row state for the icon: res is the last drawable set, id and featured come from
     * the cursor in bindView, and type is the smart-action prefix used in shortlist action names.
     */
    private class ShortListedEntityHolder {
        private final Object decoratedHolder;
        public int res;
        public ImageView icon;
        public String id;
        public boolean featured;
        public String type;

        private ShortListedEntityHolder(Object decoratedHolder) {
            this.decoratedHolder = decoratedHolder;
            type = attributes.getDataType().getSmartActionNamePrefix();
        }
    }
}
