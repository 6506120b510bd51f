/*
 * Turns a parsed XML node tree into a tree of views. buildView reads the xmltype attribute and
 * sends pages and item groups to the view provider, then recurses into their children through
 * addChildNodes. Single items go through this factory wrapped by the AppdriverViewFactoryDecorator
 * implementations, whose newItem maps the type attribute to one provider builder. Each item view
 * then gets intent extras when it accepts them, is registered with the event register, takes its
 * own children if it is a group, and is reported to the listener. Hidden nodes and nodes of
 * unknown type become the provider's unknown view.
 */
package com.syrivel.domain.appdriver;

import android.app.Activity;
import android.content.Context;

import com.syrivel.atouch.infrastructure.runtime.Decorator;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppdriverViewFactoryDecorator;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasInjector;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.List;
import java.util.Locale;

/**
 * Учитывая тип AppDriver вызовите соответствующий метод представления.
 *
 */
public class AppDriverStandardViewFactory<T> implements AppDriverViewFactory {

    private IViewProvider<T> viewProvider;
    private IViewFactoryListener<T> viewFactoryListener;
    private IEventListenerRegister eventListenerRegister;

    private final IntentExtrasInjector mInjector;

    public AppDriverStandardViewFactory(IViewProvider<T> viewProvider,
                                        IViewFactoryListener<T> viewFactoryListener,
                                        IEventListenerRegister eventListenerRegister) {
        this.viewProvider = viewProvider;
        this.viewFactoryListener = viewFactoryListener;
        this.eventListenerRegister = eventListenerRegister;
        // The provider's context is cast to Activity, so a provider backed by another kind of
        // Context makes this constructor throw ClassCastException.
        mInjector = new IntentExtrasInjector((Activity) viewProvider.getContext());
    }

    public IView<T> buildView(XMLNode xmlNode) {

        String xmlType = xmlNode.getAttribute("xmltype");
        String isHideOnAndroid = xmlNode.getAttribute("hideOnAndroid");
        // Boolean.valueOf is true only for "true" in any case, so null or any other hideOnAndroid
        // value keeps the node. Hidden nodes fall through to the unknown view.
        if (!Boolean.valueOf(isHideOnAndroid)) {
            // Matching ignores case, so "page", "Page" and "PAGE" all give PAGE; a missing or
            // unmatched xmltype gives UNKNOWN, which no case handles.
            AppDriverType appDriverType = AppDriverType.from(xmlType);

            switch (appDriverType) {
                case ITEM:
                    return buildItem(xmlNode);
                case ITEMS:
                    return buildItems(xmlNode);
                case PAGE:
                    return buildPage(xmlNode);
            }
        }

        // Reached for hidden nodes and for UNKNOWN node types.
        return viewProvider.buildUnknownView(xmlNode);
    }

    private IView<T> buildPage(XMLNode xmlNode) {

        IViewGroup<T> viewGroup = viewProvider.buildPage(xmlNode);
        addChildNodes(xmlNode, viewGroup);

        return viewGroup;
    }

    private IView<T> buildItems(XMLNode xmlNode) {

        IViewGroup<T> viewGroup = viewProvider.buildItems(xmlNode);
        addChildNodes(xmlNode, viewGroup);

        return viewGroup;
    }

    /**
     * Builds each child with buildView, so nesting recurses to any depth. onCompositionComplete
     * fires once, after every child, and also for a node with no children.
     */
    private IViewGroup<T> addChildNodes(XMLNode xmlNode, IViewGroup<T> parentViewGroup) {

        //build the children and add to the viewgroup
        List<XMLNode> children = xmlNode.getChildNodes();

        for (XMLNode childNode : children) {
            IView<T> iView = buildView(childNode);
            // The listener hears of each child before that child's view is attached to the group.
            viewFactoryListener.onChildNodeAddedToGroup(parentViewGroup, childNode);
            iView.addTo(parentViewGroup);
        }

        //tell the group that child node addition is complete
        parentViewGroup.onCompositionComplete();

        return parentViewGroup;
    }

    /**
     * Called through the decorator from buildItem; a missing or unrecognised type attribute yields
     * the unknown view.
     */
    @Override
    public IView newItem(Context context, XMLNode node) {

        String itemTypeString = node.getAttribute("type");
        ItemType itemType = ItemType.from(itemTypeString);

        return buildItemView(node, itemType);
    }

    /**
     * Order matters here: extras are injected and events registered before children are added, and
     * onViewCreated sees the view only once its children are in place.
     */
    private IView<T> buildItem(XMLNode xmlNode) {

        //decorate the view factory
        AppDriverViewFactory appDriverViewFactory = (AppDriverViewFactory) Decorator.decorate(this).withImplementationsOf(AppdriverViewFactoryDecorator.class);

        // Calling through the decorated factory rather than newItem directly lets the decorator
        // implementations see each item creation.
        IView iView = appDriverViewFactory.newItem(viewProvider.getContext(), xmlNode);

        if (iView instanceof IntentExtrasReceiver) {
            mInjector.injectDependencies((IntentExtrasReceiver) iView);
        }

        iView.register(eventListenerRegister);

        //add all children
        if (iView instanceof IViewGroup) {
            // Group item views take their XML children here, as pages and item lists do.
            iView = addChildNodes(xmlNode, (IViewGroup<T>) iView);
        }

        //notify the listener that the view was created
        viewFactoryListener.onViewCreated(iView, xmlNode);

        return iView;
    }

