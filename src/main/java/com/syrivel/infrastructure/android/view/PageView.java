package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * The root view of a page: its items one under the other. Views that scroll by themselves (lists,
 * grids, web views) share the height the other items leave.
 */
public class PageView extends LinearLayout implements IViewGroup<View> {

    public PageView(Context context, XMLNode pageNode) {
        super(context);
        // The activities replace the previous page by this id.
        setId(R.id.iview_page_container);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void add(View view) {
        addView(view, scrollsByItself(view)
                ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static boolean scrollsByItself(View view) {
        return view instanceof AbsListView || view instanceof WebView || view instanceof android.widget.ScrollView;
    }

    @Override
    public void onCompositionComplete() {
        // The items are laid out as they are added.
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
        // The page itself listens to no page event.
    }
}
