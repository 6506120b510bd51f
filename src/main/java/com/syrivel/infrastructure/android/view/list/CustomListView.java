package com.syrivel.infrastructure.android.view.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows are the views of the page node's children, in page order. It carries the id
 * custom_list_view_id, so a page activity can find it.
 */
public class CustomListView extends ListView implements IViewGroup<View> {

    private final List<View> rows = new ArrayList<View>();
    private final RowAdapter adapter = new RowAdapter();

    public CustomListView(Context context, XMLNode node) {
        super(context);
        setId(R.id.custom_list_view_id);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setAdapter(adapter);
    }

    @Override
    public void add(View view) {
        rows.add(view);
        adapter.notifyDataSetChanged();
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
        // A plain list hears no page event; its rows register themselves.
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row has its own view, so no row view is recycled for another row.
         */
        @Override
        public int getItemViewType(int position) {
            return ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return rows.get(position);
        }
    }
}
