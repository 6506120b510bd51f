package com.syrivel.infrastructure.android.view.search;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * A row of the search result menu: the kind of result (its title) whose page, named by the
 * node's targetRef, opens with the searched text of the search activity as its query parameter.
 */
public class SearchViewItem extends LinearLayout implements IView<View> {

    public static final String QUERY_EXTRA = "query";
    private static final int PADDING_DP = 16;

    private final String targetPageID;

    public SearchViewItem(Context context, XMLNode node) {
        super(context);
        targetPageID = node.getAttribute("targetRef");
        TextView title = new TextView(context);
        title.setText(node.getAttribute("title"));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP, getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Opens the result page of this kind for the text searched.
     */
    public void onSearchSelected() {
        String query = ((Activity) getContext()).getIntent().getStringExtra(QUERY_EXTRA);
        getContext().sendBroadcast(NavigationIntentFactory.buildStickyGoToPageIntent(getContext(), targetPageID, QUERY_EXTRA, query));
    }

    public String getTargetPageID() {
        return targetPageID;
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
        register.register(this);
    }
}
