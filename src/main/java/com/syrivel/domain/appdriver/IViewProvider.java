/*
 * A per-platform view factory contract: each build method turns one kind of page XML node into a
 * view of platform type T. Methods returning IViewGroup build containers that can take child
 * views; the others build single views. UNKNOWN_VIEW is one null object for nodes with no view,
 * and getContext gives the Android context the views are built in.
 */
package com.syrivel.domain.appdriver;

import android.content.Context;

import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Builds the platform view of each kind of page XML node.
 */
public interface IViewProvider<T> {

    /**
     * The view of a node that has no view: it adds, applies and registers nothing.
     */
    IView UNKNOWN_VIEW = new IView() {
        // Because addTo does nothing, this view never enters its container. Being an interface
        // field, it is static and final, so every provider shares this one instance.
        @Override
        public void addTo(IViewGroup container) {
        }

        @Override
        public void apply(IViewBehavior behavior, XMLNode node) {
        }

        // Registering no listeners means events never reach a node that has no view.
        @Override
        public void register(IEventListenerRegister register) {
        }
    };

    Context getContext();

    IViewGroup<T> buildPage(XMLNode node);

    IViewGroup<T> buildItems(XMLNode node);

    IView<T> buildFavoriteToolbarView(XMLNode node);

    IView<T> buildDataListView(XMLNode node);

    IView<T> buildFeedReaderView(XMLNode node);

    IView<T> buildGridCellView(XMLNode node);

    IViewGroup<T> buildGridView(XMLNode node);

    IView<T> buildImageView(XMLNode node);

    IViewGroup<T> buildListView(XMLNode node);

    IView<T> buildLoginBarView(XMLNode node);

    IViewGroup<T> buildScrollView(XMLNode node);

    IViewGroup<T> buildSearchResultView(XMLNode node);

    IView<T> buildTemplateView(XMLNode node);

    IView<T> buildInternalWebview(XMLNode node);

    IView<T> buildTextView(XMLNode node);

    IView<T> buildWebViewItem(XMLNode node);

    IView<T> buildChangeRouteView(XMLNode node);

    IView<T> buildLocationSearchView(XMLNode node);

    IView<T> buildSearchBarView(XMLNode node);

    IView<T> buildMapView(XMLNode node);

    IView<T> buildPromoTextBannerView(XMLNode node);

    IView<T> buildUnknownView(XMLNode node);
}
