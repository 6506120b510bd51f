package com.syrivel.domain.view;

/**
 * A view that holds the views built from the child nodes of its page XML node.
 */
public interface IViewGroup<T> extends IView<T> {

    void add(T view);

    /**
     * Called once, after the last child was added (also when there is none).
     */
    void onCompositionComplete();
}
