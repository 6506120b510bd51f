package com.syrivel.suggestion.ui.datalist;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.atouch.infrastructure.view.datalist.DataListAdapter;

/**
 * The innermost adapter of a suggestion list: inflates the row layout, keeps the row's views in a
 * holder set as the view's tag, and binds the holder from the cursor row.
 *
 * @param <H> the holder type made by newHolder
 */
public abstract class AbstractEntityListAdapter<H extends AbstractSuggestionHolder> implements DataListAdapter {

    private final LayoutInflater inflater;
    private final int layoutResId;

    protected AbstractEntityListAdapter(Context context, int layoutResId) {
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(layoutResId, parent, false);
        view.setTag(newHolder(view, cursor));
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindView(View view, Context context, Cursor cursor) {
        bindHolder(context, (H) view.getTag(), cursor);
    }

    protected abstract Object newHolder(View view, Cursor cursor);

    protected abstract void bindHolder(Context context, H holder, Cursor cursor);
}
