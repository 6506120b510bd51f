/*
 * Shared base of the shortlist row binders: setUp gives it a cached shortlist toggle strategy and
 * a row layout. newView inflates that layout and lets the subclass make the holder before filling
 * in the name and star, and bindView reads the id, shortlist state and name before handing the row
 * to bindRow. The star is drawn only by the two style methods, so they must run after bindView,
 * which sets the state they draw. The binder listens for the list's resume event and requeries the
 * list.
 */
package com.syrivel.infrastructure.android.view.data.binder;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.image.ImageResourceLoader;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.view.data.DataListView;
import com.syrivel.infrastructure.android.view.data.event.DataListViewEventRegister;
import com.syrivel.infrastructure.android.view.data.event.OnResumeDataListViewEventListener;
import com.syrivel.infrastructure.android.view.strategy.ToggleStrategy;
import com.syrivel.infrastructure.android.view.strategy.factory.ToggleStrategyFactory;

/**
 * Rows of an entity that can be shortlisted: a name (db_name) and a star (db_shortlist) that
 * toggles the entity's shortlist entry, after a login when the user is not logged in. The list
 * reloads on resume, so a change made elsewhere shows.
 */
abstract class ShortlistDataListBinder implements IDataListItemBinder, OnResumeDataListViewEventListener {

    /**
     * Per-row state kept on the view tag: id and isOn come from the last bindView, featured from
     * the last style call, and the star's click listener updates isOn in place.
     */
    protected static class RowHolder {
        public TextView name;
        public ImageView star;
        public int id;
        public boolean isOn;
        public boolean featured;
    }

    private final ToggleStrategyFactory toggleStrategyFactory = new ToggleStrategyFactory();
    private ToggleStrategy strategy;
    /**
     * newView inflates this layout, so setUp must run before the first row is made.
     */
    private int layoutResId;

    /**
     * The shortlist strategy is cached, so a toggled star keeps its state until the list reloads.
     */
    protected void setUp(Context context, TargetType targetType, int layoutResId) {
        this.strategy = toggleStrategyFactory.createCachedStrategy(
                toggleStrategyFactory.createShortlistStrategy(context, targetType));
        this.layoutResId = layoutResId;
    }

    protected abstract RowHolder newHolder(View view);

    protected abstract void bindRow(Context context, RowHolder holder, Cursor cursor, ImageResourceLoader imageLoader);

    @Override
    public View newView(LayoutInflater inflater, Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(layoutResId, null);
        // The subclass makes its holder first, and the shared name and star fields are then filled
        // in on it, so newHolder need not look them up.
        RowHolder holder = newHolder(view);
        holder.name = (TextView) view.findViewById(R.id.db_name);
        holder.star = (ImageView) view.findViewById(R.id.db_shortlist);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(LayoutInflater inflater, View view, Context context, Cursor cursor,
            DataListView listView, ImageResourceLoader imageLoader) {
        RowHolder holder = (RowHolder) view.getTag();
        holder.id = SQLiteQueryUtils.getInt(cursor, "id");
        // isOn is read here so the style call that follows draws the right star.
        holder.isOn = strategy.isOn(holder.id, cursor);
        holder.name.setText(SQLiteQueryUtils.getStringFromFieldName(cursor, "name"));
        bindRow(context, holder, cursor, imageLoader);
    }

    @Override
    public void register(DataListViewEventRegister eventRegister) {
        eventRegister.register((OnResumeDataListViewEventListener) this);
    }

    @Override
    public void onResume(DataListView dataListView) {
        dataListView.requery();
    }

    @Override
    public void applyFeaturedLayoutStyle(View view) {
        RowHolder holder = (RowHolder) view.getTag();
        holder.featured = true;
        holder.name.setTextColor(view.getResources().getColor(R.color.list_text_featured_color));
        showStar(holder);
    }

    @Override
    public void applyStandardLayoutStyle(View view) {
        RowHolder holder = (RowHolder) view.getTag();
        holder.featured = false;
        holder.name.setTextColor(view.getResources().getColor(R.color.ton10));
        showStar(holder);
    }

    @Override
    public void onItemLongClick(DataListView listView, View item, String targetID, String targetType) {
        // a long press does nothing on these rows
    }

    /**
     * Draws the filled star when the entry is on; when it is off, draws a white outline on
     * featured rows and the plain outline otherwise. It then sets a new click listener, which
     * replaces the one from any earlier call.
     */
    private void showStar(final RowHolder holder) {
        if (holder.isOn) {
            holder.star.setImageResource(R.drawable.star_m);
        } else {
            holder.star.setImageResource(holder.featured ? R.drawable.star_white_off_m : R.drawable.star_off_m);
        }
        holder.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // When the strategy needs a login and the user is not logged in, nothing is
                // toggled yet: a successful login posts this same click again to the view's queue,
                // and that click checks the login again and then toggles.
                if (strategy.requireLogin() && !LoginService.isUserLogged(v.getContext())) {
                    LoginService.createProvider(v.getContext()).login(new LoginListener() {
                        @Override
                        public void onSuccess() {
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    onClick(v);
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            // the star keeps its state
                        }
                    });
                } else {
                    // The strategy changes first, then the local state flips and the star is
                    // redrawn; isOn stays the row's state until the next bindView reads it again
                    // from the strategy.
                    if (holder.isOn) {
                        strategy.toggleOff(holder.id);
                    } else {
                        strategy.toggleOn(holder.id);
                    }
                    holder.isOn = !holder.isOn;
                    showStar(holder);
                }
            }
        });
    }
}
