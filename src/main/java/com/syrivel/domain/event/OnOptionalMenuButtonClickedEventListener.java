package com.syrivel.domain.event;

import com.syrivel.domain.view.IOptionsMenuViewDecorator;

/**
 * A view that fills the page's options menu and hears which of its items was selected.
 */
public interface OnOptionalMenuButtonClickedEventListener {

    /**
     * The options menu opens: the listener may fill it.
     */
    void onClick(IOptionsMenuViewDecorator menu);

    /**
     * An item the listener added was selected.
     */
    void onItemSelected(int itemId);
}
