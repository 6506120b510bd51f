/*
 * Decorates a data list adapter so that a tap on a row's frame broadcasts a smart action intent
 * for that row's entity. newView wraps the inner adapter's tag in a holder that also keeps the
 * frame view. bindView hands the inner tag back while the inner adapter binds, restores the
 * wrapper, and then stores the string "actionName/target" on the frame under the
 * datalist_item_frame key. The shared click listener reads that string back, so the URL is always
 * the one from the row's latest bind, even after the view is recycled.
 */
package com.syrivel.android.uicomponents.cells.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.android.uicomponents.R;
import com.syrivel.atouch.infrastructure.view.datalist.DataListAdapter;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Makes a tap on a row's frame (datalist_item_frame) send the smart action
 * {@code <action>/<target>}, the target given by the click strategy.
 */
class ClickableEntityListAdapter implements DataListAdapter {

    /**
     * These ready strategies take the target from the row's "id" or "sherpa_key" column. For
     * example, action "x" and id 42 give the frame the URL "x/42".
     */
    public static final EntityClickStrategy BY_ID_STRATEGY = new ColumnClickStrategy("id");
    public static final EntityClickStrategy BY_SHERPA_KEY_STRATEGY = new ColumnClickStrategy("sherpa_key");

    /**
     * One listener serves every row; the smart action URL is read from the tapped frame's tag.
     */
    private static final View.OnClickListener ON_FRAME_CLICK_LISTENER = new View.OnClickListener() {
        @Override
        public void onClick(View frame) {
            Context context = frame.getContext();
            // The tag is read with the frame id as key, the same key that bindView sets.
            Intent intent = NavigationIntentFactory.newSmartActionIntent((String) frame.getTag(R.id.datalist_item_frame), context);
            context.sendBroadcast(intent);
        }
    };

    private final DataListAdapter decoratedAdapter;
    private final String actionName;
    private final EntityClickStrategy strategy;

    ClickableEntityListAdapter(DataListAdapter decoratedAdapter, String actionName, EntityClickStrategy strategy) {
        this.decoratedAdapter = decoratedAdapter;
        this.actionName = actionName;
        this.strategy = strategy;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = decoratedAdapter.newView(context, cursor, parent);
        // Keeps the inner adapter's own holder inside the wrapper, so bindView can give it back to
        // the inner adapter on each bind.
        EntityFrameHolder holder = new EntityFrameHolder(view.getTag());
        // The row layout must contain datalist_item_frame, because bindView sets a tag and a
        // listener on this view.
        holder.frame = view.findViewById(R.id.datalist_item_frame);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        EntityFrameHolder holder = (EntityFrameHolder) view.getTag();
        // The decorated adapter binds with its own holder as the tag; the target is resolved
        // from that holder once it is bound.
        view.setTag(holder.decoratedHolder);
        decoratedAdapter.bindView(view, context, cursor);
        // Puts the wrapper back so that the next bind of this recycled view finds it again.
        view.setTag(holder);

        holder.frame.setTag(R.id.datalist_item_frame, actionName + "/" + strategy.resolveTarget(holder.decoratedHolder, cursor));
        // One static listener serves every row, so a bind creates no new object.
        holder.frame.setOnClickListener(ON_FRAME_CLICK_LISTENER);
    }

    /**
     * The tag of each row view made by this adapter. It holds the inner holder and the clickable
     * frame.
     */
    private static class EntityFrameHolder {
        private final Object decoratedHolder;
        private View frame;

        private EntityFrameHolder(Object decoratedHolder) {
            this.decoratedHolder = decoratedHolder;
        }
    }

    /**
     * Reads the target from a named column of the current row; the holder is not used.
     */
    private static class ColumnClickStrategy implements EntityClickStrategy {
        private final String column;

        private ColumnClickStrategy(String column) {
            this.column = column;
        }

        @Override
        public String resolveTarget(Object holder, Cursor cursor) {
            return SQLiteQueryUtils.getStringFromFieldName(cursor, column);
        }
    }
}
