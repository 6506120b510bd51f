package com.syrivel.suggestion.ui.datalist;

import com.syrivel.atouch.infrastructure.view.datalist.DataListAdapter;

/**
 * Wraps a suggestion row adapter in decorators one call at a time; the last one added is
 * outermost.
 */
public class DataListAdapterBuilder {

    private DataListAdapter decoratedAdapter;

    public DataListAdapterBuilder(DataListAdapter decoratedAdapter) {
        this.decoratedAdapter = decoratedAdapter;
    }

    public DataListAdapterBuilder addFeaturableAdapter(ListAdapterStyle featuredStyle, ListAdapterStyle standardStyle) {
        decoratedAdapter = new FeaturableListAdapter(featuredStyle, standardStyle, decoratedAdapter);
        return this;
    }

    public DataListAdapterBuilder addFlaggedAdapter() {
        decoratedAdapter = new FlaggedListAdapter(decoratedAdapter);
        return this;
    }

    /**
     * @param entityType the type named in the shortlist smart actions, such as "DEAL" in
     *        shortlistDEAL/42
     */
    public DataListAdapterBuilder addShortListedAdapter(String entityType) {
        decoratedAdapter = new ShortlistableListAdapter(decoratedAdapter, entityType);
        return this;
    }

    /**
     * A tap opens the entity's detail smart action, such as DEALdetail/42.
     */
    public DataListAdapterBuilder addClickableEntityListAdapter(String entityType) {
        decoratedAdapter = new ClickableEntityListAdapter(decoratedAdapter, entityType + "detail");
        return this;
    }

    public DataListAdapter build() {
        return decoratedAdapter;
    }
}
