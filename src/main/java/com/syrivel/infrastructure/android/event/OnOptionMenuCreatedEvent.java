package com.syrivel.infrastructure.android.event;

import com.syrivel.domain.view.IOptionsMenuViewDecorator;

/**
 * Fired on a page when its options menu opens, for the views to fill it.
 */
public class OnOptionMenuCreatedEvent {

    private final IOptionsMenuViewDecorator menuView;

    public OnOptionMenuCreatedEvent(IOptionsMenuViewDecorator menuView) {
        this.menuView = menuView;
    }

    public IOptionsMenuViewDecorator getMenuView() {
        return menuView;
    }
}
