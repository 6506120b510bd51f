/*
 * A list adapter decorator that adds a star icon for toggling an entity's shortlist state.
 * bindView reads the id, featured and shortlist columns, picks one of four drawables and attaches
 * either the shortlist or the unshortlist listener. A click first requires login, then broadcasts
 * a smart-action intent in the background, and finally flips the icon on the UI thread. The
 * holder's res field records the current drawable, so the flip needs no cursor.
 */
package com.syrivel.suggestion.ui.datalist;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrivel.android.login.LoginDSL;
import com.syrivel.atouch.infrastructure.view.datalist.DataListAdapter;
import com.syrivel.common.Closure;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.suggestion.R;

class ShortlistableListAdapter implements DataListAdapter {

  private final DataListAdapter decoratedAdapter;
  private final String entityType;

  /**
   * Featured rows use the white variants below; the others use these.
   */
  private static final int NOT_SHORTLISTED = R.drawable.star_off_m;
  private static final int SHORTLISTED = R.drawable.star_m;

  private static final int FEATURED_NOT_SHORTLISTED = R.drawable.star_white_off_m;
  private static final int FEATURED_SHORTLISTED = R.drawable.star_white_m;

  /**
   * Both listeners are shared by every row and differ only in the action prefix of the broadcast
   * target.
   */
  private static ShortListButtonListener UNSHORTLIST_LISTENER = new ShortListButtonListener("unshortlist");
  private static ShortListButtonListener SHORTLIST_LISTENER = new ShortListButtonListener("shortlist");

  ShortlistableListAdapter(DataListAdapter decoratedAdapter, String entityType) {
    this.decoratedAdapter = decoratedAdapter;
    this.entityType = entityType;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    View view = decoratedAdapter.newView(context, cursor, parent);
    ShortListedEntityHolder shortListedHolder = new ShortListedEntityHolder(view.getTag());

    shortListedHolder.icon = (ImageView) view.findViewById(R.id.featured_icon);

    view.setTag(shortListedHolder);
    return view;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ShortListedEntityHolder holder = (ShortListedEntityHolder) view.getTag();

    // The icon's tag points back to its holder, which lets the shared listener find the id, type
    // and featured flag.
    holder.icon.setTag(holder);
    holder.id = SQLiteQueryUtils.getStringFromFieldName(cursor, "id");
    holder.featured = SQLiteQueryUtils.getBoolean(cursor, "featured");

    inializeState(cursor, holder);
    // The decorated adapter sees its own holder during its bind, and the tag is restored
    // afterwards.
    view.setTag(holder.decoratedHolder);
    decoratedAdapter.bindView(view, context, cursor);
    view.setTag(holder);
  }

  private static void inializeState(Cursor cursor, ShortListedEntityHolder holder) {
    // The cursor's shortlist column sets the initial state on each bind, overriding any earlier
    // local flip.
    if (SQLiteQueryUtils.getBoolean(cursor, "shortlist")) {
      displayAsShortlisted(holder);
    } else {
      displayAsNotShortlisted(holder);
    }
  }

  private static void displayAsShortlisted(ShortListedEntityHolder holder) {
    if (holder.featured) {
      holder.res = FEATURED_SHORTLISTED;
      holder.icon.setImageResource(FEATURED_SHORTLISTED);
    } else {
      holder.res = SHORTLISTED;
      holder.icon.setImageResource(SHORTLISTED);
    }
    holder.icon.setOnClickListener(UNSHORTLIST_LISTENER);
  }

  private static void displayAsNotShortlisted(ShortListedEntityHolder holder) {
    if (holder.featured) {
      holder.res = FEATURED_NOT_SHORTLISTED;
      holder.icon.setImageResource(FEATURED_NOT_SHORTLISTED);
    } else {
      holder.res = NOT_SHORTLISTED;
      holder.icon.setImageResource(NOT_SHORTLISTED);
    }
    holder.icon.setOnClickListener(SHORTLIST_LISTENER);
  }

  private static void switchState(ShortListedEntityHolder holder) {
    // Both shortlisted drawables count as "on". For example, a featured row showing
    // FEATURED_SHORTLISTED switches to FEATURED_NOT_SHORTLISTED with SHORTLIST_LISTENER attached.
    if(holder.res == SHORTLISTED || holder.res == FEATURED_SHORTLISTED) {
      displayAsNotShortlisted(holder);
    } else {
      displayAsShortlisted(holder);
    }
  }

  private static class ShortListButtonListener implements View.OnClickListener {

    private final String actionName;

    private ShortListButtonListener(String actionName) {
      this.actionName = actionName;
    }

    @Override
    public void onClick(View view) {
      final Context context = view.getContext();
      final ShortListedEntityHolder shortListedHolder = (ShortListedEntityHolder) view.getTag();

      // Nothing is broadcast unless login succeeds.
      new LoginDSL().onLoginSuccess(new Closure<Void>() {
        @Override
        public void execute(Void aVoid) {
          new AsyncTask<Void, Void, ShortListedEntityHolder>() {
            @Override
            protected ShortListedEntityHolder doInBackground(Void... params) {
              // The target joins action and type with no separator, so with type "exhibitor" and
              // id "7" it is "shortlistexhibitor/7".
              context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(actionName + shortListedHolder.type + "/" + shortListedHolder.id, context));
              return shortListedHolder;
            }

            @Override
            protected void onPostExecute(ShortListedEntityHolder holder) {
              super.onPostExecute(holder);
              // onPostExecute runs on the UI thread, so the icon changes there. The flip is purely
              // local and uses nothing returned by the broadcast.
              switchState(holder);
            }
          }.execute();
        }
      }).login(context);
    }
  }

  private class ShortListedEntityHolder {
    private final Object decoratedHolder;
    public String type;
    public String id;
    public ImageView icon;
    /**
     * The drawable currently shown; switchState reads it to decide the direction of the flip.
     */
    public int res;
    public boolean featured;

    private ShortListedEntityHolder(Object decoratedHolder) {
      this.decoratedHolder = decoratedHolder;
      // The type comes from the enclosing adapter, which is why this holder is an inner class.
      this.type = entityType;
    }
  }
}
