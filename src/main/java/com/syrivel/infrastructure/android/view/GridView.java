/*
 * Shows the cells collected through add in an auto-fitting grid. add only stores each cell, and
 * the grid sees the new count once onCompositionComplete notifies the adapter. Until then the
 * cells do not appear. The adapter returns the stored views themselves rather than building rows.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of icons (an "iconView" item): its cells are the views of its child items, shown once
 * they have all been added.
 */
public class GridView extends android.widget.GridView implements IViewGroup<View> {

    private static final int COLUMN_WIDTH_IN_DP = 100;

    private final List<View> cells = new ArrayList<View>();

    private final CellAdapter adapter = new CellAdapter();

    public GridView(Context context, XMLNode node) {
        super(context);
        setNumColumns(AUTO_FIT);
        // Columns start at 100 dp wide; with AUTO_FIT and STRETCH_COLUMN_WIDTH a 350 dp wide grid
        // gets 3 columns, and the leftover 50 dp widens them.
        setColumnWidth(Math.round(COLUMN_WIDTH_IN_DP * context.getResources().getDisplayMetrics().density));
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER);
        setAdapter(adapter);
    }

    @Override
    public void add(View cell) {
        // The grid is not told of the new cell here; onCompositionComplete does that once for all
        // cells.
        cells.add(cell);
    }

    @Override
    public void onCompositionComplete() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addTo(IViewGroup<View> container) {
        container.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
        behavior.apply(this, node);
    }

    @Override
    public void register(IEventListenerRegister register) {
        // Each cell registers itself when it is built.
    }

    private class CellAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every cell is its own view; views are never recycled for other positions.
         */
        @Override
        public int getItemViewType(int position) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored: the view for a position is always the cell stored at that
            // position.
            return cells.get(position);
        }
    }
}