    /**
     * Maps each recognised item type to one provider builder; for example type "image" upper-cases
     * to IMAGE and calls buildImageView.
     */
    private IView<T> buildItemView(XMLNode xmlNode, ItemType itemType) {

        IView<T> iView;
        switch (itemType) {
            case ADDTOFAVORITETOOLBAR:
                iView = viewProvider.buildFavoriteToolbarView(xmlNode);
                break;
            case CHANGEROUTE:
                iView = viewProvider.buildChangeRouteView(xmlNode);
                break;
            case DATA:
                iView = viewProvider.buildDataListView(xmlNode);
                break;
            case FEEDREADER:
                iView = viewProvider.buildFeedReaderView(xmlNode);
                break;
            case ICON:
                iView = viewProvider.buildGridCellView(xmlNode);
                break;
            case ICONVIEW:
                iView = viewProvider.buildGridView(xmlNode);
                break;
            case IMAGE:
                iView = viewProvider.buildImageView(xmlNode);
                break;
            case LISTVIEW:
                iView = viewProvider.buildListView(xmlNode);
                break;
            case LOCATIONSEARCH:
                iView = viewProvider.buildLocationSearchView(xmlNode);
                break;
            case LOGIN:
                iView = viewProvider.buildLoginBarView(xmlNode);
                break;
            case MAINSEARCHBARWIDGET:
                iView = viewProvider.buildSearchBarView(xmlNode);
                break;
            case MAP:
                iView = viewProvider.buildMapView(xmlNode);
                break;
            case PROMOTEXT:
                iView = viewProvider.buildPromoTextBannerView(xmlNode);
                break;
            case SCROLLVIEW:
                iView = viewProvider.buildScrollView(xmlNode);
                break;
            case SEARCHRESULTOVERVIEW:
                iView = viewProvider.buildSearchResultView(xmlNode);
                break;
            case TEMPLATE:
                iView = viewProvider.buildTemplateView(xmlNode);
                break;
            case WEBVIEW:
                iView = viewProvider.buildInternalWebview(xmlNode);
                break;
            case TEXT:
                iView = viewProvider.buildTextView(xmlNode);
                break;
            case WEBVIEWITEM:
                iView = viewProvider.buildWebViewItem(xmlNode);
                break;
            // These types have no builder of their own and, like UNKNOWN, render as the unknown
            // view.
            case EDITIONIDENTIFICATION: //same as PREVIOUSSEARCH
            case PREVIOUSSEARCH:
            case LOCALESELECTOR: //same as SUGGESTIONRESULTOVERVIEW
            case SUGGESTIONRESULTOVERVIEW:
            case SEARCHFORM: //same as SUGGESTIONRESULTOVERVIEW
            case UNKNOWN:
            default:
                iView = viewProvider.buildUnknownView(xmlNode);
        }

        return iView;
    }

    /**
     * Constant names are matched against the upper-cased type attribute by valueOf, so their order
     * has no effect.
     */
    private enum ItemType {

        ADDTOFAVORITETOOLBAR,
        CHANGEROUTE,
        DATA,
        EDITIONIDENTIFICATION,
        FEEDREADER,
        ICON,
        ICONVIEW,
        IMAGE,
        LISTVIEW,
        LOCALESELECTOR,
        LOCATIONSEARCH,
        LOGIN,
        MAINSEARCHBARWIDGET,
        MAP,
        PREVIOUSSEARCH,
        PROMOTEXT,
        SCROLLVIEW,
        SEARCHFORM,
        SEARCHRESULTOVERVIEW,
        SUGGESTIONRESULTOVERVIEW,
        TEMPLATE,
        WEBVIEW,
        TEXT,
        WEBVIEWITEM,
        UNKNOWN;

        public static ItemType from(String itemType) {
            ItemType itemType1;
            try {
                // Locale.ROOT keeps upper-casing the same whatever the device locale, so "i"
                // always becomes "I". A null attribute throws NullPointerException and an
                // unmatched name IllegalArgumentException; both are caught and give UNKNOWN.
                itemType1 = ItemType.valueOf(itemType.toUpperCase(Locale.ROOT));
            } catch (Exception e) {
                itemType1 = UNKNOWN;
            }
            return itemType1;
        }

    }

    /**
     * Node kinds read from the xmltype attribute; parsed like ItemType, with UNKNOWN for absent or
     * unmatched values.
     */
    private enum AppDriverType {

        PAGE,
        ITEMS,
        ITEM,
        UNKNOWN;

        public static AppDriverType from(String type) {
            AppDriverType appDriverType;
            try {
                appDriverType = AppDriverType.valueOf(type.toUpperCase(Locale.ROOT));
            } catch (Exception e) {
                appDriverType = UNKNOWN;
            }
            return appDriverType;
        }
    }
}
