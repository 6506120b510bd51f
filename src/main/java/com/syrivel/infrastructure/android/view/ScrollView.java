package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * A "scrollView" item: the views of its child items one under the other, scrolling together.
 */
public class ScrollView extends android.widget.ScrollView implements IViewGroup<View> {

    private final LinearLayout content;

    public ScrollView(Context context, XMLNode node) {
        super(context);
        setFillViewport(true);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void add(View view) {
        content.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onCompositionComplete() {
        // The views are laid out as they are added.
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
        // Each child registers itself when it is built.
    }
}
