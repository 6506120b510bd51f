/*
 * Turns parsed plist XML nodes into Android-backed view objects for the app driver, with one
 * builder for each element kind. The builders construct their views from the activity passed to
 * the constructor and the node, except buildItems, which reads neither. The change route, location
 * search, search bar and promo text banner kinds go through buildUnknownView. That method gives a
 * search result item for certain targetRef values and otherwise the UNKNOWN_VIEW constant
 * inherited from IViewProvider. Image and text nodes share ListItemView, and list and search
 * result nodes share CustomListView.
 */
package com.syrivel.infrastructure.android.appdriver;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.syrivel.domain.appdriver.IViewProvider;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.view.FeedReaderView;
import com.syrivel.infrastructure.android.view.GridBadgeCellView;
import com.syrivel.infrastructure.android.view.GridCellView;
import com.syrivel.infrastructure.android.view.GridView;
import com.syrivel.infrastructure.android.view.InternalWebView;
import com.syrivel.infrastructure.android.view.ItemsGroup;
import com.syrivel.infrastructure.android.view.LoginBarView;
import com.syrivel.infrastructure.android.view.PageView;
import com.syrivel.infrastructure.android.view.ScrollView;
import com.syrivel.infrastructure.android.view.WebViewItem;
import com.syrivel.infrastructure.android.view.data.DataListView;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteToolBarView;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.infrastructure.android.view.list.ListItemView;
import com.syrivel.infrastructure.android.view.map.AppDriverMapView;
import com.syrivel.infrastructure.android.view.search.SearchViewItem;
import com.syrivel.infrastructure.android.view.template.TemplateWebView;
import com.syrivel.infrastructure.plist.XMLNode;

public class AndroidViewProvider implements IViewProvider<View> {

    /**
     * Holds the Activity given to the constructor, typed as Context and exposed through
     * getContext.
     */
    private Context context;

    public AndroidViewProvider(Activity activity) {
        this.context = activity;
    }

    @Override
    public IViewGroup<View> buildPage(XMLNode pageNode) {
        return new PageView(context, pageNode);
    }

    @Override
    public IViewGroup<View> buildItems(XMLNode pageNode) {
        // Returns a new empty ItemsGroup; the node argument is not read.
        return new ItemsGroup();
    }

    @Override
    public IView<View> buildFavoriteToolbarView(XMLNode item) {
        return new FavoriteToolBarView(context, item);
    }

    @Override
    public IView<View> buildDataListView(XMLNode pageNode) {
        return new DataListView(this.context, pageNode);
    }

    @Override
    public IView<View> buildFeedReaderView(XMLNode item) {
        return new FeedReaderView(this.context, item);
    }

    @Override
    public IView<View> buildGridCellView(XMLNode pageNode) {
        // Only the presence of a badgeURL attribute is tested to choose the badge variant of the
        // cell.
        return pageNode.hasAttribute("badgeURL")
                ? new GridBadgeCellView(context, pageNode)
                : new GridCellView(context, pageNode);
    }

    @Override
    public IViewGroup<View> buildGridView(XMLNode pageNode) {
        return new GridView(context, pageNode);
    }

    @Override
    public IView<View> buildImageView(XMLNode item) {
        // Image items reuse ListItemView, the same class that buildTextView returns.
        return new ListItemView(this.context, item);
    }

    @Override
    public IViewGroup<View> buildListView(XMLNode item) {
        return new CustomListView(context, item);
    }

    @Override
    public IView<View>  buildLoginBarView(XMLNode item) {
        return new LoginBarView(this.context, item);
    }

    @Override
    public IViewGroup<View>  buildScrollView(XMLNode item) {
        return new ScrollView(context, item);
    }

    @Override
    public IViewGroup<View> buildSearchResultView(XMLNode item) {
        // Search results are built exactly like plain lists, as a CustomListView.
        return new CustomListView(context, item);
    }

    @Override
    public IView<View>  buildTemplateView(XMLNode item) {
        return new TemplateWebView(this.context, item);
    }

    @Override
    public IView<View>  buildInternalWebview(XMLNode item) { return new InternalWebView(this.context, item); }

    @Override
    public IView<View>  buildTextView(XMLNode item) {
        return new ListItemView(this.context, item);
    }

    @Override
    public IView<View> buildWebViewItem(XMLNode item) {
        return new WebViewItem(this.context, item);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public IView<View> buildChangeRouteView(XMLNode node) {
        // No dedicated view exists for this kind, so it falls back to the targetRef check in
        // buildUnknownView.
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildLocationSearchView(XMLNode node) {
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildSearchBarView(XMLNode node) {
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildMapView(XMLNode xmlNode) {
        return new AppDriverMapView(context, xmlNode);
    }

    @Override
    public IView<View> buildPromoTextBannerView(XMLNode node) {
        return buildUnknownView(node);
    }

    /**
     * Nodes whose targetRef looks like "searchResult...Menu" become search result items.
     */
    @Override
    public IView<View> buildUnknownView(XMLNode node) {
        String targetRef = node.getAttribute("targetRef");
        // Example: targetRef "searchResultPeopleMenu" gives a SearchViewItem, while
        // "searchResults" or a missing attribute gives UNKNOWN_VIEW. The null check guards nodes
        // that have no targetRef.
        return targetRef != null && targetRef.startsWith("searchResult") && targetRef.endsWith("Menu")
                ? buildSearchResultItemView(node)
                : UNKNOWN_VIEW;
    }

    /**
     * Builds a SearchViewItem from the node, with the same context as the other views.
     */
    private IView<View> buildSearchResultItemView(XMLNode node) {
        return new SearchViewItem(this.context, node);
    }

}
